/*
 * Supplies a fresh WeakValueMap on every get(), while the supplier itself is a single lazily built
 * instance held in a nested holder class.
 */
package app.cache;

import provider.CacheSupplier;

public final class CacheFactory implements CacheSupplier<WeakValueMap> {

    public static WeakValueMap newCache() {
        return new WeakValueMap();
    }

    private static final class Holder {

        private static final CacheFactory instance = new CacheFactory();
    }

    public static CacheFactory getInstance() {
        return Holder.instance;
    }

    @Override
    public WeakValueMap get() {
        return newCache();
    }
}
