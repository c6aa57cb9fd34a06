package com.yy.common.recyle;

import android.view.View;

/**
 * Helpers for RecyclerView lists.
 */
public class RecycleHelper {

    /**
     * A row holder that finds its child views once and keeps them.
     */
    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
