package provider;

/** Hands out a cache instance. */
public interface CacheSupplier<T> {
    T get();
}
