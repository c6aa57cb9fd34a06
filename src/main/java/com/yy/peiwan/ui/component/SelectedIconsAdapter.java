/*
 * Holds the selected entries in selection order and shows each as a 36dp logo in a RecyclerView.
 * Membership goes by wrapper equality (entry type and id), so addItem skips an entry already
 * present and removeItem drops the matching one even when given a fresh wrapper. Every change to
 * the list calls notifyDataSetChanged.
 */
package com.yy.peiwan.ui.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of logos of the selected entries at the top of the selector. A tap on a logo goes to
 * the click listener given at construction (the screen finds the entry by the view's adapter
 * position).
 */
public class SelectedIconsAdapter extends RecyclerView.Adapter<SelectedIconsAdapter.IconHolder> {

    private final Context context;
    /**
     * Copied from the initial list at construction, so later changes to that list are not seen
     * here.
     */
    private final List<EntryItemWrapper> entries = new ArrayList<>();
    private final View.OnClickListener clickListener;

    public SelectedIconsAdapter(Context context, List<EntryItemWrapper> initial, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        if (initial != null) {
            entries.addAll(initial);
        }
    }

    public EntryItemWrapper getEntry(int position) {
        // Positions outside the list give null instead of throwing; for example, -1, which
        // RecyclerView reports for a view no longer bound.
        return position >= 0 && position < entries.size() ? entries.get(position) : null;
    }

    public EntryItemWrapper getLastEntry() {
        // Returns the most recently added entry, or null when nothing is selected.
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    public void addItem(EntryItemWrapper entry) {
        if (entry != null && !entries.contains(entry)) {
            entries.add(entry);
            notifyDataSetChanged();
        }
    }

    public void removeItem(EntryItemWrapper entry) {
        if (entries.remove(entry)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies even when the list was already empty.
     */
    public void clearItems() {
        entries.clear();
        notifyDataSetChanged();
    }

    /** The screen tells of typing in the search box; no logo is marked, so nothing changes. */
    public void onSearchInput() {
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Converts 36dp to pixels for this display; the same size serves as the minimum size here
        // and as the fixed layout size in IconHolder.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                parent.getContext().getResources().getDisplayMetrics());
        icon.setMinimumWidth(size);
        icon.setMinimumHeight(size);
        // All icons share the one listener given at construction, which must find the entry
        // itself.
        icon.setOnClickListener(clickListener);
        return new IconHolder(icon, size);
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        EntryItemWrapper entry = entries.get(position);
        IEntryItem data = entry.getData();
        if (data != null) {
            data.applyLogo(holder.icon);
            holder.icon.setContentDescription(data.getTitle());
        }
        // Disabled entries show at 40% opacity, enabled ones fully opaque.
        holder.icon.setAlpha(entry.isEnabled ? 1f : 0.4f);
    }

    public static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(ImageView icon, int size) {
            super(icon);
            this.icon = icon;
            icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        }
    }
}
