package app.net.interceptors;

/**
 * How a send treats a missing connection: wait for one (default) or fail fast.
 */
public enum Priority {
    PRIORITY_DEFAULT,
    PRIORITY_FAST_FAIL
}
