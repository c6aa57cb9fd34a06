/*
 * Turns list scroll-state changes into pause and resume calls on the image loader, and forwards
 * every scroll event to an optional second listener. The two flags decide which moving states
 * pause loading.
 */
package com.yy.mobile.image;

import android.widget.AbsListView;

/**
 * Pauses image loading while a list scrolls (and/or flings) and resumes it when the list rests;
 * scroll events are passed on to the given listener.
 */
public class ImageScrollListener implements AbsListView.OnScrollListener {
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener externalListener;

    public ImageScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    public ImageScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                               AbsListView.OnScrollListener customListener) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.externalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Resumes on idle whatever the flags are, so a list built with both flags false still
            // calls resume each time it stops.
            case SCROLL_STATE_IDLE:
                imageLoader.resume(view.getContext());
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    imageLoader.pause(view.getContext());
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    imageLoader.pause(view.getContext());
                }
                break;
            default:
                break;
        }
        // Forwarded after the loader call, so the outer listener sees loading already paused or
        // resumed.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing else happens on scroll; only state changes affect loading.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
