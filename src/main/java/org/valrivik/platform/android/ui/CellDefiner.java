/*
 * Pairs a Baker with the binding steps for one kind of cell. RecyclerAdapter calls inflate once
 * per new holder and bind every time an item is shown in that holder.
 */
package org.valrivik.platform.android.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * How one kind of cell looks: its Baker inflates the view, then the listed ids are bound one by
 * one, then the whole view (when there is a binder for it).
 */
public class CellDefiner<T> {
    public interface IdBinder<T> {
        void bind(int id, T item, View view);
    }

    public interface Binder<T> {
        void bind(T item, View view);
    }

    private final Baker baker;
    private final int[] ids;
    private final IdBinder<T> idBinder;
    private final Binder<T> binder;

    public CellDefiner(Baker baker, int[] ids, IdBinder<T> idBinder, Binder<T> binder) {
        this.baker = baker;
        this.ids = ids;
        this.idBinder = idBinder;
        this.binder = binder;
    }

    public CellDefiner(Baker baker, int[] ids, IdBinder<T> idBinder) {
        this(baker, ids, idBinder, null);
    }

    public CellDefiner(Baker baker, Binder<T> binder) {
        // With an empty id array the loop in bind never runs, so the null idBinder is never
        // called.
        this(baker, new int[0], null, binder);
    }

    View inflate(ViewGroup parent) {
        return baker.bake(parent);
    }

    void bind(T item, View view) {
        for (int id : ids) {
            // Each id's child view is looked up afresh on every bind; findViewById gives null when
            // the layout has no view with that id.
            idBinder.bind(id, item, view.findViewById(id));
        }
        if (binder != null) {
            binder.bind(item, view);
        }
    }
}
