package com.yy.peiwan.ui.gamevoice.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.garvato.core.vo.BannerVo;
import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.list.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner row at the top of a channel list: a pager of banner images that turns to the next
 * page every interval ms while started (startAutoScroll/stopAutoScroll, tied to the screen's
 * resume/pause). A tap on an image reports its BannerVo to the listener.
 */
public class BannerItem extends ListItem {

    public interface OnBannerClickListener {
        void onBannerClick(BannerVo bannerVo);
    }

    private final List<BannerVo> banners = new ArrayList<>();
    private final OnBannerClickListener listener;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    private BannerPagerAdapter pagerAdapter;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            if (pager != null && pagerAdapter != null && pagerAdapter.getCount() > 1) {
                int next = (pager.getCurrentItem() + 1) % pagerAdapter.getCount();
                pager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public BannerItem(Context context, int itemType, List<BannerVo> bannerList,
                      OnBannerClickListener listener, long interval) {
        super(context, itemType);
        this.listener = listener;
        this.interval = interval > 0 ? interval : 5000L;
        if (bannerList != null) {
            banners.addAll(bannerList);
        }
    }

    public BannerItem(Context context, int itemType, List<BannerVo> bannerList, OnBannerClickListener listener) {
        this(context, itemType, bannerList, listener, 5000L);
    }

    public void setBanners(List<BannerVo> bannerList) {
        banners.clear();
        if (bannerList != null) {
            banners.addAll(bannerList);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void startAutoScroll() {
        if (autoScroll) {
            return;
        }
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent != null ? parent.getContext() : getContext();
        ViewPager viewPager = new ViewPager(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                context.getResources().getDisplayMetrics());
        viewPager.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new SectionViewHolder(viewPager);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        if (!(holder.itemView instanceof ViewPager)) {
            return;
        }
        pager = (ViewPager) holder.itemView;
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter();
        }
        if (pager.getAdapter() != pagerAdapter) {
            pager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final BannerVo banner = banners.get(position);
            if (banner != null && banner.getThumb() != null) {
                ImageLoader.getInstance().loadImage(banner.getThumb(), image, ImageOptions.defaultOptions());
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(banner);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
