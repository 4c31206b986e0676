/*
 * Maps keys to values held only through weak references, so the garbage collector may reclaim a
 * value while its key stays mapped. Cleared entries are dropped lazily when read, and in a sweep
 * over all keys on every tenth put.
 */
package com.braleno.sdk.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class WeakValueCache<K, V> {
    private HashMap<K, WeakReference<V>> map = new HashMap<K, WeakReference<V>>();
    private int putCount = 0;

    public int size() {
        return map.size();
    }

    public V get(K key) {
        WeakReference<V> ref = map.get(key);
        if (ref == null)
            return null;

        V value = ref.get();
        if (value == null)
            map.remove(key);

        return value;
    }

    /**
     * Returns the key's previous WeakReference wrapper or null, not the previous value itself.
     */
    public Object put(K key, V value) {
        if (++putCount >= 10) {
            putCount = 0;
            purgeCleared();
        }

        return map.put(key, new WeakReference<V>(value));
    }

    private void purgeCleared() {
        // iterate over a copy, since get() removes cleared entries from the map
        for (K key : new ArrayList<K>(keys())) {
            get(key);
        }
    }

    public Set<K> keys() {
        return map.keySet();
    }
}
