/*
 * Holds a layout resource id and inflates it on request.
 */
package org.valrivik.platform.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the views of one cell layout.
 */
public class Baker {
    private final int layoutRes;

    private Baker(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public static Baker of(int layoutRes) {
        return new Baker(layoutRes);
    }

    public View bake(ViewGroup parent) {
        // attachToRoot is false, so the view gets the parent's layout params without being added
        // to it, as RecyclerView needs.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
