// Part of the Firebase Realtime Database stand-in (not served): turns written objects into the
// tree's values (maps, String, Long, Double, Boolean) and back into plain data for model classes.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private static final Gson GSON = new Gson();

    private Values() {
    }

    /** A model object, map, list or primitive as tree values; empty maps and nulls are no value. */
    static Object normalize(Object value, long now) {
        if (value == null) return null;
        // The marker is resolved from the device clock at write time, not by a server as in
        // Firebase.
        if (ServerValue.TIMESTAMP.equals(value)) return now;
        if (value instanceof Map) {
            Map<String, Object> out = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = normalize(e.getValue(), now);
                if (v != null) out.put(String.valueOf(e.getKey()), v);
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof List) {
            Map<String, Object> out = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object v = normalize(list.get(i), now);
                if (v != null) out.put(String.valueOf(i), v);
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character || value instanceof Enum) return value.toString();
        // Other objects go through Gson, so private fields count and getters and @PropertyName are
        // ignored, unlike Firebase's own class mapping.
        return fromJson(GSON.toJsonTree(value), now);
    }

    private static Object fromJson(JsonElement json, long now) {
        if (json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) return normalize(p.getAsDouble(), now);
            return p.getAsString();
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(fromJson(e, now)));
            return normalize(list, now);
        }
        Map<String, Object> map = new TreeMap<>();
        json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), fromJson(e.getValue(), now)));
        return normalize(map, now);
    }

    /** A deep copy, so a snapshot does not change with later writes. */
    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        ((Map<String, Object>) node).forEach((k, v) -> out.put(k, copy(v)));
        return out;
    }

    /** Maps whose keys are 0..n-1 become lists, as Firebase reads arrays back. */
    @SuppressWarnings("unchecked")
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        boolean sequential = true;
        int i = 0;
        // Only keys exactly 0..n-1 give a list; Firebase also lists mostly filled integer keys
        // such as 0, 1, 3, with nulls in gaps.
        for (String k : map.keySet()) sequential &= k.equals(String.valueOf(i++));
        if (sequential) {
            List<Object> list = new ArrayList<>();
            map.values().forEach(v -> list.add(plain(v)));
            return list;
        }
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, plain(v)));
        return out;
    }
}
