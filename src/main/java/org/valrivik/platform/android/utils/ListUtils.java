/*
 * Lets callers iterate a list that may be null; null gives an immutable empty list.
 */
package org.valrivik.platform.android.utils;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> treatNullAsEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }
}
