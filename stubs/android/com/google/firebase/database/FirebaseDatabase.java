// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served: one in-memory tree per process. Writes resolve ServerValue.TIMESTAMP to the time of the
// write and tell the value listeners of every node whose value changed, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Firebase's key order: integer keys first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = asIndex(a), y = asIndex(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static Long asIndex(String key) {
        // Any key of up to ten digits counts as an integer here, so a key beyond the 32-bit range,
        // such as 9999999999, sorts first; Firebase treats keys that way only when they parse as
        // 32-bit integers.
        if (key.isEmpty() || key.length() > 10 || !key.chars().allMatch(Character::isDigit)) return null;
        return Long.parseLong(key);
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String[] path) {
        Object node = root;
        for (String part : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(part);
        }
        return Values.copy(node);
    }

    /** Sets each path (absolute) to its value in one step, then tells the listeners. */
    @SuppressWarnings("unchecked")
    synchronized void write(Map<String[], Object> writes) {
        Map<Registration, Object> before = new java.util.HashMap<>();
        for (Registration r : listeners) before.put(r, read(r.path));
        long now = System.currentTimeMillis();
        for (Map.Entry<String[], Object> w : writes.entrySet()) {
            String[] path = w.getKey();
            Object value = Values.normalize(w.getValue(), now);
            if (path.length == 0) {
                root = value instanceof Map ? (Map<String, Object>) value : new TreeMap<>(KEY_ORDER);
                continue;
            }
            List<Map<String, Object>> chain = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < path.length - 1; i++) {
                chain.add(node);
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    if (value == null) { node = null; break; }
                    next = new TreeMap<String, Object>(KEY_ORDER);
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (node == null) continue;
            if (value != null) {
                node.put(path[path.length - 1], value);
            } else {
                node.remove(path[path.length - 1]);
                // a node left without children no longer exists
                for (int i = chain.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    chain.get(i).remove(path[i]);
                    node = chain.get(i);
                }
            }
        }
        for (Registration r : new ArrayList<>(listeners)) {
            Object after = read(r.path);
            if (!Objects.equals(before.get(r), after)) deliver(r, after);
        }
    }

    synchronized void addListener(String[] path, ValueEventListener listener, boolean once) {
        Registration r = new Registration(path, listener, once);
        if (!once) listeners.add(r);
        deliver(r, read(path));
    }

    synchronized void removeListener(String[] path, ValueEventListener listener) {
        listeners.removeIf(r -> r.listener == listener && java.util.Arrays.equals(r.path, path));
    }

    /**
     * Only onDataChange is ever called. The stub never calls onCancelled, which Firebase calls
     * when a listener is refused, for instance by its security rules.
     */
    private void deliver(Registration r, Object value) {
        DataSnapshot snapshot = new DataSnapshot(r.path.length == 0 ? null : r.path[r.path.length - 1], value);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!r.once && !listeners.contains(r)) return;
            }
            r.listener.onDataChange(snapshot);
        });
    }

    private static final class Registration {
        final String[] path;
        final ValueEventListener listener;
        final boolean once;

        Registration(String[] path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
