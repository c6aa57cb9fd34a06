/*
 * Shows one image, given as a URL or a local path, in a zoomable PhotoView and reports taps and
 * long presses to an optional DetailListener. The value travels from newInstance through the
 * fragment arguments to onCreate. onCreateView then wires the listeners and chooses how to load
 * it.
 */
package com.yy.peiwan.im.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.richtext.media.MediaPathUtil;
import com.yy.common.ui.widget.photoView.PhotoView;
import com.yy.common.ui.widget.photoView.PhotoViewAttacher;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;

public class ImageDetailFragment extends BaseFragment{
    private PhotoView photoView;
    private String imageUrl;
    private DetailListener detailListener;

    public static ImageDetailFragment newInstance(String url) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments imageUrl stays null and is still passed to the loading checks in
        // onCreateView.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.photo_container);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v2) {
                // The listener field is read at tap time, so it may be set before or after the
                // view is created.
                if (detailListener!=null){
                    detailListener.onPhotoTap();
                }
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (detailListener!=null){
                    detailListener.onLongPress();
                }
                // Reports the long click as not consumed after notifying the listener.
                return false;
            }
        });
        // Values that are not URLs go to displayPlaceholder, non-GIF URLs go to display with a
        // default drawable, and GIF URLs go to onImageReady, whose body is empty in this class.
        if (!MediaPathUtil.isUrl(imageUrl)){
            loadPlaceholderImage();
        }else {
            if (!ImageLoader.isGif(imageUrl)){
                loadImage();
            }else {
                onImageReady();
            }
        }
        return v;
    }

    public void  loadImage(){
        ImageLoader.getInstance().display(imageUrl,photoView, ImageConfig.defaultOptions(),R.drawable.icon_default_live);
    }

    public void loadPlaceholderImage(){
        ImageLoader.getInstance().displayPlaceholder(imageUrl,photoView, ImageConfig.defaultOptions(),R.drawable.icon_default_live);
    }

    public void onImageReady(){

    }

    public void setDetailListener(DetailListener detailListener){
        this.detailListener = detailListener;
    }

    public interface DetailListener{
        public void onPhotoTap();

        public void onLongPress();
    }
}
