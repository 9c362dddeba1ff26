// Stand-in for Firebase Authentication (FirebaseAuth): a plain sign-in, one state per running app.
// signInWithCredential accepts a phone credential only with the code its verification sent (see
// PhoneAuthProvider) and a Facebook credential with any non-empty access token.
// ID tokens (FirebaseUser.getIdToken), read by the backend stand-in:
//   "phone:" + the verified number in E.164 form, e.g. "phone:+84912345678"
//   "fb:" + the Facebook access token given to FacebookAuthProvider.getCredential
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Object app;
    private FirebaseUser currentUser;

    private FirebaseAuth(Object app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        Object app = currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Completes later on the main looper; a rejected credential fails with a FirebaseException. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String idToken = credential.idToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (idToken == null) {
                source.setException(new FirebaseException("The sign-in credential is invalid."));
                return;
            }
            FirebaseUser user = new FirebaseUser(idToken);
            synchronized (this) {
                currentUser = user;
            }
            source.setResult(() -> user);
        });
        return source.getTask();
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
