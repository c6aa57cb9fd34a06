/*
 * Supplies banner pages to a ViewPager, one per banner item from the main-page response.
 * instantiateItem inflates a layout, sizes its image to the screen width, starts an image load and
 * tags the view with its item, and onClick reads that tag back to show the item's link.
 * destroyItem removes the same view object that instantiateItem returned, which isViewFromObject
 * relies on by comparing identity.
 */
package com.yy.peiwan.ui.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.garvato.core.ent.peiwan.protocols.QueryMainPageResp;

import java.util.List;

class ImageAdapter extends PagerAdapter implements View.OnClickListener {
	LayoutInflater inflater;
	List<QueryMainPageResp.BannerItem> bannerItems;
	Context context;

	public ImageAdapter(List<QueryMainPageResp.BannerItem> bannerItems, Context context) {
		this.bannerItems = bannerItems;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return bannerItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		if (bannerItems.size() == 0) {
			// empty view
			view = new TextView(context);
			view.setVisibility(View.GONE);
		} else {
			QueryMainPageResp.BannerItem item = bannerItems.get(position);
			view = inflater.inflate(R.layout.item_header_layout, null);
			// The tag carries the item so the one shared click listener can tell which banner was
			// tapped.
			view.setTag(item);
			RecycleImageView imageView = (RecycleImageView) view.findViewById(R.id.view_pager_iv);
			int w = context.getResources().getDisplayMetrics().widthPixels;
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = w;
			// Integer math keeps a 15:6 shape, so a 1080 px wide screen gives 1080 * 6 / 15 = 432
			// px high.
			params.height = w * 6 / 15;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().loadImage(item.bannerImgUrl, imageView, ImageOptions.defaultOptions(), R.drawable.icon_loading);
			container.addView(view);
			view.setOnClickListener(this);
		}
		return view;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null) {
			QueryMainPageResp.BannerItem item = ((QueryMainPageResp.BannerItem) tag);
			// A null link is shown as an empty string rather than passed on.
			ToastUtils.show(item.bannerLink == null ? "" : item.bannerLink);
		}
	}
}
