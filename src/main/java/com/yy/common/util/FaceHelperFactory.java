/*
 * Loads an avatar into an ImageView through Glide, picking one of three sources: a built-in group
 * drawable, a friend avatar URL built from a string format, or the caller's url. One shared
 * ImageViewTarget turns each decoded bitmap into a drawable, optionally clipped to a circle, and
 * logs load failures. GIF urls skip that target so they stay animated.
 */
package com.yy.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.yy.common.R;
import com.yy.common.mLog.Logger;

public class FaceHelperFactory {

    public enum FaceType {
        FriendFace,
        GroupFace,
    }

    /**
     * @param context    context
     * @param url        头像地址
     * @param index      头像id
     * @param type       头像类型
     * @param imageView  显示头像的view
     * @param errorRes   错误时显示的图片
     * @param isCircular 是否是圆形头像
     */
    public static void loadFace(final Context context, String url, int index, FaceType type, final ImageView imageView, int errorRes, final boolean isCircular) {

        // FriendFace gets default_portrait as its placeholder, and any other type (here only
        // GroupFace) gets quntouxiang.
        int portraitResId = type == FaceType.FriendFace ? R.drawable.default_portrait : R.drawable.quntouxiang;

        Logger.log("FaceHelperFactory", "loadFace url :" + url + " index :" + index);

        // Every bitmap branch shares this target. With isCircular a RoundedBitmapDrawable with
        // setCircular(true) clips the bitmap to a circle; otherwise it is wrapped unchanged in a
        // BitmapDrawable.
        ImageViewTarget<Bitmap> target = new ImageViewTarget<Bitmap>(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                if (isCircular) {
                    RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    rounded.setCircular(true);
                    imageView.setImageDrawable(rounded);
                } else {
                    imageView.setImageDrawable(new BitmapDrawable(context.getResources(), resource));
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The super call lets ImageViewTarget show the error drawable before the failure
                // is logged.
                super.onLoadFailed(e, errorDrawable);
                Logger.log("FaceHelperFactory", "load face failed :" + e);
            }
        };
        // Only a positive index other than 999 selects a system avatar; 999, 0 or a negative index
        // falls through to loading url.
        if (index != 999 && index > 0) {
            switch (type) {
                case GroupFace: {
                    // Group system avatars are built-in drawables keyed by index, so index 3 gives
                    // the drawable "group_sys_3".
                    String sysUrl = "group_sys_" + index;
                    // getIdentifier returns 0 when no drawable has that name, and that 0 is passed
                    // to Glide as the resource id.
                    int sysRes = context.getResources().getIdentifier(sysUrl, "drawable", context.getPackageName());
                    Glide.with(context).load(sysRes).asBitmap().placeholder(portraitResId).centerCrop().dontAnimate().into(target);
                    break;
                }
                default: {
                    // The index fills the format string read through ContextHolder's app context,
                    // not the passed context, so index 7 yields that format with 7 substituted.
                    String sysUrl = ContextHolder.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, index);
                    Glide.with(context).load(sysUrl).asBitmap().error(errorRes).placeholder(portraitResId).centerCrop().dontAnimate().into(target);
                    break;
                }
            }
        } else {
            // GIFs go straight into imageView without asBitmap so Glide keeps the animation, which
            // means isCircular has no effect here and failures are not logged by the target.
            if (ImageUtil.isGif(url)) {
                Logger.logFormat("FaceHelper", "FaceHelper load gif", new Object[0]);
                Glide.with(context).load(url).error(errorRes).placeholder(portraitResId).centerCrop().dontAnimate().into(imageView);
            } else {
                Glide.with(context).load(url).asBitmap().error(errorRes).placeholder(portraitResId).centerCrop().dontAnimate().into(target);
            }
        }

    }
}
