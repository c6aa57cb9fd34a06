/*
 * Settings screen for a mobile channel's name and logo, opened from the channel center with the
 * name, id and logo as extras. Renames go through MobileChannelSetNameActivity under request code
 * 101. Logos are picked by PhotoPicker under 2010 or 2011 and uploaded through IUploadBS2Core;
 * onUploadFinish then applies the URL with changeMobileChannelLogo, and updateMobileChannelInfo
 * reports the change. Both paths write into the shared resultIntent and set result code 111, so a
 * rename and a logo change made in one visit return together.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.utils.FileUtil;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.bs2.IUploadBS2Client;
import com.garvato.core.bs2.IUploadBS2Core;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MobileChannelCenterChannelSettingActivity extends BaseActivity {

    private SimpleRightTextTitleBar titleBar;
    private RelativeLayout channelNameRow;
    private TextView channelNameText;
    private TextView channelIdText;
    private LoadingDialog loadingDialog;
    /**
     * Filled once by initLogoDialogItems with the gallery and camera choices that the logo row
     * shows.
     */
    private List<DialogItem> logoDialogItems = new ArrayList<>();
    /**
     * Path of the cropped image returned by the picker.
     */
    private String clipPath = null;
    private String channelId;
    /**
     * channelId followed by a random string from IUploadBS2Core, passed to upload as its key.
     */
    private String uploadKey = "";
    private RecycleImageView channelLogoView;
    /**
     * URL reported by the last handled upload. updateMobileChannelInfo returns it to the caller
     * only when it is non-empty.
     */
    private String newLogoUrl = "";
    /**
     * Created on the first change and reused, so the name and logo extras accumulate in one
     * result.
     */
    private Intent resultIntent = null;
    private TextView pcChannelIdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_mobilechannel_center_channel_setting);

        channelNameRow = (RelativeLayout) findViewById(R.id.rl_mobile_channle_name);
        channelNameText = (TextView) findViewById(R.id.mobile_channel_name);
        channelIdText = (TextView) findViewById(R.id.mobile_channel_id);
        channelLogoView = (RecycleImageView) findViewById(R.id.iv_icon_mobile_channel);
        pcChannelIdText = (TextView) findViewById(R.id.pc_channel_id);

        loadingDialog = new LoadingDialog(this, getString(R.string.str_profile_upload_icon), 10 * 1000L);

        String channelName = getIntent().getStringExtra("channelName");
        // The intent's channelId is used for the id text only when no current mobile channel
        // exists. It is also the prefix of the upload key.
        channelId = getIntent().getStringExtra("channelId");
        String channelLogo = getIntent().getStringExtra("channelLogo");
        channelNameText.setText(channelName);

        initChannelInfo();
        initTitleBar();
        initNameClick();

        if (!StringUtils.isEmpty(channelLogo)) {
            ImageLoader.getInstance().loadImage(channelLogo, channelLogoView, ImageOptions.defaultOptions(), R.drawable.icon_mobile_channel_logo_loading);
        }

        initLogoDialogItems();

        findViewById(R.id.rl_channel_logo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialogManager().showItemListDialog("修改手频LOGO", logoDialogItems, getString(R.string.str_cancel));
            }
        });
    }

    private void initChannelInfo() {
        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        if (mobileChannelInfo != null) {
            // The current core channel id takes precedence over the intent extra.
            channelIdText.setText(mobileChannelInfo.channelId);
        } else {
            channelIdText.setText(channelId);
        }

        ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
        // Without a current channel, the PC id text is left as the layout sets it.
        if (channelInfo != null) {
            pcChannelIdText.setText(String.valueOf(channelInfo.getShortId()));
        }
    }

    private void initNameClick() {
        channelNameRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileChannelCenterChannelSettingActivity.this, MobileChannelSetNameActivity.class);
                // 1002 is passed to the name screen as REQUEST_PAGE. Request code 101 is handled
                // in onActivityResult.
                intent.putExtra("REQUEST_PAGE", 1002);
                intent.putExtra("channelName", channelNameText.getText().toString());
                intent.putExtra("channelId", channelIdText.getText().toString());

                ActivityNavigator.navigateForResult(getContext(), intent, 101);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.error("MobileChannelCenterChannelSettingActivity", "======================requestCode=" + requestCode);
        Logger2.error("MobileChannelCenterChannelSettingActivity", "======================resultCode=" + resultCode);
        if (101 == requestCode) {
            Logger2.error("MobileChannelCenterChannelSettingActivity", "======================REQUEST_CODE_CHANNEL_NAME");
            if (data != null) {
                Logger2.error("MobileChannelCenterChannelSettingActivity", "======================channelName=" + data.getStringExtra("channelName"));
            } else {
                Logger2.error("MobileChannelCenterChannelSettingActivity", "======================data=null");
            }

            // Any returned data updates the name, whatever the result code, and sets result 111
            // for the caller.
            if (data != null) {
                channelNameText.setText(data.getStringExtra("channelName"));
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }

                resultIntent.putExtra("channelName", channelNameText.getText().toString());
                setResult(111, resultIntent);
            }
        }


        // The picker branches below read extras, so a result without data stops here.
        if (data == null) {
            return;
        }

        // 2010 and 2011 are the gallery and camera request codes from initLogoDialogItems.
        if (requestCode == 2010 || requestCode == 2011) {
            clipPath = data.getStringExtra("portrait_clip_key");

            if (!isNetworkAvailable()) {
                // Offline, the cropped file is deleted and no upload starts.
                FileUtil.deleteFile(clipPath);
                checkNetToast();
            } else {
                // 进行上传, 显示正在上传
                if (clipPath != null) {
                    if (!StringUtils.isEmpty(clipPath)) {
                        // The dialog is dismissed by onUploadFinish or by one of the logo-change
                        // callbacks.
                        loadingDialog.show();

                        uploadKey = "" + channelId + CoreManager.getCore(IUploadBS2Core.class).getRandomStr();
                        UserInfo loginUser = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
                        if (loginUser != null) {

                            // The user id is narrowed to int with intValue before it is passed to
                            // upload.
                            int loginUserId = Long.valueOf(loginUser.userId).intValue();

                            CoreFactory.getCore(IUploadBS2Core.class).upload(
                                    "user_icon",
                                    loginUserId, clipPath, uploadKey);

                            Logger2.error(this, "clipPath=%s", clipPath);
                        }

                    } else {
                        Logger2.info(this, "xyz no portrait picture info.");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("手频名称");
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MobileChannelCenterChannelSettingActivity.this.finish();
            }
        });
    }

    private void initLogoDialogItems() {
        DialogItem pictureDialogItem = new DialogItem(getString(R.string.str_local_pictures), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                // 2010 is the gallery request code and 2011 below is the camera one.
                // onActivityResult treats both alike.
                PhotoPicker.pickPhoto(MobileChannelCenterChannelSettingActivity.this, 2010, 2, 4);
            }
        });
        logoDialogItems.add(pictureDialogItem);

        DialogItem cameraDialogItem = new DialogItem(getString(R.string.str_open_camera), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                PhotoPicker.pickPhoto(MobileChannelCenterChannelSettingActivity.this, 2011, 1, 4);
            }
        });
        logoDialogItems.add(cameraDialogItem);
    }

    /**
     * 更新手频LOGO成功回调
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo info) {
        // Any logo-change success dismisses the dialog, but the result is updated only when an
        // upload URL is held.
        loadingDialog.dismiss();
        if (!StringUtils.isEmpty(newLogoUrl)) {

            if (resultIntent == null) {
                resultIntent = new Intent();
            }

            resultIntent.putExtra("updateChannelLogo", newLogoUrl);
            // The same code 111 as the rename path, so the caller's onActivityResult picks up
            // updateChannelLogo.
            setResult(111, resultIntent);
            ImageLoader.getInstance().loadImage(newLogoUrl, channelLogoView, ImageOptions.defaultOptions(), R.drawable.icon_mobile_channel_logo_loading);
        }
    }

    /**
     * 更新手频LOGO失败回调
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyChangeMobileChannelLogoFail() {
        loadingDialog.dismiss();
        this.toast("更新手频LOGO失败");
    }

    /**
     * 更新手频LOGO异常回调
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyChangeMobileChannelLogoError() {
        loadingDialog.dismiss();
        this.toast("更新手频LOGO时发生异常,请稍后再试");
    }

    /**
     * @param fileType 文件类型
     */
    @CoreEvent(coreClientClass = IUploadBS2Client.class)
    public void onUploadFinish(String fileType, String url, String key, CoreError coreError) {

        // Dismissed for every upload finish event, before the type and key check.
        loadingDialog.dismiss();

        // Only finish events of type "user_icon" whose key equals clipPath are handled. Others are
        // ignored once the dialog is closed.
        if ("user_icon".equals(fileType) && key != null && key.equals(clipPath)) {
            // Stored before the error check. The logo change is requested only when there is no
            // error and the URL is non-empty, and its outcome arrives through this class's
            // IGameVoiceClient callbacks.
            newLogoUrl = url;
            if (coreError == null) {
                if (StringUtils.isEmpty(url)) {
                    this.toast("更新手频LOGO时发生异常,请稍后再试");
                } else {
                    CoreFactory.getCore(IGameVoiceCore.class).changeMobileChannelLogo(url);
                }
            } else {
                this.toast("更新手频LOGO时发生异常,请稍后再试");
            }
        }
    }
}
