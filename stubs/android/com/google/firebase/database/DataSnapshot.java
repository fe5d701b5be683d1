// Stand-in for Firebase Realtime Database's DataSnapshot (not served): a copy of one node of the
// in-memory tree; getValue(Class) maps it onto a model class through Gson.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The value as Firebase gives it: Map, String, Long, Double, Boolean, or null. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        // Gson maps fields, so Firebase's getter/setter mapping and @PropertyName do not apply
        // here.
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(Values.plain(value)), type);
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    @SuppressWarnings("unchecked")
    public DataSnapshot child(String path) {
        Object node = value;
        String[] parts = DatabaseReference.parts(path);
        for (String part : parts) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(part) : null;
        }
        return new DataSnapshot(parts.length == 0 ? key : parts[parts.length - 1], node);
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
