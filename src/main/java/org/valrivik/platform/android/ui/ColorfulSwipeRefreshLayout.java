/*
 * Makes the pull-to-refresh spinner take its colors from the theme instead of fixed values.
 */
package org.valrivik.platform.android.ui;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.utils.ThemeUtils;

/**
 * A SwipeRefreshLayout whose spinner takes the theme's accent and primary colors.
 */
public class ColorfulSwipeRefreshLayout extends SwipeRefreshLayout {
    public ColorfulSwipeRefreshLayout(Context context) {
        super(context);
        // Both colors are resolved from the context's theme once, at construction.
        setColorSchemeColors(ThemeUtils.getThemeAccentColor(context), ThemeUtils.getThemeColor(context, R.attr.colorPrimary));
    }
}
