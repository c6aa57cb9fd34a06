/*
 * Pages through a list of image URLs, one ImageDetailFragment per page, and tells a PageListener
 * which page is shown and when the user nears either end. The list and start position come from
 * the newInstance arguments, or from saved state after recreation. onCreateView then installs the
 * page-change listener and an ImageViewagerAdapter built from that list. updateUrls swaps the
 * whole list later while keeping the same image on screen. The urls field and the adapter's own
 * copy must stay in step, because onPageSelected looks up URLs by page index in urls.
 */
package com.yy.peiwan.im.chat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.mLog.Logger;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.FixedTouchViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseFragment{
    FixedTouchViewPager viewPager;

    private ImageViewagerAdapter adapter;

    private List<String> urls = new ArrayList<>();

    private int currentPosition;

    private PageListener pageListener;

    /**
     * Handed to the adapter when it is built, so it must be set before onCreateView for the pages
     * to receive it.
     */
    private ImageDetailFragment.DetailListener detailListener;

    public static  ImagePagerFragment newInstance(ArrayList<String> urls, int position){
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("params_urls",urls);
        bundle.putInt("params_cur_pos",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.im_image_pager_layout, container, false);
        viewPager = (FixedTouchViewPager) v.findViewById(R.id.pager);
        // After recreation the position and the URLs come back from outState.
        if(savedInstanceState != null){
            currentPosition = savedInstanceState.getInt("state_position");
            ArrayList<String> state_urls = savedInstanceState.getStringArrayList("state_urls");
            if (state_urls != null){
                urls = state_urls;
            }
        }else {
            currentPosition = getArguments().getInt("params_cur_pos");
            ArrayList<String> params_urls = getArguments().getStringArrayList("params_urls");
            if (params_urls == null){
                urls = new ArrayList<String>();
            }else {
                urls = params_urls;
            }

        }
        // The listener is installed before the adapter, so a non-zero selection made in
        // setupAdapter is already reported through it.
        setupPageChangeListener();
        setupAdapter(urls);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(viewPager != null){
            outState.putInt("state_position", viewPager.getCurrentItem());
            // A copy is stored so that later changes to urls do not alter the saved state.
            outState.putStringArrayList("state_urls", new ArrayList<String>(this.urls));
        }
    }

    private void setupAdapter(List<String> urls) {
        adapter = new ImageViewagerAdapter(getChildFragmentManager(), urls,detailListener);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        // ViewPager reports no selection when the requested item is already current, which is the
        // case for 0, so the first page is announced here instead.
        if(currentPosition == 0){
            notifyPageSelected();
        }
    }


    public void updateUrls(List<String> urls){
        // Requires onCreateView to have run, since adapter and viewPager are used; the shown URL
        // is captured before the list changes.
        String shown = adapter.getCount() > 0 ? this.urls.get(viewPager.getCurrentItem()) : null;
        if (this.urls !=null){
            this.urls.clear();
            this.urls.addAll(urls);
        }
        // The pages are rebuilt, so the pager moves to where the shown image is now.
        adapter.replaceUrls(0,urls);
        if (shown != null){
            // Example: showing b at index 0 of [b, c], a new list [a, b, c] moves the pager to
            // index 1 without animation.
            viewPager.setCurrentItem(this.urls.indexOf(shown), false);
        }
    }


    private void notifyPageSelected(){
        if(pageListener != null && !urls.isEmpty()){
            pageListener.onPageSelected2(0,getPageCount(),urls.get(0));
        }
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setupPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                Logger.debug(this,"zs ---onPageSelected  arg0 " + arg0);
                if(pageListener != null){

                    pageListener.onPageSelected2(arg0,getPageCount(),urls.get(arg0));
                }
                // Posted so that the end and start callbacks run after this selection callback and
                // the current dispatch have finished.
                if(isSecondLastPage(arg0)){
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if(pageListener != null){
                                pageListener.onApproachingEnd();
                            }
                        }
                    });
                }

                if(isNearStart(arg0)){
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if(pageListener != null){
                                pageListener.onApproachingStart();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private boolean isSecondLastPage(int pageIndex){
        // Only applies with more than two pages; with 5 pages this matches index 3.
        if(viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 2 && pageIndex == viewPager.getAdapter().getCount() - 2){
            return true;
        }
        return false;
    }

    /**
     * With more than two pages only index 2 counts; with one or two pages every selection counts;
     * with no adapter or no pages it is false.
     */
    private boolean isNearStart(int pageIndex){
        if(viewPager.getAdapter() != null) {
            if (viewPager.getAdapter().getCount() > 2) {
                if (pageIndex == 2) {
                    return true;
                }
            } else if (viewPager.getAdapter().getCount() == 2) {
                return true;
            } else if (viewPager.getAdapter().getCount() == 1) {
                return true;
            }
        }
        return false;
    }



    /**
     * 0 until an adapter has been set.
     */
    private int getPageCount(){
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    public interface PageListener{
        public void onPageSelected2(int pageIndex, int pageCount, String imagePath);
        public void onApproachingEnd();
        public void onApproachingStart();
    }

    public void setDetailListener(ImageDetailFragment.DetailListener detailListener){
        this.detailListener = detailListener;
    }
}
