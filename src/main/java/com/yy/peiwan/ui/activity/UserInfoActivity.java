/*
 * Shows the logged-in user's profile (avatar, nickname, yyId and gender) and handles avatar
 * uploads and nickname edit results. initData uses the cached login user info when there is one;
 * otherwise it requests the info, and the answer arrives through onRequestDetailUserInfo. An
 * avatar change goes from the action sheet built in initPhotoOptions to PhotoPicker, comes back
 * through onActivityResult to reqUploadPortrait, and ends in onUploadPortrait, which updates the
 * user, the IM friend record and the saved last-login account. The userInfo field is shared by all
 * these steps and is the object that edits and uploads change.
 */
package com.yy.peiwan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivityNew;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 个人资料
 *
 */

public class UserInfoActivity extends BaseActivityNew implements View.OnClickListener {

    ActionBar actionBar;
    CircleImageView avatarView;
    TextView nickNameText;
    TextView ageText;//YYID
    View avatarLayout;
    View nickNameLayout;
    View sexLayout;
    View ageLayout;
    View signLayout;

    /**
     * The current user's info. onRequestDetailUserInfo replaces it, and nickname edits and
     * portrait uploads change it in place.
     */
    private UserInfo userInfo;
    private List<DialogItem> photoOptions;
    private LoadingDialog uploadDialog;
    private DialogManager actionSheet;
    TextView genderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        actionBar = (ActionBar) findView(R.id.action_bar);
        avatarView = (CircleImageView) findView(R.id.circle_iv);
        nickNameText = (TextView) findView(R.id.nick_name_tv);
        ageText = (TextView) findView(R.id.age_tv);

