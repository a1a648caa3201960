/*
 * Adapts a list of items to RecyclerView and chooses a CellDefiner for each view type.
 * getItemViewType asks the mapper for an item's type. onCreateViewHolder inflates through that
 * type's definer. onBindViewHolder binds through the same definer, found again from the holder's
 * type. A type with no registered definer falls back to the default definer in both places, so
 * creation and binding always agree.
 */
package org.valrivik.platform.android.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.function.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of items; the view type mapper gives each item its view type, and the definer set
 * for that type (or else the default definer) makes and binds its cell.
 */
public class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final CellDefiner<T> defaultDefiner;
    private final SparseArray<CellDefiner<T>> definers = new SparseArray<>();
    /**
     * The default mapper returns 0 for every item, so every cell uses the definer set for type 0,
     * or else the default one.
     */
    private Function<? super T, Integer> viewTypeMapper = item -> 0;
    private List<T> items = new ArrayList<>();

    public RecyclerAdapter(CellDefiner<T> defaultDefiner) {
        this.defaultDefiner = defaultDefiner;
    }

    public void setCellDefinerForType(int viewType, CellDefiner<T> definer) {
        definers.put(viewType, definer);
    }

    public void setViewTypeMapper(Function<? super T, Integer> viewTypeMapper) {
        this.viewTypeMapper = viewTypeMapper;
    }

    /**
     * The list is kept, not copied: onItemDismiss removes from it.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void onItemDismiss(int position) {
        // Removes the item from the caller's own list, then notifies the view so that only that
        // row is animated away; position must lie within the list.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeMapper.apply(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(definers.get(viewType, defaultDefiner).inflate(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        definers.get(holder.getItemViewType(), defaultDefiner).bind(items.get(position), holder.itemView);
    }
}
