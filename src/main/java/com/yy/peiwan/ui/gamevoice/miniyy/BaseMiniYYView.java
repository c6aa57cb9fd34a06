/*
 * A compound layout that inflates the mini base layout into itself and wraps the MiniHeader it
 * contains. Both constructors run initViews, and the icon, title and click setters are passed
 * straight to that header.
 */
package com.yy.peiwan.ui.gamevoice.miniyy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.peiwan.R;

public class BaseMiniYYView extends RelativeLayout {


    /**
     * Progress, reload and status views are looked up at inflation; nothing in this class changes
     * them.
     */
    private ProgressBar progressBar;
    private TextView reloadText;
    private View statusView;

    private ViewGroup contentView;
    private MiniHeader header;

    public BaseMiniYYView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseMiniYYView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot set to true makes the inflated views children of this layout, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_mini_yy_base, this, true);
        progressBar = (ProgressBar) findViewById(R.id.mini_progress);
        reloadText = (TextView) findViewById(R.id.mini_reload);
        statusView = findViewById(R.id.mini_status);
        contentView = (ViewGroup) findViewById(R.id.mini_content);
        header = (MiniHeader) findViewById(R.id.mini_header);
        // Returning true consumes touches that reach the header itself, so taps on it outside its
        // icons do not pass on to this layout.
        header.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Left icon clicks arrive as type 0 and all others as type 1, as decided in
     * MiniHeader.onClick.
     */
    public void setOnClickHeader(MiniHeader.OnHeaderClickListener listener) {
        header.setOnClickHeader(listener);
    }

    public void setLeftIcon(int leftIcon) {
        header.setLeftImage(leftIcon);
    }

    public void setRightIcon(int rightIcon) {
        header.setRightImage(rightIcon);
    }

    public void setTitle(int title) {
        header.setTitle(title);
    }

    public void setTitle(CharSequence title) {
        header.setTitle(title);
    }

}
