// Stand-in for Firebase Authentication (FirebaseUser): the signed-in account. Its ID token is the
// sign-in identity ("phone:+84..." or "fb:<access token>", see FirebaseAuth); its uid is derived
// from that identity, so the same account always gets the same uid.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String idToken;
    private final String uid;

    FirebaseUser(String idToken) {
        this.idToken = idToken;
        this.uid = UUID.nameUUIDFromBytes(idToken.getBytes(StandardCharsets.UTF_8)).toString()
                .replace("-", "").substring(0, 28);
    }

    public String getUid() {
        return uid;
    }

    /** Completes later on the main looper with the ID token. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(new GetTokenResult(idToken)));
        return source.getTask();
    }
}
