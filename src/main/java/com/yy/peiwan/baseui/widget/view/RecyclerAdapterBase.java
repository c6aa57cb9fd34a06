/*
 * Adds one footer row, right after the content, to a RecyclerView adapter; the row is present
 * while footerVisibility is View.VISIBLE. getItemViewType marks that position with
 * VIEW_TYPE_FOOTER. onCreateViewHolder and onBindViewHolder then route by that type to the footer
 * or content methods. The content create, bind, type and count hooks delegate by default to
 * onCreateItemViewHolder, onBindItemViewHolder, getItemType and getDataCount, so overriding either
 * set works. footerState decides whether the footer's view is shown.
 */
package com.yy.peiwan.baseui.widget.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list with one footer row after the content (the "loading more" row). Subclasses give the
 * content rows either through createContentViewHolder / bindContentViewHolder /
 * getContentItemCount or through the older onCreateItemViewHolder / onBindItemViewHolder /
 * getDataCount; the first set falls back to the second.
 */
public abstract class RecyclerAdapterBase extends RecyclerView.Adapter<ItemViewHolder> {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    /**
     * STATE_END, FOOTER_LOADING and FOOTER_NO_MORE equal their STATE_ counterparts, so the names
     * can be mixed.
     */
    public static final int STATE_END = STATE_NO_MORE;
    public static final int FOOTER_LOADING = STATE_LOADING;
    public static final int FOOTER_NO_MORE = STATE_NO_MORE;

    /**
     * Negative so it stays apart from content types, which default to 0. A content type of -1
     * would be built as a footer.
     */
    protected static final int VIEW_TYPE_FOOTER = -1;

    /** View.VISIBLE or View.GONE; the footer row exists only while visible. */
    protected int footerVisibility = View.VISIBLE;
    protected int footerState = STATE_IDLE;
    /**
     * Only setLoadState changes this, and it copies the same value into footerState.
     */
    protected int loadState = STATE_IDLE;

    // ---- content rows ----

    public ItemViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Unless a subclass overrides this or onCreateItemViewHolder, the call ends in an
        // exception.
        return onCreateItemViewHolder(parent, viewType);
    }

    public void bindContentViewHolder(ItemViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    public int getContentViewType(int position) {
        return getItemType(position);
    }

    public int getContentItemCount() {
        return getDataCount();
    }

    public ItemViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return onCreateFooterViewHolder(parent, viewType);
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Throws, so a subclass that overrides neither create method fails when its first content
        // row is built.
        throw new IllegalStateException(getClass().getName() + " makes no content rows");
    }

    public ItemViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " makes no footer row");
    }

    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
    }

    public int getItemType(int position) {
        return 0;
    }

    public int getDataCount() {
        // There is no content by default, so a bare subclass shows only the footer.
        return 0;
    }

    // ---- footer ----

    public void setFooterVisibility(int visibility) {
        if (footerVisibility != visibility) {
            footerVisibility = visibility;
            // Adding or removing the footer changes the item count, so the whole list is
            // refreshed.
            notifyDataSetChanged();
        }
    }

    public void setFooterState(int state) {
        if (footerState != state) {
            footerState = state;
            if (hasFooter()) {
                // The footer sits at index getContentItemCount, so only that row rebinds. With the
                // footer hidden, no row is notified, but the new state still applies once the
                // footer returns.
                notifyItemChanged(getContentItemCount());
            }
        }
    }

    public int getFooterState() {
        return footerState;
    }

    public void setLoadState(int state) {
        loadState = state;
        footerState = state;
        // Always refreshes the whole list, even when the state is unchanged.
        notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

    protected boolean hasFooter() {
        return footerVisibility == View.VISIBLE;
    }

    /**
     * The footer row shows only while more is being loaded.
     */
    protected void bindFooterViewHolder(ItemViewHolder holder) {
        // Only STATE_LOADING shows the row. STATE_IDLE and STATE_NO_MORE keep it in the list but
        // GONE.
        holder.itemView.setVisibility(footerState == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // For example, 10 content rows with a visible footer give 11 items, with the footer at
        // index 10.
        return getContentItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == getContentItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return getContentViewType(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return createFooterViewHolder(parent, viewType);
        }
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The type is computed again from the position, so binding follows the same footer check
        // as creation.
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            bindFooterViewHolder(holder);
        } else {
            bindContentViewHolder(holder, position);
        }
    }
}
