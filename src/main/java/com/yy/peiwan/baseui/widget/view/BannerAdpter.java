/*
 * Serves banner images to a ViewPager and, for two or more items, pads the page range with a copy
 * of the last item in front and a copy of the first item at the end so the pager can appear to
 * loop. instantiateItem maps each page position to a data index, reuses an image view from the
 * pool that destroyItem fills, starts the image load and wires a click that reports the data
 * index. setBannerList replaces the data, resets the stored current position to the first real
 * page and forces every page to be rebuilt.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.common.Image.ImageLoader;
import com.yy.common.Image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.home.module.BannerItemData;

import java.util.ArrayList;
import java.util.List;

public class BannerAdpter extends PagerAdapter {

    private Context context;
    /**
     * Always non-null: setBannerList copies into this list rather than keeping the caller's list.
     */
    private List<BannerItemData> bannerList = new ArrayList();
    private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private BannerAdpter.ItemClickListener itemClickListener;
    /**
     * Pager position last chosen; BannerView writes it on each page selection and its auto-play
     * task advances from it.
     */
    private int currentPosition = 0;
    /**
     * Pool of views removed by destroyItem, taken again by instantiateItem and emptied by
     * setBannerList.
     */
    private List<View> recycledViews = new ArrayList();

    public BannerAdpter(Context context) {
        this.context = context;
    }

    /**
     * With n items the count is 0, 1, or n + 2 when n is at least 2. For example, 3 items give 5
     * pages.
     */
    public int getCount() {
        if (bannerList == null || bannerList.size() == 0) {
            return 0;
        }
        if (bannerList.size() == 1) {
            return 1;
        }
        // one extra page on each side so the pager can loop
        return bannerList.size() + 2;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so new data
     * is never shown in a stale view.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycledViews.add((View) object);
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView = null;
        if (recycledViews.size() != 0) {
            convertView = (RecycleImageView) recycledViews.remove(0);
            // A pooled view that still has a parent cannot be added to the container again, so a
            // fresh view is built in its place.
            if (convertView.getParent() != null) {
                convertView = null;
            }
        }
        if (convertView == null) {
            RecycleImageView imageView = new RecycleImageView(this.context);
            convertView = imageView;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final int index;
        // Page-to-data mapping, for example with 3 items: pages 0..4 map to indices 2, 0, 1, 2, 0.
        // With a single item, page 0 is also the last page and maps to index 0.
        if (position == getCount() - 1) {
            index = 0;
        } else if (position == 0) {
            index = getDataSize() - 1;
        } else {
            index = position - 1;
        }
        ImageLoader.getInstance().loadImage((bannerList.get(index)).bannerPic, (RecycleImageView) convertView, ImageConfig.defaultOptions(), R.drawable.shape_loading_bg, R.drawable.shape_loading_bg);
        // The listener gets the data index, not the pager position, so both padding pages report
        // the item they copy.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, index);
                }
            }
        });
        container.addView(convertView);
        return convertView;
    }

    public void setItemClickListener(BannerAdpter.ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setBannerList(List<BannerItemData> bannerList) {
        this.bannerList.clear();
        this.bannerList.addAll(bannerList);
        // Position 1 is the first real item when padding exists; a single item has no padding and
        // sits at 0.
        if (bannerList.size() <= 1) {
            setCurrentPosition(0);
        } else {
            setCurrentPosition(1);
        }
        recycledViews.clear();
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return this.bannerList.size();
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