        // Shown while a portrait upload runs and dismissed in onUploadPortrait.
        uploadDialog = new LoadingDialog(this, getString(R.string.str_profile_upload_icon), 10 * 1000L);
        // The options are built here so photoOptions is ready before the first avatar tap.
        initPhotoOptions();
    }

    @Override
    protected void initData() {
        // A cache hit fills the views at once. A miss leaves them empty until
        // onRequestDetailUserInfo answers for this uid.
        userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (userInfo != null) {
            String iconUrl;
            // Picks the first non-empty url in the order 100x100, iconUrl, 144x144, 640x640. For
            // example, with only iconUrl_144_144 set the result is the 144 url, and with none set
            // it is the empty string. The same chain is repeated in onUploadPortrait and
            // onRequestDetailUserInfo.
            if (CollectionUtils.isEmpty(userInfo.iconUrl_100_100)) {
                if (CollectionUtils.isEmpty(userInfo.iconUrl)) {
                    if (CollectionUtils.isEmpty(userInfo.iconUrl_144_144)) {
                        if (CollectionUtils.isEmpty(userInfo.iconUrl_640_640)) {
                            iconUrl = "";
                        } else {
                            iconUrl = userInfo.iconUrl_640_640;
                        }
                    } else {
                        iconUrl = userInfo.iconUrl_144_144;
                    }
                } else {
                    iconUrl = userInfo.iconUrl;
                }
            } else {
                iconUrl = userInfo.iconUrl_100_100;
            }
            Logger2.debug("personalInfo", "url :%s", iconUrl);
            FaceHelper.loadFace(iconUrl, userInfo.iconIndex, FaceHelper.FaceType.FriendFace,
                    avatarView, ImageOptions.getDefault(), R.drawable.default_portrait);
            nickNameText.setText(userInfo.nickName);
            ageText.setText(String.valueOf(userInfo.yyId));
            setGenderText(userInfo);
        } else {
            long uid = CoreManager.getAuthCore().getUserId();
            CoreManager.getUserCore().requestDetailUserInfo(uid, false);
        }
    }


    @Override
    protected void initListeners() {
        actionBar.setOnTitleClickListener(this);
        avatarLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view == actionBar.getLeftView() || view == actionBar.getRightView()) {
        } else if (view == avatarLayout) {
            // The action sheet opens only when the auth core reports isDisconnectButHaveLogined as
            // true; otherwise an avatar tap does nothing.
            if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                getActionSheet().show(null, photoOptions, getString(R.string.str_cancel));
            }
        } else if (view == sexLayout) {
        } else if (view == ageLayout) {
        } else if (view == signLayout) {
        } else if (view == nickNameLayout) {
        }

    }

    /**
     * Any gender other than Male, including an unset one, shows 女.
     */
    private void setGenderText(UserInfo userInfo) {
        if (userInfo.gender == UserInfo.Gender.Male) {
            genderText.setText("男");
        } else {
            genderText.setText("女");
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onUploadPortrait(String requestId, Map<String, String> icons, RequestError error) {
        // The dialog is dismissed before the outcome is checked, so it closes on both success and
        // failure.
        uploadDialog.dismiss();
        if (error != null) {
            Logger2.debug(this, "on onUploadPortrait error =" + error);
            ToastUtils.show(R.string.str_upload_portrait_failed);
        } else {
            Logger2.debug(this, "on onUploadPortrait response icons =" + icons);
            if (userInfo != null) {
                // Only the 100*100 url is copied into userInfo. The IM friend record below takes
                // the 100*100, 144*144 and 640*640 urls, plus 60*60 as its basic url.
                userInfo.iconUrl_100_100 = icons.get("100*100");
                userInfo.iconIndex = -1;
                ImFriendInfo imFriendInfo = CoreManager.getCore(IImFriendCore.class)
                        .getFriendInfo(CoreManager.getAuthCore().getUserId());
                if (imFriendInfo != null) {
                    imFriendInfo.headPhotoUrl = icons.get("100*100");
                    imFriendInfo.headPhotoUrl_basic = icons.get("60*60");
                    imFriendInfo.headPhotoUrl_100_100 = icons.get("100*100");
                    imFriendInfo.headPhotoUrl_144_144 = icons.get("144*144");
                    imFriendInfo.headPhotoUrl_640_640 = icons.get("640*640");
                    Object mObj = new Object();
                    DbManager.getDb(IImDbCore.class).updateFriendInfo(imFriendInfo, mObj);

                }
                // The last-login account gets the same fallback url, so its saved icon matches the
                // new avatar.
                AccountInfo lastLoginAccount = CoreManager.getAuthCore().getLastLoginAccount();
                if (lastLoginAccount != null) {
                    String iconUrl;
                    // iconUrl_100_100 was just set, so this picks the new 100*100 url. If the
                    // server map had no such key, get returns null and the chain falls through to
                    // the older urls.
                    if (CollectionUtils.isEmpty(userInfo.iconUrl_100_100)) {
                        if (CollectionUtils.isEmpty(userInfo.iconUrl)) {
                            if (CollectionUtils.isEmpty(userInfo.iconUrl_144_144)) {
                                if (CollectionUtils.isEmpty(userInfo.iconUrl_640_640)) {
                                    iconUrl = "";
                                } else {
                                    iconUrl = userInfo.iconUrl_640_640;
                                }
                            } else {
                                iconUrl = userInfo.iconUrl_144_144;
                            }
                        } else {
                            iconUrl = userInfo.iconUrl;
                        }
                    } else {
                        iconUrl = userInfo.iconUrl_100_100;
                    }
                    lastLoginAccount.iconUrl = iconUrl;
                    CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(lastLoginAccount));
                    // The avatar view is reloaded only inside this branch, so without a saved
                    // last-login account the new picture is not shown here.
                    FaceHelper.loadFace(iconUrl, userInfo.iconIndex, FaceHelper.FaceType.FriendFace,
                            avatarView, ImageOptions.getDefault(), R.drawable.default_portrait);
                }
            }
            // The success toast also shows when userInfo is null and nothing was updated.
            ToastUtils.show(R.string.str_upload_portrait_success);
        }
        // Runs on both outcomes. The request id is handed to removeFile as a path.
        FileUtils.removeFile(requestId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edit results are handled before the RESULT_OK check because they come back with result
        // code 2, not RESULT_OK (-1), and the early return would otherwise drop them.
        super.onActivityResult(requestCode, resultCode, data);

        // editInfo;
        handleEditResult(requestCode, resultCode, data);

        // portrait;
        if (resultCode != RESULT_OK) {
            Logger2.error(this, "return is not ok,resultCode=%d", resultCode);
            return;
        }
        if (data == null) {
            return;
        }
        // Request codes 2010 and 2011 are the local-picture and camera picks started in
        // initPhotoOptions. Both return a file path under portrait_clip_key.
        switch (requestCode) {
            case 2011:
            case 2010:
                String clipPath = data.getStringExtra("portrait_clip_key");
                if (clipPath != null) {
                    if (!StringUtils.isEmpty(clipPath)) {
                        uploadDialog.show();
                        // The upload result comes back through onUploadPortrait, which closes the
                        // dialog shown here.
                        CoreManager.getUserCore().reqUploadPortrait(clipPath, userInfo);
                        Logger2.error(this, "clipPath=%s", clipPath);
                    } else {
                        Logger2.info(this, "abc no portrait picture info.");
                    }
                }
                break;
        }
    }

    private void handleEditResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // Only result code 2 is handled. It carries a new nickname in result_input_text, which is
        // shown, stored in userInfo and sent with requestEditUser, so userInfo must be non-null by
        // then.
        switch (resultCode) {
            case 2:
                String inputText = data.getStringExtra("result_input_text");
                nickNameText.setText(inputText);
                userInfo.nickName = inputText;
                CoreManager.getUserCore().requestEditUser(userInfo);
                Logger2.error(this, "requestEditUser : inputText:%s,nickName:%s", inputText, userInfo.nickName);
                break;
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean complete, CoreError coreError) {
        // Replies for other uids are ignored. For the current user the reply replaces userInfo and
        // refreshes the name, yyId, gender and avatar.
        if (CoreManager.getAuthCore().getUserId() == uid) {
            this.userInfo = userInfo;
            nickNameText.setText(this.userInfo.nickName);
            ageText.setText(String.valueOf(userInfo.yyId));
            setGenderText(this.userInfo);
            Logger2.error(this, "modify sex:%s， nickName:%s", this.userInfo.gender, userInfo.nickName);

            String iconUrl;
            if (CollectionUtils.isEmpty(this.userInfo.iconUrl_100_100)) {
                if (CollectionUtils.isEmpty(this.userInfo.iconUrl)) {
                    if (CollectionUtils.isEmpty(this.userInfo.iconUrl_144_144)) {
                        if (CollectionUtils.isEmpty(this.userInfo.iconUrl_640_640)) {
                            iconUrl = "";
                        } else {
                            iconUrl = this.userInfo.iconUrl_640_640;
                        }
                    } else {
                        iconUrl = this.userInfo.iconUrl_144_144;
                    }
                } else {
                    iconUrl = this.userInfo.iconUrl;
                }
            } else {
                iconUrl = this.userInfo.iconUrl_100_100;
            }

            FaceHelper.loadFace(iconUrl, this.userInfo.iconIndex, FaceHelper.FaceType.FriendFace,
                    avatarView, ImageOptions.getDefault(), R.drawable.default_portrait);
        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    public DialogManager getActionSheet() {
        if (actionSheet == null) {
            actionSheet = new DialogManager(this);
        }
        return actionSheet;
    }

    private void initPhotoOptions() {
        // Item order sets the sheet order: local pictures first, then camera. Each item opens
        // PhotoPicker with the request code that onActivityResult matches.
        photoOptions = new ArrayList<>(2);
        photoOptions.add(
                new DialogItem(getString(R.string.str_local_pictures),
                        new DialogItem.DialogItemAction() {
                            @Override
                            public void onAction() {
                                Logger2.error(this, "takePhoto ");
                                PhotoPicker.openPicker(UserInfoActivity.this,
                                        2010, 2, 4);
                            }
                        }));
        photoOptions.add(
                new DialogItem(getString(R.string.str_open_camera),
                        new DialogItem.DialogItemAction() {
                            @Override
                            public void onAction() {
                                PhotoPicker.openPicker(UserInfoActivity.this,
                                        2011, 1, 4);
                            }
                        }));
    }
}
