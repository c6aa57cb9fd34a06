/*
 * Keeps an ordered list of rows and serves it to an AdapterView, where each row's type decides
 * view reuse and the row makes and binds its own holder. Every mutator edits the list and then
 * calls changed(), which notifies only while notifyOnChange is on. getView reuses a recycled view
 * only when the weak map shows it was made for the same type. It then binds the row with its list
 * position and its offset inside the run of same-type rows, or the list position again when
 * sections are off.
 */
package com.yy.mobile.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yy.mobile.adapter.SectionViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A list adapter of ListItems: each row makes and binds its own view holder. Changes notify the
 * list at once unless setNotifyOnChange(false) (then call notifyDataSetChanged).
 */
public class BaseSectionAdapter<T extends ListItem> extends BaseAdapter {
    private final List<T> items = new ArrayList<T>();
    /**
     * Records the row type each created view was made for; weak keys let views the list drops be
     * collected without being removed here.
     */
    private final Map<View, Integer> viewTypes = new WeakHashMap<View, Integer>();
    private boolean notifyOnChange = true;
    private boolean sectionEnabled = false;

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void setAutoNotify(boolean autoNotify) {
        setNotifyOnChange(autoNotify);
    }

    /**
     * With sections on, rows of one type in a run form a section and dataPositionOfSection counts
     * within it; off, it is the row position.
     */
    public void setSectionEnabled(boolean enabled) {
        this.sectionEnabled = enabled;
    }

    private void changed() {
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void addItem(T item) {
        if (item != null) {
            items.add(item);
            changed();
        }
    }

    public void addItems(Collection<? extends T> list) {
        if (list != null) {
            items.addAll(list);
            changed();
        }
    }

    public void insertItem(int position, T item) {
        if (item != null) {
            // The position is clamped to [0, size]: -3 inserts at the front, and a position past
            // the end appends.
            items.add(Math.max(0, Math.min(position, items.size())), item);
            changed();
        }
    }

    public void removeItem(T item) {
        // remove(Object) matches by equals and drops only the first match; nothing is notified
        // when no row was removed.
        if (items.remove(item)) {
            changed();
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            changed();
        }
    }

    public void clear() {
        items.clear();
        changed();
    }

    public void clearItems() {
        clear();
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public List<T> getItems() {
        // This is the adapter's own list, not a copy, so changes made through it send no
        // notification.
        return items;
    }

    /**
     * The row at position, or null outside the list.
     */
    public T getListItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id shifts when rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getListItem, a position outside the list throws IndexOutOfBoundsException here.
        return items.get(position).getItemType();
    }

    @Override
    public boolean isEnabled(int position) {
        T item = getListItem(position);
        return item != null && item.isItemClickable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        SectionViewHolder holder = null;
        int type = item.getItemType();
        // A convertView is reused only if its tag is a holder and the map says it was made for
        // this type; any other view gets a fresh holder.
        if (convertView != null && convertView.getTag() instanceof SectionViewHolder) {
            Integer made = viewTypes.get(convertView);
            if (made != null && made == type) {
                holder = (SectionViewHolder) convertView.getTag();
            }
        }
        if (holder == null) {
            holder = item.onCreateViewHolder(parent);
            holder.itemView.setTag(holder);
            // Records the type so a later recycle of this view can be checked against the row's
            // type.
            viewTypes.put(holder.itemView, type);
        }
        item.onBindViewHolder(holder, position, sectionPosition(position));
        return holder.itemView;
    }

    private int sectionPosition(int position) {
        if (!sectionEnabled) {
            return position;
        }
        int type = items.get(position).getItemType();
        int start = position;
        // Walks back while the previous row has the same type; for types [1,2,2,2] at position 3
        // the walk stops at start 1, giving 2.
        while (start > 0 && items.get(start - 1).getItemType() == type) {
            start--;
        }
        return position - start;
    }
}
