/*
 * Shows a bottom-anchored share sheet as a DialogFragment. newInstance packs a dim flag and a
 * ShareModel into the arguments, onCreate reads them back, onCreateDialog styles the window, and
 * onCreateView fills a grid where the tapped position picks the platform. A tap builds share
 * parameters from the model, hands them to ShareSDK and then dismisses the dialog. The grid
 * position, the PlatformType indices and getPlatformName's switch all use the same 0, 1, 2
 * numbering, so they must be changed together. The static isShowing flag is shared by all
 * instances and is cleared when the view is destroyed.
 */
package com.yy.peiwan.share;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yy.common.mLog.Logger;
import com.yy.common.util.AppContextHolder;
import com.yy.peiwan.R;

import java.util.HashMap;

public class SharePopupWindow extends DialogFragment {

    private View rootView;
    private ShareModel shareModel;
    private Platform.ShareParams shareParams;
    /**
     * Read from the arguments in onCreate; when true, onCreateDialog dims the screen behind the
     * sheet.
     */
    private boolean dimBackground = false;

    public static boolean isShowing = false;

    /**
     * Inputs go into the arguments bundle rather than fields so they survive the system
     * re-creating the fragment, which is why ShareModel must be Serializable.
     */
    public static SharePopupWindow newInstance(boolean dimBg, ShareModel mode) {
        SharePopupWindow dialog = new SharePopupWindow();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasDimBehind", dimBg);
        bundle.putSerializable("mode_tag", mode);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取参数
        dimBackground = getArguments().getBoolean("hasDimBehind");
        // These keys must match the ones written in newInstance.
        shareModel = (ShareModel) getArguments().getSerializable("mode_tag");
        // The theme is full-screen and title-less, and onCreateDialog then shrinks the window to
        // wrap its content.
        setStyle(DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this has to happen here
        // rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 设置Content前设定
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent); // 透明
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);   //修改整个dialog的window
        // The sheet spans the full width and takes the height of its content, and the bottom
        // gravity set above pins it to the screen's lower edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // dimAmount runs from 0 (no dim) to 1 (fully dark). It only takes effect while
        // FLAG_DIM_BEHIND is set, so both steps are needed.
        if (dimBackground) {
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            params.dimAmount = 0.6f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.share_layout, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.share_gridview);
        // A transparent selector hides the default highlight on pressed grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(new ShareGridAdapter(getContext()));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter position doubles as the platform index, so ShareGridAdapter's item
                // order must match getPlatformName.
                shareToPlatform(i);
                // dismissAllowingStateLoss lets the dismiss go through even after the activity has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

    private void shareToPlatform(int position) {

        // Looks up the ShareSDK platform by the name mapped from the position, using the
        // application context.
        Platform currentPlatform = ShareSDK.getPlatform(AppContextHolder.getInstance().getAppContext(), getPlatformName(position));

        if (currentPlatform.isClientValid()) {
            // The listener only logs the outcome; nothing is reported back to the caller.
            currentPlatform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Logger.info(this, "kpx Share onComplete=====");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Logger.info(this, "kpx Share onError=====" + throwable.toString());
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Logger.info(this, "kpx Share onCancel=====");
                }
            });

            prepareShareParams(position);
            Logger.info(this, "shareModel " + shareParams.toString());
            currentPlatform.share(shareParams);
        } else {
            // Only the WeChat targets show a not-installed toast; when QQ's client is not valid,
            // nothing is shown.
            if (getPlatformName(position).equals(Wechat.NAME) || getPlatformName(position).equals(WechatMoments.NAME)) {
                com.yy.peiwan.baseui.widget.toast.ToastUtils.show("手机未安装微信");
            }
        }
    }

    /**
     * Builds shareParams only while it is null, so later calls keep the first result.
     */
    public void prepareShareParams(int position) {

        if (shareParams == null) {

            Platform.ShareParams shareParam = new Platform.ShareParams();
            shareParam.setShareType(Platform.SHARE_WEBPAGE);

            // For Moments the text is appended straight onto the title with no separator, e.g.
            // title "A" and text "B" give the title "AB".
            if (position == PlatformType.WechatMoments.inValue()) {
                StringBuilder builder = new StringBuilder();
                builder.append(shareModel.getTitle()).append(shareModel.getText());
                shareParam.setTitle(builder.toString());
            } else {
                shareParam.setTitle(shareModel.getTitle());
                shareParam.setText(shareModel.getText());
            }

            // QQ receives the link as the title URL; the other platforms receive it as the page
            // URL.
            if (position == PlatformType.QQ.inValue()) {
                shareParam.setTitleUrl(shareModel.getUrl());
            } else {
                shareParam.setUrl(shareModel.getUrl());
            }

            shareParam.setImageUrl(shareModel.getImageUrl());
            shareParams = shareParam;
        }
    }


    /**
     * Maps a grid position to a ShareSDK platform name in the same order as PlatformType.
     */
    private String getPlatformName(int i) {

        String name = "";
        switch (i) {
            case 0:
                name = "Wechat";
                break;

            case 1:
                name = "WechatMoments";
                break;

            case 2:
                name = "QQ";
                break;
        }

        return name;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
    }

    /**
     * These indices match grid positions and getPlatformName's cases, and inValue exposes them for
     * comparison with a tapped position.
     */
    public enum PlatformType {
        Wechat(0),
        WechatMoments(1),
        QQ(2);

        private PlatformType(int value) {
            index = value;
        }

        int index;

        public int inValue() {
            return index;
        }
    }
}
