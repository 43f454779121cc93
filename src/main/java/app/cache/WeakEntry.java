/*
 * A read-only map entry that pairs a key with a weak value reference, built by
 * WeakValueMap.entrySet(); getValue returns null once the value has been collected.
 */
package app.cache;

import java.util.Map;

import model.CacheValue;

class WeakEntry implements Map.Entry<String, CacheValue> {

    private final String key;
    private final WeakValue value;

    WeakEntry(String key, WeakValue value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public CacheValue setValue(CacheValue object) {
        // Entries are built per entrySet call, so writes through them are refused rather than
        // reaching the map.
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public CacheValue getValue() {
        return value.get();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof WeakEntry)) {
            return false;
        }

        WeakEntry entry = (WeakEntry) o;
        // Value equality uses WeakValue.equals, which compares ids, so two entries whose values
        // were collected are never equal.
        return key.equals(entry.getKey()) && value.equals(entry.value);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + value.hashCode();
    }
}
