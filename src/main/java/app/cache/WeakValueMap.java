/*
 * Maps string keys to values held only weakly, so the garbage collector can reclaim values nothing
 * else references. The ValueFactory wraps each value in a WeakValue stored in a private HashMap.
 * put, remove, size and isEmpty sweep out wrappers whose referent is gone, while get, containsKey
 * and the view methods skip cleared wrappers as they read. entrySet and values return new
 * collections built at call time.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import model.CacheValue;

public class WeakValueMap implements Map<String, CacheValue> {

    private final WeakValue.ValueFactory factory;
    private final HashMap<String, WeakValue> map;

    public WeakValueMap() {
        this(new WeakValue.ValueFactory() {
            @Override
            public WeakValue create(CacheValue value) {
                return new WeakValue(value);
            }
        });
    }

    /**
     * This package-level constructor lets another factory supply the wrappers; the public one uses
     * plain WeakValue.
     */
    WeakValueMap(WeakValue.ValueFactory factory) {
        this.map = new HashMap<>();
        this.factory = factory;
    }

    /**
     * Iterator.remove is used because removing through the map during iteration would throw
     * ConcurrentModificationException.
     */
    private void purgeCleared() {
        Iterator<Map.Entry<String, WeakValue>> iterator = this.map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakValue> entry = iterator.next();
            if (entry.getValue().isCleared()) {
                iterator.remove();
            }
        }
    }

    @Override
    public CacheValue put(String key, CacheValue item) {
        // Replacing an existing key drops its old wrapper; the method returns the item passed in,
        // not the previous value.
        map.put(key, factory.create(item));
        purgeCleared();
        return item;
    }

    @Nullable
    @Override
    public CacheValue get(Object key) {
        CacheValue value = null;
        // A key whose value was collected yields null, the same as an absent key.
        WeakValue weakValue = map.get(key);
        if (weakValue != null) {
            value = weakValue.get();
        }
        return value;
    }

    @Override
    public CacheValue remove(Object key) {
        WeakValue weakValue = map.remove(key);
        purgeCleared();
        CacheValue item = null;
        if (weakValue != null) {
            item = weakValue.get();
        }
        return item;
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        // Both checks are needed because the key may still map to a cleared wrapper until the next
        // purge.
        return map.containsKey(key) && get(key) != null;
    }

    @Override
    public boolean containsValue(Object value) {
        for (Map.Entry<String, WeakValue> entry : map.entrySet()) {
            WeakValue weakValue = entry.getValue();
            if (weakValue.matchesValue(value)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Set<Map.Entry<String, CacheValue>> entrySet() {
        Set<Map.Entry<String, CacheValue>> entrySet = new HashSet<>();
        for (Map.Entry<String, WeakValue> entry : map.entrySet()) {
            WeakValue weakValue = entry.getValue();
            if (!weakValue.isCleared()) {
                // A new wrapper is made for each entry, so returned entries do not share the
                // stored WeakValue.
                WeakEntry weakEntry = new WeakEntry(entry.getKey(), factory.create(weakValue.get()));
                entrySet.add(weakEntry);
            }
        }
        return entrySet;
    }

    @Override
    public boolean isEmpty() {
        purgeCleared();
        return this.map.isEmpty();
    }

    @NonNull
    @Override
    public Set<String> keySet() {
        // Returns the backing map's own key set, so it can still hold keys whose values are
        // cleared.
        return this.map.keySet();
    }

    @Override
    public void putAll(@NonNull Map<? extends String, ? extends CacheValue> m) {
        for (Map.Entry<? extends String, ? extends CacheValue> entry : m.entrySet()) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public int size() {
        purgeCleared();
        return this.map.size();
    }

    @NonNull
    @Override
    public Collection<CacheValue> values() {
        Collection<CacheValue> collection = new ArrayList<>();
        for (WeakValue weakValue : map.values()) {
            if (!weakValue.isCleared()) {
                collection.add(weakValue.get());
            }
        }
        return collection;
    }
}
