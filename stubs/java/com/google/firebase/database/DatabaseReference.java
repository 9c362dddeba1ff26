// Stand-in for Firebase Realtime Database (DatabaseReference): a path in the in-memory tree, with
// child(), push(), setValue() and updateChildren(). Write tasks complete later on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(db, childPath);
    }

    public DatabaseReference push() {
        return child(db.nextPushKey());
    }

    /** Stores plain values, maps and objects (through their getters and public fields). */
    public Task<Void> setValue(Object value) {
        return db.write(path, Collections.singletonMap(Collections.<String>emptyList(), Values.toPlain(value)));
    }

    /** Each key may be a relative path; a null value removes that child. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(split(entry.getKey()), Values.toPlain(entry.getValue()));
        }
        return db.write(path, values);
    }

    public String getKey() {
        return key();
    }

    static List<String> split(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : Arrays.asList(pathString.split("/"))) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
