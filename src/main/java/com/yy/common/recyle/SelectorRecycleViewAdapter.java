package com.yy.common.recyle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows can be picked: a tap on a row's selector view selects it (single mode drops
 * the previous pick), a second tap on a picked row in multiple mode drops it. Each row's item
 * carries its own selected flag.
 */
public abstract class SelectorRecycleViewAdapter extends RecyclerView.Adapter<RecycleHelper.ViewHolder> {

    public enum ChoiceMode {
        single, multiple
    }

    /**
     * A row's data; selected is kept by the adapter.
     */
    public static class Item {
        public boolean selected;
    }

    private ChoiceMode choiceMode = ChoiceMode.single;

    public void setChoiceMode(ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * The item of the row at position, an Item.
     */
    public abstract Object getItem(int position);

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract void onBindItem(RecycleHelper.ViewHolder helper, int position, Item item);

    /**
     * The child view whose tap picks the row.
     */
    public abstract int getSelectorViewId();

    /**
     * The picked items, in list order.
     */
    public List<Item> getSelectedItems() {
        List<Item> selected = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            Item item = (Item) getItem(i);
            if (item != null && item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public RecycleHelper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecycleHelper.ViewHolder(createItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(final RecycleHelper.ViewHolder holder, int position) {
        final Item item = (Item) getItem(position);
        View selector = holder.getView(getSelectorViewId());
        if (selector != null) {
            selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item);
                }
            });
        }
        onBindItem(holder, position, item);
    }

    private void select(Item item) {
        if (item == null) {
            return;
        }
        if (choiceMode == ChoiceMode.single) {
            for (int i = 0; i < getItemCount(); i++) {
                Item other = (Item) getItem(i);
                if (other != null) {
                    other.selected = false;
                }
            }
            item.selected = true;
        } else {
            item.selected = !item.selected;
        }
        notifyDataSetChanged();
    }
}
