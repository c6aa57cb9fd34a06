package com.yy.peiwan.ui.widget.photopicker;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * What the album picker offers: how many pictures may be chosen, the confirm button's text, the
 * pictures already chosen, the colour of its title bar. build() gives the launch extras of
 * AlbumPickActivity (they go on to PhotoPickActivity).
 */
public class PickOptions {
    public static final String PARAMS_PICTURE_AMOUNT = "params_picture_amount";
    public static final String PARAMS_CONFIRM_TEXT = "params_confirm_text";
    public static final String PARAMS_SELECTED_PATHS = "params_selected_paths";
    public static final String PARAMS_THEME_COLOR = "params_theme_color_res_id";
    public static final String PARAMS_BUCKET_ID = "params_bucket_id";
    /** the chosen pictures in the picker's result */
    public static final String RES_SELECTED_PATHS = "result_params_selected_paths";

    private int maxCount = 1;
    private String confirmText;
    private ArrayList<String> selectedPaths;
    private int color;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAMS_PICTURE_AMOUNT, maxCount);
        if (confirmText != null) {
            bundle.putString(PARAMS_CONFIRM_TEXT, confirmText);
        }
        if (selectedPaths != null) {
            bundle.putStringArrayList(PARAMS_SELECTED_PATHS, new ArrayList<>(selectedPaths));
        }
        bundle.putInt(PARAMS_THEME_COLOR, color);
        return bundle;
    }
}
