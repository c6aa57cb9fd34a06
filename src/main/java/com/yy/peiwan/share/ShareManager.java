package com.yy.peiwan.share;

import android.support.v4.app.FragmentManager;

import com.yy.common.mLog.Logger;

/**
 * Opens the share sheet (SharePopupWindow) for what a page asks to share, one sheet at a time.
 */
public class ShareManager {

    private static final String TAG = "ShareManager";
    private static final String DIALOG_TAG = "share_popup";

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    private ShareManager() {
    }

    /**
     * Nothing opens while a sheet is still up, or committed and not yet added (isShowing).
     */
    public void showShareDialog(FragmentManager fragmentManager, ShareModel shareModel) {
        if (fragmentManager == null || shareModel == null) {
            Logger.info(TAG, "showShareDialog without fragment manager or model");
            return;
        }
        if (SharePopupWindow.isShowing || fragmentManager.findFragmentByTag(DIALOG_TAG) != null) {
            Logger.info(TAG, "share sheet already showing");
            return;
        }
        SharePopupWindow dialog = SharePopupWindow.newInstance(true, shareModel);
        fragmentManager.beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
        SharePopupWindow.isShowing = true;
    }
}
