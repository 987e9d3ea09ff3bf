/*
 * Pairs a HashMap with a c_2 holding the values, so lookups by key go through the map while get by
 * index, sort and toString go through the c_2. put and remove keep the two in step by passing any
 * value the map replaced or removed to values.o.
 */
package util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import k3.c_2;

public class IndexedMap<K,V> {
    private final Map<K,V> map;
    private final c_2<V> values;
    private final c_2<K> keys;

    public IndexedMap() {
        this(16);
    }

    public IndexedMap(int initialCapacity) {
        map = new HashMap<>(initialCapacity);
        values = new c_2<V>(true, initialCapacity);
        keys = new c_2<>(initialCapacity);
    }

    public void clear () {
        map.clear();
        values.clear();
    }

    public V get(int no) {
        return values.get(no);
    }

    public void put(K key, V layer) {
        final V old = map.put(key, layer);
        if (old != null) {
            values.o(old, true);
        }
        values.a(layer);
    }

    public V remove(K key) {
        final V value = map.remove(key);
        if (value != null) {
            values.o(value, true);
        }
        return value;
    }

    /**
     * Counts the entries in the map, not the c_2.
     */
    public int size() {
        return map.size();
    }

    public void sort (Comparator<V> c) {
        values.sort(c);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
