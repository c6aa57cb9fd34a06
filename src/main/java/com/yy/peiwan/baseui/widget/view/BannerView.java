/*
 * Builds a looping, auto-playing image banner from a LoopViewPager, a BannerAdpter and a row of
 * radio buttons used as page indicators. setDataList loads the adapter, rebuilds one indicator per
 * item, moves to the first real page and starts auto-play. On each selection the page listener
 * records the position in the adapter and checks the matching indicator. When a padding page is
 * reached it marks a pending jump, and once scrolling settles it moves without animation to the
 * real page that the padding page copies. Auto-play posts autoPlayTask every 4000 ms through the
 * view's Handler. The inner pager pauses auto-play while a finger is down and restarts it on
 * release.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.yy.peiwan.R;
import com.yy.peiwan.home.module.BannerItemData;
import com.yy.peiwan.home.view.HomeTabCallback;
import com.yy.peiwan.util.DensityUtil;

import java.util.List;

public class BannerView extends RelativeLayout {
    // 1: jump to first real page, 2: jump to last real page once scrolling settles
    private int jumpState;

    private BannerAdpter adapter;
    private ViewPager viewPager;
    private int indicatorIndex;
    private RadioGroup indicatorGroup;
    /**
     * Advances one page from the adapter's stored position and re-posts itself, so one call to
     * startAutoPlay keeps the banner cycling until stopAutoPlay removes it. Example with 3 items:
     * from page 3 it moves to page 4, and the page listener then loops back to page 1.
     */
    Runnable autoPlayTask = new Runnable() {
        public void run() {
            if (viewPager != null && adapter != null) {
                viewPager.setCurrentItem(adapter.getCurrentPosition() + 1, true);
                startAutoPlay();
            }
        }
    };
    private Context context;
    /**
     * Only the two-argument constructor sets this; the touch code checks it for null before every
     * call.
     */
    private HomeTabCallback tabCallback;

    public BannerView(Context context, HomeTabCallback tab) {
        super(context);
        this.initView(context);
        this.tabCallback = tab;
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // These callbacks read the adapter field when they are called, so they use the adapter
        // created a few lines below.
        this.viewPager = new LoopViewPager(this.context, new BannerView.LoopListener() {
            @Override
            public void resumeAutoPlay() {
                startAutoPlay();
            }

            @Override
            public void pauseAutoPlay() {
                stopAutoPlay();
            }

            @Override
            public int getPageCount() {
                return adapter.getCount();
            }
        });
        this.viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.adapter = new BannerAdpter(this.context);
        this.viewPager.setAdapter(this.adapter);
        // Keeps two pages on each side of the current one instantiated, so the padding page next
        // to a real page is ready before a swipe reaches it.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                adapter.setCurrentPosition(position);
                if (adapter.getCount() > 1) {
                    // The last page copies the first item: indicator 0 is checked now, and the
                    // jump to page 1 waits for the scroll to settle so the animation is not cut
                    // short.
                    if (position == adapter.getCount() - 1) {
                        jumpState = 1;
                        indicatorIndex = 0;
                        if (indicatorGroup.getChildCount() > indicatorIndex) {
                            ((RadioButton) indicatorGroup.getChildAt(indicatorIndex)).setChecked(true);
                        }
                    } else if (position == 0) {
                        // Page 0 copies the last item, for example item 2 of 3; the pending jump
                        // goes to page getCount() - 2, which is 3 here and is the last real page.
                        indicatorIndex = adapter.getDataSize() - 1;
                        if (indicatorGroup.getChildCount() > indicatorIndex) {
                            ((RadioButton) indicatorGroup.getChildAt(indicatorIndex)).setChecked(true);
                        }
                        jumpState = 2;
                    } else if (indicatorGroup.getChildCount() > position - 1) {
                        ((RadioButton) indicatorGroup.getChildAt(position - 1)).setChecked(true);
                        indicatorIndex = position - 1;
                    }
                }
            }

            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE. Jumping with smoothScroll false swaps
                // the padding page for the identical real page without a visible move.
                if (state == 0) {
                    if (jumpState == 1) {
                        viewPager.setCurrentItem(1, false);
                        jumpState = 0;
                    } else if (jumpState == 2) {
                        viewPager.setCurrentItem(adapter.getCount() - 2, false);
                        jumpState = 0;
                    }
                }

            }
        });
        this.indicatorGroup = new RadioGroup(this.context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(this.context, 8.0f));
        this.indicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
        this.indicatorGroup.setLayoutParams(layoutParams);
        this.addView(this.viewPager);
        this.addView(this.indicatorGroup);
    }

    public BannerAdpter getAdapter() {
        return this.adapter;
    }

    public void setAdapter(BannerAdpter adapter) {
        this.adapter = adapter;
    }

    public void setDataList(List<BannerItemData> bannerList) {
        if (bannerList != null && this.adapter != null && this.viewPager != null) {
            // Auto-play is stopped before the data changes so a pending task cannot advance over
            // the old page count.
            this.stopAutoPlay();
            this.adapter.setBannerList(bannerList);
            this.indicatorGroup.removeAllViews();
            if (bannerList.size() > 0) {
                this.indicatorGroup.setVisibility(VISIBLE);
            } else {
                this.indicatorGroup.setVisibility(GONE);
            }

            // A 4 dp gap placed to the right of each indicator.
            int index = DensityUtil.dpToPx(this.context, 4.0F);

            for (int i = 0; i < bannerList.size(); ++i) {
                RadioButton btn = new RadioButton(this.context);
                // Indicators are not clickable, so only the page listener changes which one is
                // checked.
                btn.setClickable(false);
                btn.setButtonDrawable(this.context.getResources().getDrawable(R.drawable.indicator_banner_selector));
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, index, 0);
                btn.setLayoutParams(params);
                this.indicatorGroup.addView(btn, i);
                if (i == 0) {
                    btn.setChecked(true);
                } else {
                    btn.setChecked(false);
                }
            }

            this.indicatorIndex = 0;
            if (this.adapter.getDataSize() > 1) {
                // Skips the leading padding page when there are at least two items.
                this.viewPager.setCurrentItem(1);
            } else {
                this.viewPager.setCurrentItem(0);
            }

            this.startAutoPlay();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stopping before starting removes any pending task, so turning visible never queues a second
     * loop that would double the pace.
     */
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == GONE) {
            this.stopAutoPlay();
        } else if (visibility == VISIBLE) {
            this.stopAutoPlay();
            this.startAutoPlay();
        }
    }

    public void startAutoPlay() {
        // Needs an attached Handler and at least two items (a page count above 1); otherwise
        // nothing is scheduled.
        if (getHandler() != null && this.adapter.getCount() > 1) {
            getHandler().postDelayed(autoPlayTask, 4000L);
        }
    }

    public void stopAutoPlay() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(autoPlayTask);
        }
    }

    /**
     * ViewPager that reports touch state to tabCallback, pauses auto-play during touches and,
     * within onInterceptTouchEvent, decides once per gesture whether a drag is vertical or
     * horizontal.
     */
    public class LoopViewPager extends ViewPager {
        // 0: undecided, 1: vertical drag (left to parent), 2: horizontal drag (intercepted)
        private int interceptState;
        private float downX;
        private float downY;
        private BannerView.LoopListener loopListener;

        public LoopViewPager(Context context, BannerView.LoopListener listener) {
            super(context);
            this.loopListener = listener;
        }

        public boolean onTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                if (tabCallback != null) {
                    tabCallback.setBannerTouching(false);
                }
            }

            return super.onTouchEvent(e);
        }

        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (tabCallback != null) {
                    tabCallback.setBannerTouching(false);
                }

                // Pause then resume removes the pending task and posts a new one, so auto-play
                // restarts a full 4000 ms after the finger lifts.
                if (this.loopListener != null) {
                    this.loopListener.pauseAutoPlay();
                    this.loopListener.resumeAutoPlay();
                }
            }

            return super.dispatchTouchEvent(ev);
        }

        /**
         * For example, a move of dx 60, dy 20 exceeds 50 px with dx larger, so the pager
         * intercepts every later move. dx 30, dy 70 marks the drag vertical and leaves it to the
         * ViewPager's own handling. Moves under 50 px on both axes stay undecided.
         */
        public boolean onInterceptTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = e.getX();
                this.downY = e.getY();
                this.interceptState = 0;
                if (this.loopListener != null) {
                    this.loopListener.pauseAutoPlay();
                }

                if (tabCallback != null && this.loopListener.getPageCount() != 0) {
                    tabCallback.setBannerTouching(true);
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                if (tabCallback != null) {
                    tabCallback.setBannerTouching(false);
                }

                if (this.loopListener != null) {
                    this.loopListener.pauseAutoPlay();
                    this.loopListener.resumeAutoPlay();
                }

                if (this.interceptState == 2) {
                    return true;
                }
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if (this.interceptState == 2) {
                    return true;
                }

                if (this.interceptState == 1) {
                    return super.onInterceptTouchEvent(e);
                }

                float deltaY = Math.abs(this.downY - e.getY());
                float deltaX = Math.abs(this.downX - e.getX());
                if (deltaX > 50.0F || deltaY > 50.0F) {
                    if (deltaY > deltaX) {
                        this.interceptState = 1;
                        if (tabCallback != null) {
                            tabCallback.setBannerTouching(false);
                        }
                    } else {
                        this.interceptState = 2;
                        if (tabCallback != null && this.loopListener.getPageCount() != 0) {
                            tabCallback.setBannerTouching(true);
                        }

                        return true;
                    }
                }
            }

            return super.onInterceptTouchEvent(e);
        }
    }

    public interface LoopListener {
        void resumeAutoPlay();

        void pauseAutoPlay();

        int getPageCount();
    }
}
