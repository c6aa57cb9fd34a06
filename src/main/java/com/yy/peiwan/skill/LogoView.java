/*
 * Overlays a row of radio-button dots on a ViewPager of logo images. setDataList hands the list to
 * the inner LogoAdapter and builds one dot per item. A page-change listener checks the dot at the
 * newly selected page index, so the number of dots must match the adapter count. The adapter
 * inflates pages from logoview_item, keeps removed pages for reuse, and tags each page with its
 * position so a click can report the tapped logo through LogoClickListener.
 */
package com.yy.peiwan.skill;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.skill.bean.LogoBean;
import com.yy.peiwan.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LogoView extends RelativeLayout {

    private ViewPager viewPager;
    private Context context;
    private LogoAdapter logoAdapter;
    private RadioGroup indicatorGroup;

    public LogoView(Context context) {
        super(context);
        initViews(context);
    }

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors end here and build the pager and indicator in code rather than from
     * XML.
     */
    private void initViews(Context context) {
        this.context = context;
        viewPager = new ViewPager(this.context);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        logoAdapter = new LogoAdapter();
        viewPager.setAdapter(logoAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot is looked up by page index, so this relies on indicatorGroup having a
                // child for every page.
                RadioButton rb = (RadioButton) indicatorGroup.getChildAt(position);
                rb.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The group is created after the listener is registered, but the listener reads the field
        // only when a page is selected, and by then it is set.
        indicatorGroup = new RadioGroup(this.context);

        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The dots sit centered at the bottom, 8dp above the edge.
        params.setMargins(0, 0, 0, DensityUtil.dpToPx(this.context, 8.0F));
        indicatorGroup.setOrientation(RadioGroup.HORIZONTAL);
        indicatorGroup.setLayoutParams(params);

        // The indicator is added second so that it draws on top of the pager.
        addView(viewPager);
        addView(indicatorGroup);
    }

    public LogoAdapter getAdapter() {
        return logoAdapter;
    }

    /**
     * Replacing the adapter also replaces the one that setDataList fills.
     */
    public void setAdapter(LogoAdapter adapter) {
        logoAdapter = adapter;
        viewPager.setAdapter(adapter);
    }

    public void setDataList(List<LogoBean> logos) {
        // A null list is ignored, and the current pages and dots stay as they are.
        if (logos != null && logoAdapter != null && viewPager != null) {
            logoAdapter.setLogos(logos);

            // Old dots are removed before new ones are added, and an empty list hides the row.
            indicatorGroup.removeAllViews();
            if (logos.size() > 0) {
                indicatorGroup.setVisibility(View.VISIBLE);
            } else {
                indicatorGroup.setVisibility(View.GONE);
            }

            int dotPadding = DensityUtil.dpToPx(context, 4.0F);

            for (int i = 0, len = logos.size(); i < len; i++) {
                RadioButton radio = new RadioButton(context);
                // The dots are not clickable, so they only follow the pager and never drive it.
                radio.setClickable(false);
                radio.setButtonDrawable(context.getResources().getDrawable(
                        R.drawable.indicator_banner_selector));
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);

                params.setMargins(0, 0, dotPadding, 0);
                radio.setLayoutParams(params);
                indicatorGroup.addView(radio, i);
                // The first dot starts checked.
                if (i == 0) {
                    radio.setChecked(true);
                } else {
                    radio.setChecked(false);
                }
            }
        }
    }

    public void setPosition(int position) {
        // Out-of-range positions are ignored, e.g. with 3 logos only positions 0 to 2 move the
        // pager.
        if (position >= 0 && position < logoAdapter.getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    public class LogoAdapter extends PagerAdapter {

        /**
         * Holds pages removed by destroyItem so that instantiateItem can reuse them.
         */
        private List<View> recycledViews = new ArrayList<>();
        private List<LogoBean> logoList = new ArrayList<>();
        private LogoClickListener clickListener;
        private ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        @Override
        public int getCount() {
            return logoList == null ? 0 : logoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * POSITION_NONE makes every page rebuild on notifyDataSetChanged, so new logos replace the
         * old views instead of leaving stale images.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
            recycledViews.add((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = null;

            // 复用已回收且未挂载的页面
            if (recycledViews.size() != 0) {
                // Takes the oldest recycled page. A page that is still attached to a parent is
                // dropped, and a fresh one is inflated instead.
                view = recycledViews.remove(0);
                if (view.getParent() != null) {
                    view = null;
                }
            }

            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.logoview_item, null);

                // The click listener is attached only when a page is inflated, and reused pages
                // keep it. It reads the position from the tag set on every bind, so it stays
                // correct after reuse.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onLogoClick(v, (Integer) v.getTag(), logoList);
                        }
                    }
                });
            }

            view.setTag(position);

            RecycleImageView imageView = (RecycleImageView) view.findViewById(R.id.logo_pic);
            Logger.info("mlt","logo="+logoList.get(position).logo);
            ImageLoader.getInstance().loadImage(logoList.get(position).logo, imageView, ImageConfig.defaultConfig(), R.drawable.shape_loading_bg,
                    R.drawable.shape_loading_bg);
            // The play marker is hidden with INVISIBLE, not GONE, so it keeps its layout space.
            if (logoList.get(position).isVideo) { view.findViewById(R.id.logo_bofang).setVisibility(View.VISIBLE); }
            else { view.findViewById(R.id.logo_bofang).setVisibility(View.INVISIBLE); }
            container.addView(view);
            return view;
        }

        public void setClickListener(LogoClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list
         * don't reach the pager until this is called again.
         */
        public void setLogos(List<LogoBean> logos) {
            logoList.clear();
            logoList.addAll(logos);
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the tapped page, its position and the adapter's full logo list.
     */
    public interface LogoClickListener {
        public void onLogoClick(View view, int position, List<LogoBean> logos);
    }
}
