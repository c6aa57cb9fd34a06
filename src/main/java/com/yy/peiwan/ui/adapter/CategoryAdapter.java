/*
 * Flattens category groups into one list of rows for a ListView: each group contributes a String
 * header followed by its CategoryItem rows. The view type is decided by each row's class, and
 * header rows are disabled. Only category rows get a click listener, which passes the category id
 * to the listener given at construction. Every row is a plain TextView; the header's bold style is
 * applied only when the view is created, so correct styling relies on ListView recycling views
 * within the same type.
 */
package com.yy.peiwan.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.ent.peiwan.protocols.QueryCategoryListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the home screen by group: a row with the group name, then a row per category.
 * Tapping a category tells the listener its id.
 */
public class CategoryAdapter extends BaseAdapter {
    /**
     * The type values double as indexes for getViewTypeCount's 2, so they must stay within 0..1.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CATEGORY = 1;

    public interface CategorySelectListener {
        void onCategorySelected(long category_id);
    }

    private final Context context;
    /** group names (String) and categories (CategoryItem) in display order */
    private final List<Object> rows = new ArrayList<>();
    /**
     * The listener may be null; clicks then do nothing.
     */
    private final CategorySelectListener listener;

    public CategoryAdapter(Context context, List<QueryCategoryListResp.QueryCateGoryListRespDataItem> groups,
                           CategorySelectListener listener) {
        this.context = context;
        this.listener = listener;
        // setGroups is called from the constructor too, so the first rows are built and notified
        // at once.
        setGroups(groups);
    }

    public void setGroups(List<QueryCategoryListResp.QueryCateGoryListRespDataItem> groups) {
        rows.clear();
        if (groups != null) {
            for (QueryCategoryListResp.QueryCateGoryListRespDataItem group : groups) {
                // Each group always yields a header, with empty text when the name is null.
                rows.add(group.group_name == null ? "" : group.group_name);
                // A group whose categorys is null or empty contributes only its header. For
                // example, groups A[x, y] and B[] give the rows "A", x, y, "B": four rows, and
                // only positions 1 and 2 are enabled.
                if (group.categorys != null) {
                    for (QueryCategoryListResp.CategoryItem item : group.categorys) {
                        rows.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a CategoryItem, meaning the header strings, counts as a group row.
        return rows.get(position) instanceof QueryCategoryListResp.CategoryItem ? TYPE_CATEGORY : TYPE_GROUP;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling headers keeps the ListView from treating them as selectable or clickable.
        return getItemViewType(position) == TYPE_CATEGORY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any TextView convertView is reused; since the ListView passes views of the same type, a
        // header keeps its bold face and a category row stays plain.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createRow(getItemViewType(position));
        Object row = rows.get(position);
        if (row instanceof QueryCategoryListResp.CategoryItem) {
            final QueryCategoryListResp.CategoryItem item = (QueryCategoryListResp.CategoryItem) row;
            view.setText(item.category_name);
            // A new listener is attached on each bind and captures this row's item, so a recycled
            // view reports the category it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategorySelected(item.category_id);
                    }
                }
            });
        } else {
            view.setText((String) row);
            // Header rows get no click listener.
            view.setOnClickListener(null);
        }
        return view;
    }

    private TextView createRow(int type) {
        TextView view = new TextView(context);
        // The same 10dp padding is used for both row types.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        if (type == TYPE_GROUP) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }
}
