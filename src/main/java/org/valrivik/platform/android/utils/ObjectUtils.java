/*
 * Applies a function only when a supplied value is not null.
 */
package org.valrivik.platform.android.utils;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    /**
     * The function applied to the supplied value, or null when that value is null.
     */
    public static <T, R> R ifNotNull(Supplier<T> supplier, Function<T, R> function) {
        // The supplier is called exactly once, and the function never receives null.
        T value = supplier.get();
        return value == null ? null : function.apply(value);
    }
}
