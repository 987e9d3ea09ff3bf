/*
 * Stand-in for a Firebase Realtime Database query: a path with an optional order (by a child's
 * value or by key), an equalTo filter and a limitToLast. Listeners are answered from the values the
 * database stand-in holds, on the main thread (posted to the main looper) as Firebase answers them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Objects;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final boolean ordered;
    private final Object equalTo;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, boolean ordered, Object equalTo, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.ordered = ordered;
        this.equalTo = equalTo;
        this.limitToLast = limitToLast;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, true, equalTo, limitToLast);
    }

    public Query orderByKey() {
        return new Query(database, path, null, true, equalTo, limitToLast);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, ordered, value, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderByChild, ordered, equalTo, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        answer(listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(this, listener);
        answer(listener);
        return listener;
    }

    /**
     * Only onDataChange is ever called here; Firebase also calls onCancelled, for example when a
     * read is refused.
     */
    void answer(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot()));
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = Values.toTree(database.get(path));
        // Without orderByChild or orderByKey, this stub ignores equalTo and limitToLast and gives
        // the whole node; Firebase still applies a limit, in its default order.
        if (!(value instanceof Map) || !ordered) return new DataSnapshot(key, value);

        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
            @SuppressWarnings("unchecked") Map.Entry<String, Object> entry = (Map.Entry<String, Object>) child;
            if (equalTo == null || Objects.equals(orderValue(entry), equalTo)) children.add(entry);
        }
        children.sort((a, b) -> compare(orderValue(a), orderValue(b)));
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children) result.put(entry.getKey(), entry.getValue());
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        // Keys compare as plain strings here, so "10" sorts before "9"; Firebase puts keys that
        // parse as 32-bit integers first, in numeric order.
        if (orderByChild == null) return child.getKey();
        return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderByChild) : null;
    }

    /** Firebase's order: missing, false, true, numbers, then strings. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return a.toString().compareTo(b.toString());
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
