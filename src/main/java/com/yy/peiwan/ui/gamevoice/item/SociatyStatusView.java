package com.yy.peiwan.ui.gamevoice.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.list.ListItem;

/**
 * A list row that stands for the state of a list that has no rows yet: loading (a spinner),
 * error (a tap retries through the listener given at construction) or empty. Screens add it to
 * their section adapter in place of the data rows and switch its state with setLoading/setError/
 * setEmpty (or the show* synonyms); hide() turns the row into a zero-height row.
 */
public class SociatyStatusView extends ListItem {

    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_HIDDEN = 3;

    private final View.OnClickListener retryListener;
    private int state = STATE_LOADING;
    private Holder boundHolder;
    private final String loadingText = "加载中...";
    private final String errorText = "网络不给力，点击重试";
    private final String emptyText = "暂无数据";

    public SociatyStatusView(Context context, int itemType, View.OnClickListener retryListener) {
        super(context, itemType);
        this.retryListener = retryListener;
    }

    public void setLoading() {
        setState(STATE_LOADING);
    }

    public void setError() {
        setState(STATE_ERROR);
    }

    public void setEmpty() {
        setState(STATE_EMPTY);
    }

    public void hide() {
        setState(STATE_HIDDEN);
    }

    public void showLoading() {
        setLoading();
    }

    public void showError() {
        setError();
    }

    public void showEmpty() {
        setEmpty();
    }

    private void setState(int newState) {
        state = newState;
        refresh();
    }

    private void refresh() {
        if (boundHolder != null && boundHolder.owner == this) {
            bind(boundHolder);
        }
    }

    @Override
    public boolean isItemClickable() {
        return false;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent != null ? parent.getContext() : getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = dp(context, 24);
        root.setPadding(pad, pad, pad, pad);
        root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(context);
        root.addView(progress, new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32)));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(context, 8);
        root.addView(text, textParams);
        return new Holder(root, progress, text);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        if (holder instanceof Holder) {
            Holder h = (Holder) holder;
            h.owner = this;
            boundHolder = h;
            bind(h);
        }
    }

    private void bind(final Holder h) {
        View root = h.itemView;
        if (state == STATE_HIDDEN) {
            root.setVisibility(View.GONE);
            h.progress.setVisibility(View.GONE);
            h.text.setVisibility(View.GONE);
            root.setOnClickListener(null);
            return;
        }
        root.setVisibility(View.VISIBLE);
        h.text.setVisibility(View.VISIBLE);
        h.progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_LOADING:
                h.text.setText(loadingText);
                root.setOnClickListener(null);
                break;
            case STATE_ERROR:
                h.text.setText(errorText);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (retryListener != null) {
                            retryListener.onClick(v);
                        }
                    }
                });
                break;
            default:
                h.text.setText(emptyText);
                root.setOnClickListener(null);
                break;
        }
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static class Holder extends SectionViewHolder {
        final ProgressBar progress;
        final TextView text;
        SociatyStatusView owner;

        Holder(View itemView, ProgressBar progress, TextView text) {
            super(itemView);
            this.progress = progress;
            this.text = text;
        }
    }
}
