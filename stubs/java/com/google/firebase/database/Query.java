// Stand-in for Firebase Realtime Database (Query): a location plus orderByChild / limitToLast, and
// the listeners on it. Listeners get the state at delivery time, compared with what they last saw.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Filters and orders a location's children locally on every read. It reports listener events by
 * comparing each read with the last one. Unlike Firebase, no query goes to a server, and no
 * listener ever gets onCancelled.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderByChild;
    private final int limitToLast;

    Query(FirebaseDatabase db, List<String> path, String orderByChild, int limitToLast) {
        this.db = db;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    public Query orderByChild(String path) {
        return new Query(db, this.path, path, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, orderByChild, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.add(new Registration(this, listener, null, true));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.add(new Registration(this, listener, null, false));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.add(new Registration(this, null, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.remove(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.remove(path, listener);
    }

    /** Everything is local here, so there is nothing more to keep in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The value at this location; with ordering or a limit, only the chosen children, in order. */
    @SuppressWarnings("unchecked")
    Object value() {
        Object value = db.read(path);
        if (orderByChild == null && limitToLast <= 0) return value;
        if (!(value instanceof Map)) return null;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderByChild != null) {
            children.sort((a, b) -> {
                int order = Values.compareValues(
                        Values.childAt(a.getValue(), orderByChild), Values.childAt(b.getValue(), orderByChild));
                return order != 0 ? order : Values.KEY_ORDER.compare(a.getKey(), b.getKey());
            });
        }
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) result.put(child.getKey(), child.getValue());
        return result.isEmpty() ? null : result;
    }

    static final class Registration {
        final Query query;
        private final ValueEventListener valueListener;
        private final ChildEventListener childListener;
        private final boolean once;
        boolean active = true;
        private boolean synced;
        private Object last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }

        Object listener() {
            return valueListener != null ? valueListener : childListener;
        }

        /** Runs on the main looper: reports what changed since this listener's last report. */
        void sync() {
            if (!active) return;
            Object now = query.value();
            Object before = last;
            boolean first = !synced;
            synced = true;
            last = now;
            if (valueListener != null) {
                if (once) query.db.finish(this);
                if (first || !Objects.equals(before, now)) {
                    valueListener.onDataChange(new DataSnapshot(query.key(), now));
                }
                return;
            }
            // When a change shifts a child's sort position under orderByChild, Firebase also calls
            // onChildMoved. Here that child gets onChildChanged only.
            Map<String, Object> old = Values.children(before);
            Map<String, Object> current = Values.children(now);
            for (Map.Entry<String, Object> child : old.entrySet()) {
                if (active && !current.containsKey(child.getKey())) {
                    childListener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> child : current.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                if (!active) return;
                if (!old.containsKey(child.getKey())) {
                    childListener.onChildAdded(snapshot, previous);
                } else if (!Objects.equals(old.get(child.getKey()), child.getValue())) {
                    childListener.onChildChanged(snapshot, previous);
                }
                previous = child.getKey();
            }
        }
    }
}
