package com.yy.common.recyle;

import android.view.View;

/**
 * Row holders of RecycleAdapter.
 */
public class RecycleViewHolder {

    /**
     * A row holder that finds its child views once and keeps them.
     */
    public static class Holder extends BaseViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
