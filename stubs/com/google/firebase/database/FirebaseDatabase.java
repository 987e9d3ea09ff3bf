/*
 * Stand-in for the Firebase Realtime Database, which is not served here. It keeps the values in
 * memory, by path, for as long as the process lives, and answers the listeners from them (see
 * Query and DatabaseReference).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private Map<String, Object> root = new TreeMap<>();
    /** The queries with a lasting listener (addValueEventListener), and their listeners. */
    private final List<Query> watched = new ArrayList<>();
    private final List<ValueEventListener> watchers = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** The value at path: a Map for a node, a String, Long, Double or Boolean for a leaf, or null. */
    Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Puts value (already made into maps and leaves) at path, null removing it, then tells the listeners. */
    @SuppressWarnings("unchecked")
    void set(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = value instanceof Map ? (Map<String, Object>) value : new TreeMap<>();
        } else {
            Map<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                if (!(node.get(key) instanceof Map)) node.put(key, new TreeMap<String, Object>());
                node = (Map<String, Object>) node.get(key);
            }
            if (value == null) node.remove(path.get(path.size() - 1));
            else node.put(path.get(path.size() - 1), value);
        }
        for (int i = 0; i < watched.size(); i++) {
            List<String> watchedPath = watched.get(i).path;
            int n = Math.min(path.size(), watchedPath.size());
            if (path.subList(0, n).equals(watchedPath.subList(0, n))) {
                watched.get(i).answer(watchers.get(i));
            }
        }
    }

    void watch(Query query, ValueEventListener listener) {
        watched.add(query);
        watchers.add(listener);
    }
}
