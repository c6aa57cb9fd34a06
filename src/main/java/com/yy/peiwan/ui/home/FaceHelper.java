/*
 * Loads avatars and group logos into RecycleImageView instances through the ImageLoader singleton.
 * It picks a placeholder drawable for each load and adds the circle transform in GIF_OPTIONS for
 * GIF URLs. loadFace chooses between a caller-supplied URL and a built-in face selected by index.
 * getFaceUrl applies the same index rule but returns only the URL, in the friend format.
 */
package com.yy.peiwan.ui.home;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageTransform;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.CircleTransform;
import com.garvato.core.sociaty.SociatyInfo;

public class FaceHelper {

    /**
     * One shared instance passed to every GIF load in this class.
     */
    public static final ImageTransform GIF_OPTIONS = new CircleTransform(false);

    public enum FaceType {
        FriendFace, GroupFace
    }

    public static void loadFace(String faceUrl, int faceIndex, FaceType type,
                                RecycleImageView faceView, ImageOptions options,
                                int size) {

        Logger2.info("FaceHelper", "loadFace url:%s index:%d", faceUrl, faceIndex);

        // FriendFace uses the default portrait placeholder; any other type, meaning GroupFace,
        // uses the group placeholder.
        int defaultRes = R.drawable.default_portrait;
        if (type != FaceType.FriendFace) {
            defaultRes = R.drawable.quntouxiang;
        }

        // An index of 999, or any value at or below 0, takes the image from faceUrl. Any other
        // index selects a built-in face: GroupFace with index 5 loads system image "group_sys_5",
        // while FriendFace with index 5 formats 5 into the friend head URL string resource.
        if (faceIndex == 999 || faceIndex <= 0) {
            if (ImageLoader.isGifUrl(faceUrl)) {
                Logger2.verbose("FaceHelper", "FaceHelper load gif", new Object[0]);
                ImageLoader.getInstance().loadImage(faceUrl, faceView, options, size,
                        defaultRes, GIF_OPTIONS);
            } else {
                ImageLoader.getInstance().loadImage(faceUrl, faceView, options, size, defaultRes);
            }
        } else {
            switch (type) {
                case GroupFace:
                    faceUrl = "group_sys_" + faceIndex;
                    ImageLoader.getInstance().loadSystemImage(faceUrl, faceView, options, defaultRes);
                    break;
                default:
                    faceUrl = AppInfo.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, faceIndex);
                    ImageLoader.getInstance().loadImage(faceUrl, faceView, options, size, defaultRes);
                    break;
            }
        }
    }

    public static void loadFaceByUrl(String faceUrl, RecycleImageView faceView, ImageOptions options,
                                     int size) {
        Logger2.info("FaceHelper", "loadFace url:%s", faceUrl);
        if (ImageLoader.isGifUrl(faceUrl)) {
            Logger2.verbose("FaceHelper", "FaceHelper load gif", new Object[0]);
            ImageLoader.getInstance().loadImage(faceUrl, faceView, options, size,
                    R.drawable.sociaty_default_logo, GIF_OPTIONS);
        } else {
            ImageLoader.getInstance().loadImage(faceUrl, faceView, options, size, R.drawable.sociaty_default_logo);
        }
    }

    public static void loadGroupFace(long groupId, RecycleImageView faceView, ImageOptions options,
                                     int size) {
        // The logo URL is derived from the group id alone, with the sociaty default logo as the
        // placeholder.
        String url = SociatyInfo.getLogoUrl(groupId);

        Logger2.info("FaceHelper", "loadFace groupId:%d ");
        if (ImageLoader.isGifUrl(url)) {
            Logger2.verbose("FaceHelper", "FaceHelper load gif", new Object[0]);
            ImageLoader.getInstance().loadImage(url, faceView, options, size,
                    R.drawable.sociaty_default_logo, GIF_OPTIONS);
        } else {
            ImageLoader.getInstance().loadImage(url, faceView, options, size, R.drawable.sociaty_default_logo);
        }
    }

    /**
     * Uses the same index rule as loadFace for friend faces: index 999 or any value at or below 0
     * returns faceUrl unchanged, while index 3 returns the friend URL format filled with 3.
     */
    public static String getFaceUrl(String faceUrl, int faceIndex) {
        if (faceIndex == 999 || faceIndex <= 0) {
            return faceUrl;
        }

        return AppInfo.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, faceIndex);
    }

}
