/*
 * Carries the cached value that was already emitted together with the network failure that
 * followed, so an observer can keep showing that value while it reports the error.
 */
package org.valrivik.platform.android.cache;

/**
 * The cached value was already emitted, and refreshing it from the network failed.
 */
public class CacheRefreshError extends Exception {
    private final Object value;

    public CacheRefreshError(Exception cause, Object value) {
        super(cause);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
