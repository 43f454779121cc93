package model;

/**
 * A value kept in the weak-value cache (app.cache); two values with equal ids stand for the same
 * object.
 */
public interface CacheValue {
    Object getId();
}
