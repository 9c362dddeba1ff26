// Stand-in for the UXCam analytics SDK (UXCam): events are only logged (tag "UXCam").
package com.uxcam;

import android.util.Log;

public final class UXCam {
    private UXCam() {
    }

    public static void logEvent(String eventName) {
        Log.i("UXCam", "event: " + eventName);
    }
}
