/*
 * Feeds image URLs to a ViewPager as ImageDetailFragments, each created on demand and given the
 * shared DetailListener. It keeps its own copy of the list, and replaceUrls swaps that copy and
 * forces every page to be rebuilt.
 */
package com.yy.peiwan.im.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageViewagerAdapter extends FragmentStatePagerAdapter{
    public List<String> urls;

    /**
     * The fragment made by the latest getItem call; ViewPager also builds neighbouring pages, so
     * this need not be the visible one.
     */
    public ImageDetailFragment currentFragment;

    public ImageDetailFragment.DetailListener detailListener;

    public ImageViewagerAdapter(FragmentManager fragmentManager, List<String> paths, ImageDetailFragment.DetailListener detailListener) {
        super(fragmentManager);
        if (paths != null){
            urls = new ArrayList<String>(paths);
        }

        if (detailListener != null){
            this.detailListener = detailListener;
        }
    }

    public void replaceUrls(int pos, List<String> updateData){
        if(updateData != null){
            urls.clear();
            // The list is empty after clear, so pos must be 0 or addAll throws.
            urls.addAll(pos, updateData);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        currentFragment = ImageDetailFragment.newInstance(urls.get(position));
        currentFragment.setDetailListener(detailListener);
        return currentFragment;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged recreate all pages, so replaced
        // URLs appear even at unchanged indexes.
        return POSITION_NONE;
    }
}
