// Part of the backend stand-in (see StubServer): the records it holds, by collection name.
package com.zenvolio.stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/** Collections of JSON-like records (maps). The data file is a JSON object of such arrays. */
public class Store {
    private final Map<String, List<Map<String, Object>>> collections = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public void load(String json) {
        Map<String, List<Map<String, Object>>> data = StubServer.GSON.fromJson(json,
                new TypeToken<Map<String, List<Map<String, Object>>>>() {
                }.getType());
        for (Map.Entry<String, List<Map<String, Object>>> entry : data.entrySet()) {
            for (Map<String, Object> record : entry.getValue()) {
                add(entry.getKey(), record);
            }
        }
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized List<Map<String, Object>> all(String collection) {
        return new ArrayList<>(collections.computeIfAbsent(collection, k -> new ArrayList<>()));
    }

    public synchronized List<Map<String, Object>> find(String collection, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : all(collection)) {
            if (filter.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    public synchronized Map<String, Object> first(String collection, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = find(collection, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized Map<String, Object> add(String collection, Map<String, Object> record) {
        collections.computeIfAbsent(collection, k -> new ArrayList<>()).add(record);
        return record;
    }

    public synchronized void clear() {
        collections.clear();
    }

    /** A number field of a record as a long (JSON numbers arrive as doubles). */
    public static long longOf(Map<String, Object> record, String key) {
        Object value = record.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0 : (long) Double.parseDouble(value.toString());
    }

    public static double doubleOf(Map<String, Object> record, String key) {
        Object value = record.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
    }
}
