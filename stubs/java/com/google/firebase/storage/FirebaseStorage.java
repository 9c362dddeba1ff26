// Stand-in for Firebase Storage (FirebaseStorage): uploads are kept in memory per running app;
// a download URL is a file: Uri of a copy in the app's cache dir.
package com.google.firebase.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Context app;
    final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage(Context app) {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance() {
        Context app = currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseStorage(app);
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
