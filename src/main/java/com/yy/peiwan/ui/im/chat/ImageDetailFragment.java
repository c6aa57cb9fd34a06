/*
 * Shows one chat image in a zoomable PhotoView. newInstance stores the image address under url,
 * and onCreate reads it back, giving null when there are no arguments. onCreateView wires tap and
 * long-press forwarding, then picks a loader by address type. Gestures reach the owner only
 * through the ImageClickListener set with setImageClickListener, which is checked at event time,
 * so it can be attached after the view exists.
 */
package com.yy.peiwan.ui.im.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.richtext.media.MediaConfig;
import com.yy.mobile.richtext.media.MediaUtils;
import com.yy.mobile.ui.widget.photoView.PhotoView;
import com.yy.mobile.ui.widget.photoView.PhotoViewHelper.OnPhotoTapListener;
import com.yy.mobile.util.ScreenUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;

/**
 * fragment，显示聊天图片
 */
public class ImageDetailFragment extends BaseFragment {
    private String imageUrl;
    private PhotoView photoView;
    private ImageClickListener imageClickListener;//点击查看大图事件

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        this.photoView = (PhotoView) v.findViewById(R.id.photo_container);

        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (imageClickListener != null) {
                    imageClickListener.onPhotoTap();
                }
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onPhotoLongPress();
                }
                // Returning false reports the long click as not handled.
                return false;
            }
        });
        // Non-network paths load from local storage. Network GIFs go through getGifBitmap without a
        // transform, and other network URLs through loadImage.
        if (!MediaUtils.isNetworkUrl(imageUrl)) {
            getLoacalBitmap();
        } else {
            if (!ImageLoader.isGifUrl(imageUrl)) {
                loadImage();
            } else {
                getGifBitmap();
            }
        }

        return v;
    }

    /**
     * Used for network images that are not GIFs; it passes 0 in the second drawable slot, where
     * getGifBitmap passes the default drawable, along with the shared media options.
     */
    public void loadImage() {
        ImageLoader.getInstance().displayImage(imageUrl, photoView, ImageOptions.getDefault(),
                R.drawable.icon_default_live, 0, MediaConfig.getInstance().getOptions(),
                null, null);
    }

    /**
     * Loads a non-network path through displayLocalImage, with icon_default_live as its drawable
     * argument.
     */
    public void getLoacalBitmap() {
        ImageLoader.getInstance().displayLocalImage(imageUrl, photoView,
                ImageOptions.getDefault(), R.drawable.icon_default_live);
    }

    /**
     * Used for network GIFs; it is the same call as loadImage except that the default drawable
     * also fills the second drawable slot.
     */
    public void getGifBitmap() {
        ImageLoader.getInstance().displayImage(imageUrl,
                photoView, ImageOptions.getDefault(),
                R.drawable.icon_default_live,
                R.drawable.icon_default_live, MediaConfig.getInstance().getOptions(),
                null, null);
    }

    /**
     * Adjusts zoom for small images: when both sides are under half the screen, the image is shown
     * unscaled in the center and the maximum and medium zoom levels each rise by 2. On a 1080x1920
     * screen a 400x600 bitmap qualifies (400 < 540 and 600 < 960), while a 600x600 bitmap does
     * not. The bitmap must be non-null.
     */
    public void initView(Bitmap bitmap){
        int phoneWidth = ScreenUtil.getScreenWidth(getActivity());
        int phoneHeight = ScreenUtil.getScreenHeight(getActivity());

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if(w < phoneWidth / 2 && h < phoneHeight / 2) {
            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setMaximumScale(photoView.getMaximumScale()+2);
            photoView.setMediumScale(photoView.getMediumScale()+2);
        }
    }

    /**
     * Callbacks for a single tap and a long press on the photo.
     */
    public interface ImageClickListener {
        void onPhotoTap();

        void onPhotoLongPress();
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }


}
