package com.yy.peiwan.ui.profile.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The picture taker without editing: the pictures taken or picked go straight back to the screen
 * that asked, as "portrait_clip_key" (the first path; all of them as an array when allPaths).
 */
public class PhotoPickerView implements PictureTakerActivity.TakerView {
    private final Activity activity;
    private final boolean allPaths;
    private final View view;

    public PhotoPickerView(Activity activity, boolean allPaths) {
        this.activity = activity;
        this.allPaths = allPaths;
        this.view = new FrameLayout(activity);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void showPaths(String[] paths, int flag) {
        Intent data = new Intent();
        if (paths != null && paths.length > 0) {
            data.putExtra("portrait_clip_key", paths[0]);
            if (allPaths) {
                data.putExtra("portrait_clip_key", paths);
            }
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    @Override
    public void release2() {
        // holds nothing beyond its empty view
    }
}
