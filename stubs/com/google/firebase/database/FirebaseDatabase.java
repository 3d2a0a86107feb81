package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client, which is not served for this build. It keeps
 * one in-memory tree per process: maps of children, strings, longs, doubles and booleans. Writes
 * apply at once; reads are delivered once, later, on the main looper, as the real client does.
 */
public class FirebaseDatabase {
    /**
     * Children sort as in the real database: integer keys first, in numeric order, then the rest as
     * text. Push keys are text that sorts in creation order.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean aNumber = a.matches("-?\\d{1,9}");
            boolean bNumber = b.matches("-?\\d{1,9}");
            if (aNumber && bNumber) {
                return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            }
            return aNumber ? -1 : bNumber ? 1 : a.compareTo(b);
        }
    };
    /**
     * One tree serves the whole process with no app setup or network, whereas Firebase's
     * getInstance needs an initialised FirebaseApp and syncs with a server.
     */
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private long pushCount;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    synchronized String nextPushKey() {
        // Keys are -K followed by an 18-digit counter, such as -K000000000000000001 for the first.
        // Firebase instead makes 20-character keys from the time and random characters.
        return String.format("-K%018d", ++pushCount);
    }

    synchronized Object get(String[] path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * Puts a value already in tree form at path; null removes it, and parents left empty go too.
     */
    @SuppressWarnings("unchecked")
    synchronized void set(String[] path, Object value) {
        if (path.length == 0) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        Map<String, Object> node = root;
        for (int i = 0; i < path.length - 1; i++) {
            Object child = node.get(path[i]);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) {
            node.remove(path[path.length - 1]);
        } else {
            node.put(path[path.length - 1], value);
        }
        prune(root);
    }

    private static void prune(Map<?, ?> node) {
        for (Iterator<?> children = node.values().iterator(); children.hasNext(); ) {
            Object child = children.next();
            if (child instanceof Map) {
                prune((Map<?, ?>) child);
                if (((Map<?, ?>) child).isEmpty()) {
                    children.remove();
                }
            }
        }
    }
}
