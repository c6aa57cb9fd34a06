/*
 * Starts PictureTakerActivity for a result, passing the take method and page style as extras;
 * every other public method only forwards to pickPhoto with its arguments unchanged, so all of
 * them behave the same.
 */
package com.yy.peiwan.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.yy.peiwan.ui.profile.takephoto.PictureTakerActivity;

/**
 * Takes a picture for a screen through PictureTakerActivity: takeMethod 1 the camera, 2 the
 * gallery, 3 the album; style is the PictureTakerActivity.ACT_STYLE_* of the page. The clipped
 * picture comes back to onActivityResult(requestCode) as the "portrait_clip_key" extra.
 */
public class PhotoPicker {

    public static void pickPhoto(Activity activity, int requestCode, int takeMethod, int style) {
        Intent intent = new Intent(activity, PictureTakerActivity.class);
        // takeMethod and style are passed through without any check, so any value reaches
        // PictureTakerActivity as given.
        intent.putExtra(PictureTakerActivity.ARG_KEY_TAKEN_METHOD, takeMethod);
        intent.putExtra(PictureTakerActivity.ARG_KEY_STYLE, style);
        // The clipped picture arrives in the calling activity's onActivityResult under this
        // requestCode, so callers should use a code distinct from their other requests.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Forwards unchanged; calling this or pickPhoto makes no difference.
     */
    public static void pick(Activity activity, int requestCode, int takeMethod, int style) {
        pickPhoto(activity, requestCode, takeMethod, style);
    }

    public static void pickPortrait(Activity activity, int requestCode, int takeMethod, int style) {
        pickPhoto(activity, requestCode, takeMethod, style);
    }

    public static void pickImage(Activity activity, int requestCode, int takeMethod, int style) {
        pickPhoto(activity, requestCode, takeMethod, style);
    }

    public static void startPicker(Activity activity, int requestCode, int takeMethod, int style) {
        pickPhoto(activity, requestCode, takeMethod, style);
    }

    public static void startPick(Activity activity, int requestCode, int takeMethod, int style) {
        pickPhoto(activity, requestCode, takeMethod, style);
    }

    public static void openPicker(Activity activity, int requestCode, int takeMethod, int style) {
        pickPhoto(activity, requestCode, takeMethod, style);
    }
}
