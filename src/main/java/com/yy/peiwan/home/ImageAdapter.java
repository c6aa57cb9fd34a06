/*
 * Pages banner items in a ViewPager. Each page inflates a header layout, sizes its image to the
 * screen width and loads the banner image with a loading placeholder, then tags the view with its
 * banner item. instantiateItem returns the view itself as the page key, which is why
 * isViewFromObject can compare by identity and destroyItem can remove the object directly. Tapping
 * a page reads the tag back and shows the banner link in a toast.
 */
package com.yy.peiwan.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.ui.widget.image.RecycleImageView;
import com.yy.core.ent.peiwan.protocols.QueryMainPageResp;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;

import java.util.List;

public class ImageAdapter extends PagerAdapter implements View.OnClickListener {
	List<QueryMainPageResp.BannerItem> bannerItems;
	Context context;
	LayoutInflater inflater;

	@Override
	public int getCount() {
		// Has no null guard, so bannerItems must be set before the pager first asks for its count.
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
			TextView textView = new TextView(context);
			view = textView;
			textView.setVisibility(View.GONE);
		} else {
			// The position indexes bannerItems directly, so it must be below its size.
			QueryMainPageResp.BannerItem item = bannerItems.get(position);
			view = inflater.inflate(R.layout.item_header_layout, null);
			// The tag carries the item so onClick can recover it without knowing the page
			// position.
			view.setTag(item);
			RecycleImageView iv = (RecycleImageView) view.findViewById(R.id.view_pager_iv);
			// Sets the width to the screen width; the height follows from it, e.g. 1080 px wide
			// gives 1080 * 6 / 15 = 432 px.
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
			layoutParams.width = screenWidth;
			// banner keeps a 15:6 aspect ratio
			layoutParams.height = screenWidth * 6 / 15;
			iv.setLayoutParams(layoutParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageLoader.getInstance().loadImage(item.bannerImgUrl, iv, ImageConfig.defaultConfig(), R.drawable.icon_loading);
			// The page is attached here, and destroyItem later removes this same view from the
			// container.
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
		Object data = v.getTag();
		if (data != null) {
			QueryMainPageResp.BannerItem item = (QueryMainPageResp.BannerItem) data;
			// A null link is shown as an empty toast instead of passing null to the toast call.
			ToastUtils.show(item.bannerLink == null ? "" : item.bannerLink);
		}
	}
}
