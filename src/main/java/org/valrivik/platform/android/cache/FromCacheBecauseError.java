/*
 * Wraps the failed call's exception together with a fallback value read from the cache, which
 * getValue() returns.
 */
package org.valrivik.platform.android.cache;

/**
 * The call failed, and the value is the one read from the cache instead.
 */
public class FromCacheBecauseError extends Exception {
    private final Object value;

    public FromCacheBecauseError(Exception cause, Object value) {
        super(cause);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
