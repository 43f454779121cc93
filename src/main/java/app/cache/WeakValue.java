/*
 * A weak reference to a CacheValue whose equality rests on the referenced value's id; once the
 * value is collected it equals nothing and hashes to 0.
 */
package app.cache;

import java.lang.ref.WeakReference;

import model.CacheValue;

class WeakValue extends WeakReference<CacheValue> {

    public interface ValueFactory {
        WeakValue create(CacheValue value);
    }

    WeakValue(CacheValue value) {
        super(value);
    }

    public boolean isCleared() {
        return get() == null;
    }

    boolean matchesValue(Object value) {
        CacheValue val = get();
        // False when the value is collected or the argument is not a CacheValue; otherwise the two
        // ids are compared with equals.
        return (value instanceof CacheValue && val != null && val.getId().equals(((CacheValue)value).getId()));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WeakReference)) {
            return false;
        }

        WeakReference<?> ref = (WeakReference) o;
        CacheValue value = this.get();
        Object object = ref.get();

        return (value != null)
                && (object instanceof CacheValue)
                && value.getId().equals(((CacheValue)object).getId());
    }

    @Override
    public int hashCode() {
        return (get() != null) ? get().hashCode() : 0;
    }
}
