/*
 * Shows a swipeable set of images, one child page per URL, and reports page changes to a single
 * registered listener. The URL list and start index come from the factory arguments or, on
 * recreation, from saved state. onCreateView registers the page-change callback and then builds
 * the adapter and jumps to the start index. Each page selection forwards position, count and URL,
 * and close to either end it posts a request for more images. The click listener is passed into
 * the adapter when it is built, so it must be set before the view is created; the change listener
 * is read each time it is used.
 */
package com.yy.peiwan.ui.im.chat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; every method that touches the pager needs the view to exist first.
     */
    FixedTouchViewPager viewPager;
    /**
     * The adapter copies this list, so the two lists are separate and addToViewPager keeps them in
     * step.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private int currentPosition;
    private ImageViewagerAdapter adapter;
    private ImageChangeListener imageChangeListener;
    private ImageDetailFragment.ImageClickListener imageClickListener;

    /**
     * The keys written here are read back in onCreateView when no saved state exists.
     */
    public static ImagePagerFragment newInstance(ArrayList<String> imageUrls, int currentPosition) {
        ImagePagerFragment instance = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("params_urls", imageUrls);
        args.putInt("params_cur_pos", currentPosition);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_image_pager_layout, container, false);
        viewPager = (FixedTouchViewPager) view.findViewById(R.id.pager);
        // On recreation the page index and the URL list are restored, falling back to the
        // arguments when no saved list is present.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("state_position");
            ArrayList<String> savedUrls = savedInstanceState.getStringArrayList("state_urls");
            if (savedUrls == null) {
                savedUrls = getArguments().getStringArrayList("params_urls");
            }
            if (savedUrls != null) {
                imageUrls = savedUrls;
            }
        } else {
            currentPosition = getArguments().getInt("params_cur_pos");
            ArrayList<String> stringArrayList = getArguments().getStringArrayList("params_urls");
            if (stringArrayList == null) {
                imageUrls = new ArrayList<String>();
            } else {
                imageUrls = stringArrayList;
            }
        }
        // The listener is in place before setAdapter so that a non-zero start index is reported
        // when setCurrentItem selects it.
        initPageChangeListener();
        setupAdapter(imageUrls);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            outState.putInt("state_position", viewPager.getCurrentItem());
            outState.putStringArrayList("state_urls", new ArrayList<String>(imageUrls));
        }
    }

    private void setupAdapter(List<String> list) {
        adapter = new ImageViewagerAdapter(getChildFragmentManager(), list, imageClickListener);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        // Page 0 is already current after setAdapter, so selecting it raises no page-selected
        // event and the first report is sent by hand.
        if (currentPosition == 0)
            notifyImageChange();
    }

    public void addToViewPager(List<String> items) {
        // Remembers the URL on screen before the list changes, or null when the pager is empty.
        String shown = getImageCount() > 0 ? imageUrls.get(viewPager.getCurrentItem()) : null;
        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls.addAll(items);
        }
        // The adapter keeps its own list and addImages replaces it, so both lists end up holding
        // exactly items. The pages are rebuilt, so the pager moves to where the shown image is now.
        adapter.addImages(0, items);
        if (shown != null) {
            // Example: "b" shown at index 1, items [x,y,a,b,c]; the pager jumps to index 3 with no
            // animation. If the URL is gone, indexOf gives -1, which ViewPager clamps to 0.
            viewPager.setCurrentItem(imageUrls.indexOf(shown), false);
        }
    }

    /**
     * Prepends and hands the adapter a copy of the merged list; unlike addToViewPager, the current
     * index is left as is.
     */
    public void addToFrontViewPager(List<String> items) {
        items.size();
        imageUrls.addAll(0, items);
        adapter.addImages(0, new ArrayList<String>(imageUrls));
    }

    /**
     * Always reports index 0 with the first URL, since it only runs when the start index is 0.
     */
    private void notifyImageChange() {
        if (imageChangeListener != null) {
            imageChangeListener.onImageChange(0, getImageCount(), imageUrls.get(0));
        }
    }

    public void setOnImageChangeListener(ImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }

    public void setCurrentPosition(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * For a URL not in the list, indexOf gives -1, which ViewPager clamps to the first page.
     */
    public void setCurrentImage(String uri) {
        int i = imageUrls.indexOf(uri);
        viewPager.setCurrentItem(i);
    }

    /**
     * 初始化监听器
     */
    public void initPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                Logger2.debug(this, "zs ---onPageSelected  arg0 " + position);

                if (imageChangeListener != null) {
                    // The change report runs first; the load requests below are posted so they run
                    // after this selection callback has returned.
                    imageChangeListener.onImageChange(position, getImageCount(), imageUrls.get(position));
                }
                if (isNearEnd(position)) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onNextRequest();
                            }
                        }
                    });
                }
                if (isNearStart(position)) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onPrevRequest();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * True only on the second-to-last page and only for more than two pages; e.g. with 10 pages,
     * only position 8.
     */
    private boolean isNearEnd(int position) {
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 2 && position == viewPager.getAdapter().getCount() - 2)
            return true;
        return false;
    }

    /**
     * With more than two pages, true only at position 2, e.g. the third of 5 images; with one or
     * two pages, true for every page; with no adapter or no pages, false.
     */
    private boolean isNearStart(int position) {
        if (viewPager.getAdapter() != null) {
            if ((viewPager.getAdapter().getCount() > 2) && position == 2) {
                return true;
            } else if (viewPager.getAdapter().getCount() == 2 || viewPager.getAdapter().getCount() == 1) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Counts from the adapter, not imageUrls; 0 before setupAdapter runs.
     */
    private int getImageCount() {
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    public void setImageClickListener(ImageDetailFragment.ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Implemented by the host; onNextRequest and onPrevRequest carry no arguments and arrive from
     * posted runnables on the pager.
     */
    public interface ImageChangeListener {
        /**
         * 图片切换接口
         *
         * @param currentPosition 当前位置
         * @param imageCount      图片总数
         * @param imageUrl        图片地址
         */
        void onImageChange(int currentPosition, int imageCount, String imageUrl);

        void onNextRequest();

        void onPrevRequest();
    }
}
