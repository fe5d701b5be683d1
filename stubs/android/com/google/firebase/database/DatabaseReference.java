// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a path in the
// in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final char[] lastRandom = new char[12];

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    static String[] parts(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        // Keys are not checked here; Firebase throws on ".", "#", "$", "[" or "]" in a path.
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    public DatabaseReference child(String childPath) {
        String[] more = parts(childPath);
        String[] joined = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, joined, path.length, more.length);
        return new DatabaseReference(database, joined);
    }

    /** The last part of the path; null for the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** A child under a new unique key that sorts after the earlier ones; nothing is written. */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            if (now == lastPushTime) {
                int i = 11;
                while (i >= 0 && lastRandom[i] == PUSH_CHARS.charAt(63)) lastRandom[i--] = PUSH_CHARS.charAt(0);
                if (i >= 0) lastRandom[i] = PUSH_CHARS.charAt(PUSH_CHARS.indexOf(lastRandom[i]) + 1);
            } else {
                for (int i = 0; i < 12; i++) lastRandom[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
            }
            lastPushTime = now;
            for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now % 64));
            System.arraycopy(lastRandom, 0, key, 8, 12);
        }
        return child(new String(key));
    }

    /** Replaces the value here (null removes it). */
    public Task<Void> setValue(Object value) {
        Map<String[], Object> writes = new LinkedHashMap<>();
        writes.put(path, value);
        database.write(writes);
        // Completes at once and never fails, unlike Firebase, whose task completes when the server
        // answers.
        return Tasks.forResult(null);
    }

    /** Writes every entry (paths relative to this reference) together. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String[], Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()).path, e.getValue());
        database.write(writes);
        return Tasks.forResult(null);
    }

    /** Tells the listener the current value, then again after every change, until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** The in-memory tree is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }
}
