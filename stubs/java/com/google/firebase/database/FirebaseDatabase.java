// Stand-in for Firebase Realtime Database (FirebaseDatabase): one small in-memory tree per running
// app, with push keys, writes and listeners. Every callback is delivered later on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Keeps the whole database as one in-memory tree for each running app. Unlike Firebase, nothing
 * reaches a server, and data does not outlive that app. A write's Task completes on the next
 * main-looper turn, not when a server acknowledges it.
 */
public class FirebaseDatabase {
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final Object app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<Query.Registration> registrations = new ArrayList<>();
    private Object root;
    private long lastPushTime;
    private long pushCounter;

    private FirebaseDatabase(Object app) {
        this.app = app;
    }

    /** One database per running app (a new Application, as in each Robolectric test, starts empty). */
    public static synchronized FirebaseDatabase getInstance() {
        Object app = currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Keys that sort in creation order: 8 chars of time, 6 of a running counter, 6 random. */
    synchronized String nextPushKey() {
        // Firebase fills the last 12 characters randomly and increments them within one
        // millisecond. Here 6 characters come from a counter that only grows, plus 6 random ones.
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime);
        StringBuilder key = new StringBuilder();
        appendDigits(key, lastPushTime, 8);
        appendDigits(key, ++pushCounter, 6);
        for (int i = 0; i < 6; i++) key.append(PUSH_CHARS.charAt(random.nextInt(64)));
        return key.toString();
    }

    private static void appendDigits(StringBuilder out, long value, int count) {
        char[] chars = new char[count];
        for (int i = count - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        out.append(chars);
    }

    /** A copy of the plain value at path (null when nothing is there). */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return Values.copy(node);
    }

    /** Writes each plain value (null removes) under base + its relative path, then notifies. */
    Task<Void> write(List<String> base, Map<List<String>, Object> values) {
        synchronized (this) {
            for (Map.Entry<List<String>, Object> entry : values.entrySet()) {
                List<String> path = new ArrayList<>(base);
                path.addAll(entry.getKey());
                root = put(root, path, 0, entry.getValue());
                for (Query.Registration registration : registrations) {
                    if (related(registration.query.path, path)) post(registration);
                }
            }
        }
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        main.post(() -> done.setResult(null));
        return done.getTask();
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        Map<String, Object> map = node instanceof Map
                ? (Map<String, Object>) node : new TreeMap<String, Object>(Values.KEY_ORDER);
        Object child = put(map.get(path.get(depth)), path, depth + 1, value);
        if (child == null) map.remove(path.get(depth));
        else map.put(path.get(depth), child);
        return map.isEmpty() ? null : map;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    synchronized void add(Query.Registration registration) {
        registrations.add(registration);
        post(registration);
    }

    synchronized void remove(List<String> path, Object listener) {
        for (Iterator<Query.Registration> it = registrations.iterator(); it.hasNext(); ) {
            Query.Registration registration = it.next();
            if (registration.listener() == listener && registration.query.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    synchronized void finish(Query.Registration registration) {
        registration.active = false;
        registrations.remove(registration);
    }

    private void post(Query.Registration registration) {
        main.post(registration::sync);
    }
}
