/*
 * Reads colors from the current theme's attributes and formats colors as hex text.
 */
package org.valrivik.platform.android.utils;

import android.content.Context;
import android.util.TypedValue;

import org.valrivik.platform.android.R;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * "#RRGGBB"; the alpha channel is dropped.
     */
    public static String colorToHex(int color) {
        // The mask keeps the low 24 bits and %06X pads them to six digits, so 0xFF00FF00 gives
        // #00FF00.
        return String.format("#%06X", color & 0xFFFFFF);
    }

    public static int getThemeAccentColor(Context context) {
        return getThemeColor(context, R.attr.colorAccent);
    }

    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows resource references, so data holds the final color value rather
        // than a reference.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
