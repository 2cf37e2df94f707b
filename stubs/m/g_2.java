// Stand-in for the AndroidX array map; hands on to android.util.ArrayMap.
package m;

import android.util.ArrayMap;

public class g_2<K, V> {
    private final ArrayMap<K, V> map;

    public g_2() {
        map = new ArrayMap<>();
    }

    public g_2(int capacity) {
        map = new ArrayMap<>(capacity);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public int size() {
        return map.size();
    }

    /** The key at index. */
    public K i(int index) {
        return map.keyAt(index);
    }

    /** The value at index. */
    public V m(int index) {
        return map.valueAt(index);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
