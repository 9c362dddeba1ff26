// Stand-in for Firebase Storage (StorageReference): putBytes keeps the bytes in memory;
// getDownloadUrl writes them to <cache dir>/firebase-storage/<path> and gives its file: Uri.
// Tasks complete later on the main looper.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * The metadata is ignored, unlike Firebase, which stores its content type; the result is a
     * plain Task, not an UploadTask.
     */
    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes, StorageMetadata metadata) {
        synchronized (storage) {
            storage.objects.put(path, bytes.clone());
        }
        return later(new UploadTask.TaskSnapshot(), null);
    }

    public Task<Uri> getDownloadUrl() {
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.objects.get(path);
        }
        // Firebase fails here with a StorageException; this stub uses FileNotFoundException.
        if (bytes == null) return later(null, new FileNotFoundException("Object does not exist at location " + path));
        File file = new File(storage.app.getCacheDir(), "firebase-storage/" + path);
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            return later(null, e);
        }
        return later(Uri.fromFile(file), null);
    }

    private static <T> Task<T> later(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) source.setException(error);
            else source.setResult(result);
        });
        return source.getTask();
    }
}
