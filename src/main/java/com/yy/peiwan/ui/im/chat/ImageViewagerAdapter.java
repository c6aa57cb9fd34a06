/*
 * Supplies one ImageDetailFragment per URL to a state-saving fragment pager, passing the click
 * listener on to each page. It keeps its own copy of the URL list; addImages swaps the whole
 * contents, and every page is rebuilt after each change.
 */
package com.yy.peiwan.ui.im.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageViewagerAdapter extends FragmentStatePagerAdapter {

    public List<String> urls;

    public ImageDetailFragment currentFragment;

    public ImageDetailFragment.ImageClickListener imageClickListener;

    public ImageViewagerAdapter(FragmentManager fm, List<String> list, ImageDetailFragment.ImageClickListener clickListener) {
        super(fm);
        if (list != null) {
            urls = new ArrayList<String>(list);
        }
        if (clickListener != null) {
            imageClickListener = clickListener;
        }
    }

    /**
     * The list is cleared first, so any position other than 0 is out of range for addAll.
     */
    public void addImages(int position, List<String> items) {
        if (items != null) {
            urls.clear();
            urls.addAll(position, items);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Holds the page created most recently, which may be a neighbour built ahead of time
        // rather than the visible one.
        currentFragment = ImageDetailFragment.newInstance(urls.get(position));
        currentFragment.setImageClickListener(imageClickListener);
        return currentFragment;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // the replaced list is always shown.
        return POSITION_NONE;
    }
}
