package com.yy.peiwan.ui.widget.dialog;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one list row, looked up once by id and kept.
 */
public class ViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }


    public <T extends View> T findView(int id, Class<T> type) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return type.cast(view);
    }
}
