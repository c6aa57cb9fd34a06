/*
 * Keeps a row of equal-width text tabs in step with a ViewPager. setViewPager adds a listener to
 * the pager and builds the tabs through notifyDataSetChanged. After that, page scrolls store the
 * current position and offset and redraw, page selections recolor the tabs, and each callback is
 * then passed on to the optional delegate. onDraw reads the stored position and offset to slide
 * the indicator between two tabs, shortened to the fetcher's length when one is set. A tab click
 * only asks the pager to change page; the recolor comes back through the pager's listener.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one text tab per page title, the selected tab in the press color and an
 * indicator line under it that follows the scroll.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int INDICATOR_HEIGHT_DP = 2;
    private static final int TAB_PADDING_DP = 12;
    private static final int TEXT_SP = 15;

    /**
     * Gives the indicator length in px for a tab; without one the indicator spans the tab.
     */
    public interface IndicatorLengthFetcher {
        float getIndicatorLength(int position);
    }

    /**
     * Only child of the scroll view. It holds one TextView per page in page order, so a child's
     * index equals its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private IndicatorLengthFetcher lengthFetcher;
    private int textColor = Color.GRAY;
    private int pressTextColor = Color.BLACK;
    /**
     * The left page of the pair shown during a scroll, and the offset (0 to 1) toward the next
     * page. Both are read by onDraw.
     */
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to at least the strip's width, so the weighted
        // tabs share the whole width. setWillNotDraw(false) is needed for onDraw, which paints the
        // indicator, to be called on this view group.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(pressTextColor);
    }

    /**
     * Converts dp to px and truncates: at density 1.5, 2 dp gives 3 px and 12 dp gives 18 px.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * The pager must already have an adapter, or this throws. Each call adds one more listener to
     * the given pager.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only stores the state and invalidates; the indicator's place is worked out at
                // draw time.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs at once, so titles show before any page change.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Builds the tabs again from the pager's titles.
     */
    public void notifyDataSetChanged() {
        // Does nothing until a pager with an adapter is set.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // Old tabs are dropped, so after this call the child count equals the adapter's count.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab that still takes its share of the width and still
            // responds to clicks.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SP);
            tab.setPadding(dp(TAB_PADDING_DP), 0, dp(TAB_PADDING_DP), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page change fires onPageSelected on the pager listener, which recolors
                    // the tabs.
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab the same width, whatever its title length.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts the colors and indicator on the pager's current page; the stored offset is left
        // as it was.
        currentPosition = pager.getCurrentItem();
        updateTabColors(currentPosition);
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            // Only the tab at the selected index gets the press color. An index outside the tabs
            // leaves every tab in the normal color.
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == selected ? pressTextColor : textColor);
            }
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Without a pager, tab 0 is treated as selected.
        updateTabColors(pager == null ? 0 : pager.getCurrentItem());
    }

    public void setPressTextColor(int color) {
        this.pressTextColor = color;
        updateTabColors(pager == null ? 0 : pager.getCurrentItem());
    }

    /**
     * The indicator takes the press color only in the constructor; setPressTextColor does not
     * change it, so this setter is the only way to recolor it later.
     */
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatotLengthFetcher(IndicatorLengthFetcher fetcher) {
        this.lengthFetcher = fetcher;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // Clamps a stored position that lies past the last tab, as happens after the tabs are
        // rebuilt with fewer pages.
        View tab = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves the edges linearly toward the next tab. For tab 0 at 0–100 px, tab 1 at 100–220 px
        // and offset 0.25, left is 25 and right is 130. The last tab has no next tab, so it is
        // drawn alone.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        // The length is asked for the left page only and is centered on the blended edges. With
        // edges 25–130 and length 40, the center is 77.5, so the bar spans 57.5 to 97.5.
        if (lengthFetcher != null) {
            float length = lengthFetcher.getIndicatorLength(currentPosition);
            float center = (left + right) / 2f;
            left = center - length / 2f;
            right = center + length / 2f;
        }
        int height = getHeight();
        canvas.drawRect(left, height - dp(INDICATOR_HEIGHT_DP), right, height, indicatorPaint);
    }
}
