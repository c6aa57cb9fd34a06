/*
 * Footer view for a list that shows the load state: inflates its layout into itself and implements
 * the three DataLoadDisplayer states. Each state clears the view's click listener and sets the
 * visibility of the footer, its message text and its progress bar.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.peiwan.R;

public class BiListViewFooter extends LinearLayout implements BiBaseListView.DataLoadDisplayer {
    private TextView messageText;
    private View loadingBar;
    private OnClickListener errorClickListener;

    public BiListViewFooter(Context context) {
        super(context);
        this.initView(context);
    }

    public BiListViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public BiListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout to the footer itself.
        View view = LayoutInflater.from(context).inflate(R.layout.bi_pinned_listview_footer_item, this);
        this.messageText = (TextView) view.findViewById(R.id.loading_text);
        this.loadingBar = view.findViewById(R.id.loading_bar);
    }

    public void showLoading() {
        this.setOnClickListener(null);
        this.setVisibility(VISIBLE);
        this.messageText.setText("加载中...");
        this.loadingBar.setVisibility(VISIBLE);
    }

    public void showNoMore() {
        this.setOnClickListener(null);
        this.setVisibility(VISIBLE);
        // Loading bar hidden and text cleared while the footer stays visible.
        this.messageText.setText("");
        this.loadingBar.setVisibility(View.GONE);
    }

    public void showIdle() {
        this.setOnClickListener(null);
        // The footer is hidden, but its text and bar are reset to the loading look so the next
        // showLoading needs no further change.
        this.setVisibility(View.GONE);
        this.messageText.setText("加载中...");
        this.loadingBar.setVisibility(VISIBLE);
    }

    public void setErrorClickListener(OnClickListener listener) {
        this.errorClickListener = listener;
    }
}
