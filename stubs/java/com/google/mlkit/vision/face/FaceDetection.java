// Stand-in for ML Kit face detection (FaceDetection): a plain rule instead of a model. An image of
// one colour (blank) has no face; any other image has one face. The result comes later on the
// main looper.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return image -> {
            TaskCompletionSource<List<Face>> source = new TaskCompletionSource<>();
            List<Face> faces = new ArrayList<>();
            if (!isOneColour(image.getBitmap())) faces.add(new Face());
            new Handler(Looper.getMainLooper()).post(() -> source.setResult(faces));
            return source.getTask();
        };
    }

    /** Compares a grid of up to 64 x 64 pixels spread over the image. */
    private static boolean isOneColour(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int first = bitmap.getPixel(0, 0);
        int steps = 64;
        for (int i = 0; i < steps; i++) {
            for (int j = 0; j < steps; j++) {
                if (bitmap.getPixel(i * (width - 1) / (steps - 1), j * (height - 1) / (steps - 1)) != first) {
                    return false;
                }
            }
        }
        return true;
    }
}
