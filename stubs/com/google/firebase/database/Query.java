package com.google.firebase.database;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the Realtime Database's Query (see FirebaseDatabase): orderByChild with equalTo,
 * startAt and endAt keeps the children whose value under that child matches. Each listener is
 * called once, later, on the main looper.
 */
public class Query {
    final FirebaseDatabase database;
    final String[] path;
    private final String orderBy;
    private final String equal;
    private final String start;
    private final String end;
    private final Set<ChildEventListener> removed = new HashSet<>();

    Query(FirebaseDatabase database, String[] path, String orderBy, String equal, String start, String end) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equal, start, end);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, start, end);
    }

    public Query startAt(String value) {
        return new Query(database, path, orderBy, equal, value, end);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderBy, equal, start, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    /**
     * Reports the children there are when the call is delivered; later changes are not followed.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                String previous = null;
                for (DataSnapshot child : snapshot().getChildren()) {
                    if (!removed.contains(listener)) {
                        listener.onChildAdded(child, previous);
                    }
                    previous = child.getKey();
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        removed.add(listener);
    }

    private DataSnapshot snapshot() {
        Object value = database.get(path);
        if (orderBy != null && value instanceof Map) {
            // Children are kept in key order, unlike the real orderByChild, which sorts them by
            // the value under that child.
            Map<String, Object> kept = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                Object childValue = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
                if (matches(childValue)) {
                    kept.put((String) child.getKey(), child.getValue());
                }
            }
            value = kept;
        }
        return new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
    }

    private boolean matches(Object value) {
        if (equal != null && !equal.equals(value)) {
            return false;
        }
        // Only String values and String bounds compare here; the real Query also takes numeric and
        // boolean bounds.
        if (start != null && !(value instanceof String && ((String) value).compareTo(start) >= 0)) {
            return false;
        }
        return end == null || value instanceof String && ((String) value).compareTo(end) <= 0;
    }
}
