package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Realtime Database's DatabaseReference (see FirebaseDatabase). setValue stores
 * beans by their getters, lists as children 0..n-1 and dates as milliseconds; null removes.
 */
public class DatabaseReference extends Query {

    /**
     * Named by GeoFire's classes; this stand-in never calls it.
     */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null, null, null, null);
    }

    public DatabaseReference child(String path) {
        // No path check is made here: Firebase rejects keys containing ., #, $, [ or ], but this
        // accepts them.
        String[] segments = path.split("/");
        String[] childPath = Arrays.copyOf(this.path, this.path.length + segments.length);
        System.arraycopy(segments, 0, childPath, this.path.length, segments.length);
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    public Task<Void> setValue(Object value) {
        database.set(path, toTree(value));
        // The task is already complete when returned, whereas Firebase's task completes only once
        // the server confirms the write.
        return Tasks.forResult(null);
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        Map<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                put(node, String.valueOf(i), list.get(i));
            }
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                // Beans are read through get and is getters only; Firebase also reads public
                // fields and honours @Exclude, which this ignores.
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && getter.getParameterTypes().length == 0
                        && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                    try {
                        put(node, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), getter.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }
}
