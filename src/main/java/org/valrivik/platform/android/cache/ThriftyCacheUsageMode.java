/*
 * Selects how a cached response is combined with the network call.
 */
package org.valrivik.platform.android.cache;

/**
 * USE_CACHE_ON_ERROR reads the cache only when the call fails; EMIT_TWICE emits the cached value
 * first, then the network one.
 */
public enum ThriftyCacheUsageMode {
    USE_CACHE_ON_ERROR,
    EMIT_TWICE
}
