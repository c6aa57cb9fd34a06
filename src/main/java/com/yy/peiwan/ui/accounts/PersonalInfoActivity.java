/*
 * Lets the logged-in user view and edit their profile: avatar, nickname, gender, birthday and
 * signature. The cached user record is shown at startup; if there is none, full details are
 * requested and drawn when onRequestDetailUserInfo arrives. Text edits go to InputTextActivity and
 * come back through onActivityResult, and gender and birthday are picked in place. Avatar changes
 * go through PhotoPicker, upload the clipped file, and are finished in onUploadPortrait. Every
 * edit changes the shared userInfo object and sends the whole object back with requestEditUser.
 */
package com.yy.peiwan.ui.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.duowan.mobile.utils.FileUtil;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.baseui.widget.InputTextActivity;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.yy.peiwan.ui.widget.timepickview.TimePopupWindow;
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
import com.garvato.core.utils.IConnectivityCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Profile screen that listens for its own row clicks and for the user-core events marked with
 * CoreEvent.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private View avatarItem;

    private View nickItem;

    private View genderItem;

    private View ageItem;

    private View signatureItem;

    private TextView nickText;

    private TextView genderText;

    private TextView ageText;

    private TextView signatureText;

    private CircleImageView avatarView;

    /**
     * Two entries, local pictures and camera, built once in initAvatarOptions and reused for every
     * avatar dialog.
     */
    private List<DialogItem> avatarOptions;

    private List<DialogItem> genderOptions;

    /**
     * Stays null until the first time the network is found unavailable, when it is inflated from
     * its ViewStub and then only shown or hidden.
     */
    private View noNetworkView;

    /**
     * Record that every edit changes and sends back; it comes from the login cache or is replaced
     * wholesale in onRequestDetailUserInfo.
     */
    private UserInfo userInfo;

    /**
     * Made once here and reused, shown in onActivityResult just before an upload and hidden in
     * onUploadPortrait on success or failure.
     */
    private LoadingDialog loadingDialog;

    ActionBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        titleBar = (ActionBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleClickListener(this);

        // The loading dialog gets the upload-icon text and 10 * 1000L as its last argument.
        loadingDialog = new LoadingDialog(this, getString(R.string.str_profile_upload_icon), 10 * 1000L);

        ageText = (TextView) findViewByIdCompat(R.id.age_tv);
        avatarView = (CircleImageView) findViewById(R.id.user_avatar);
        nickText = (TextView) findViewById(R.id.user_nick);
        genderText = (TextView) findViewById(R.id.user_gender);
        signatureText = (TextView) findViewById(R.id.signature_tv);

        avatarItem = findViewById(R.id.avatar_item);
        nickItem = findViewById(R.id.nick_item);
        genderItem = findViewById(R.id.gender_item);
        ageItem = findViewByIdCompat(R.id.age_item);
        signatureItem = findViewByIdCompat(R.id.signature_item);

        // With a cached record the screen fills itself now; otherwise it asks for the current
        // user's details, and the views stay empty until onRequestDetailUserInfo arrives.
        userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (null != userInfo) {
            // Picks the first non-empty icon URL in the order 100x100, plain, 144x144, 640x640,
            // else "". For example, with the first two empty and a 144x144 URL set, the 144x144
            // URL is used.
            String url = userInfo.iconUrl_100_100;
            if (CollectionUtils.isEmpty(url)) {
                if (CollectionUtils.isEmpty(userInfo.iconUrl)) {
                    if (CollectionUtils.isEmpty(userInfo.iconUrl_144_144)) {
                        if (CollectionUtils.isEmpty(userInfo.iconUrl_640_640)) {
                            url = "";
                        } else {
                            url = userInfo.iconUrl_640_640;
                        }
                    } else {
                        url = userInfo.iconUrl_144_144;
                    }
                } else {
                    url = userInfo.iconUrl;
                }
            }
            Logger2.info("personalInfo", "url :%s", url);

            FaceHelper.loadFace(url, userInfo.iconIndex, FaceHelper.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
            nickText.setText(userInfo.nickName);

            updateGender(userInfo);
            // An empty signature shows a grey hint instead of text. A real signature switches to
            // the primary text colour, which handleInputResult also sets after an edit.
            if(TextUtils.isEmpty(userInfo.signature)){
                signatureText.setText("");
                signatureText.setHint("留下点什么吧~");
                signatureText.setHintTextColor(getResources().getColor(R.color.color_cccccc));
            }else{
                signatureText.setText(userInfo.signature);
                signatureText.setTextColor(getResources().getColor(R.color.primary_tv_color));
            }
        } else {
            CoreManager.getUserCore().requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
        }

        avatarItem.setOnClickListener(this);
        nickItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        ageItem.setOnClickListener(this);
        signatureItem.setOnClickListener(this);

        initAvatarOptions();
        initGenderOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The argument is true when the network is available, which hides the no-network view.
        showNoNetworkView(NetworkUtils2.isNetworkAvailable(getContext()));
    }

    @Override
    public void onClick(View v) {
        // While logged out, only the title bar's left view reacts, by closing the screen.
        if (CoreManager.getAuthCore().isLogined()) {
            if (v == avatarItem) {
                // The avatar dialog and the gender dialog open only when
                // isDisconnectButHaveLogined returns true. The input screens and the birthday
                // picker do not check it.
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    getDialogManager().showItemDialog(null, avatarOptions, getString(R.string.str_cancel));
                }
            } else if (v == nickItem) {
                Intent intent = new Intent();
                intent.putExtra("key_set_title", getString(R.string.str_title_input_nickname));
                intent.putExtra("key_set_single_line", false);
                // The input screen gets a 20-character limit, one line, and the current text to
                // edit. The "NICKNAME" tag goes under key_set_only_sign.
                intent.putExtra("key_set_max_text_num", 20);
                intent.putExtra("key_set_lines", 1);
                intent.putExtra("key_set_text", nickText.getText().toString());
                intent.putExtra("key_set_only_sign", "NICKNAME");
                intent.setClass(this, InputTextActivity.class);
                // Request code 0 is not checked on return; handleInputResult routes on the result
                // code instead.
                startActivityForResult(intent, 0);
            } else if (v == genderItem) {
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    getDialogManager().showItemDialog("选择性别", genderOptions, getString(R.string.str_cancel));
                }
            } else if (v == ageItem) {
                showBirthdayPicker();
            } else if (v == signatureItem) {
                Intent intent = new Intent();
                intent.putExtra("key_set_title", getString(R.string.str_title_input_sinature));
                intent.putExtra("key_set_single_line", false);
                intent.putExtra("key_set_max_text_num", 20);
                intent.putExtra("key_set_lines", 1);
                intent.putExtra("key_set_text", signatureText.getText().toString());
                // Same set-up as the nickname screen, but tagged "SIGNATURE" and started with
                // request code 1.
                intent.putExtra("key_set_only_sign", "SIGNATURE");
                intent.setClass(this, InputTextActivity.class);
                startActivityForResult(intent, 1);
            } else if (v == titleBar.getLeftView()) {
                finish();
            }
        } else if (v == titleBar.getLeftView()) {
            finish();
        }
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState prevState, IConnectivityCore.ConnectivityState currentState) {
        super.onConnectivityChange(prevState, currentState);
        // Passes true unless the new state is NetworkUnavailable, so any other state hides the
        // no-network view.
        showNoNetworkView(currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable);
    }

    private void showNoNetworkView(boolean show) {
        if (show) {
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.GONE);
            }
        } else {
            // The ViewStub can only be inflated once, so the inflated view is cached and reused on
            // later calls.
            if (noNetworkView == null) {
                noNetworkView = ((ViewStub) findViewById(R.id.no_network)).inflate();
            }
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    private void initAvatarOptions() {
        avatarOptions = new ArrayList<>(2);
        avatarOptions.add(new DialogItem(getString(R.string.str_local_pictures), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                Logger2.debug(this, "takePhoto ");
                // Request code 2010 marks a gallery pick and 2011 a camera pick; onActivityResult
                // accepts only these two for uploads. Each call also passes a second and third
                // number, 2 and 4 here.
                PhotoPicker.pickPortrait(PersonalInfoActivity.this, 2010, 2, 4);
            }
        }));

        avatarOptions.add(new DialogItem(getString(R.string.str_open_camera), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                PhotoPicker.pickPortrait(PersonalInfoActivity.this, 2011, 1, 4);
            }
        }));
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onUploadPortrait(String clipKey, Map<String, String> icons, RequestError requestFailException) {
        loadingDialog.hideLoading();
        if (null != requestFailException) {
            Logger2.info(this, "on onUploadPortrait error =" + requestFailException);
            toast(R.string.str_upload_portrait_failed);
        } else {
            Logger2.info(this, "on onUploadPortrait response icons =" + icons);

            if (null != userInfo) {
                userInfo.iconUrl_100_100 = icons.get("100*100");
                // Sets the icon index to -1, which FaceHelper.loadFace receives along with the new
                // URL.
                userInfo.iconIndex = -1;
                ImFriendInfo imFriendInfo = CoreManager.getCore(IImFriendCore.class).getFriendInfo(CoreManager.getAuthCore().getUserId());
                if (imFriendInfo != null) {
                    imFriendInfo.headPhotoUrl = icons.get("100*100");
                    imFriendInfo.headPhotoUrl_basic = icons.get("60*60");
                    imFriendInfo.headPhotoUrl_100_100 = icons.get("100*100");
                    imFriendInfo.headPhotoUrl_144_144 = icons.get("144*144");
                    imFriendInfo.headPhotoUrl_640_640 = icons.get("640*640");
                    // A new Object is passed as the database update's tag.
                    Object tag = new Object();
                    DbManager.getDb(IImDbCore.class).updateFriendInfo(imFriendInfo, tag);
                }

                AccountInfo accountInfo = CoreManager.getAuthCore().getLastLoginAccount();
                if (null != accountInfo) {
                    // Same URL fallback as in onCreate. Here iconUrl_100_100 has just been set
                    // from the upload result, so it wins unless that entry was missing or empty.
                    String url = userInfo.iconUrl_100_100;
                    if (CollectionUtils.isEmpty(url)) {
                        if (CollectionUtils.isEmpty(userInfo.iconUrl)) {
                            if (CollectionUtils.isEmpty(userInfo.iconUrl_144_144)) {
                                if (CollectionUtils.isEmpty(userInfo.iconUrl_640_640)) {
                                    url = "";
                                } else {
                                    url = userInfo.iconUrl_640_640;
                                }
                            } else {
                                url = userInfo.iconUrl_144_144;
                            }
                        } else {
                            url = userInfo.iconUrl;
                        }
                    }
                    accountInfo.iconUrl = url;
                    CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(accountInfo));
                    FaceHelper.loadFace(url, userInfo.iconIndex, FaceHelper.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
                }
            }

            toast(R.string.str_upload_portrait_success);
        }
        // The clipped image file is deleted on success and on failure alike, so each clip is
        // uploaded at most once.
        FileUtil.deleteFile(clipKey);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the RESULT_OK check, because the input screen returns its own result codes
        // (2 and 4) rather than RESULT_OK.
        handleInputResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            Logger2.debug(this, "return is not ok,resultCode=%d", resultCode);
            return;
        }
        // The clip path comes back under "portrait_clip_key" for both gallery and camera picks.
        if (data != null && (requestCode == 2010
                || requestCode == 2011)) {// 选择照片
            String clipPath = data.getStringExtra("portrait_clip_key");
            if (!isNetworkAvailable()) {
                // With no network, the clip file is deleted rather than kept for a retry.
                FileUtil.deleteFile(clipPath);
                checkNetToast();
            } else {
                if (clipPath != null) {
                    // A null path is ignored without logging; a blank one is only logged, and
                    // nothing is uploaded or shown.
                    if (!StringUtils.isBlank(clipPath)) {
                        loadingDialog.showLoading();
                        CoreManager.getUserCore().reqUploadPortrait(clipPath, userInfo);
                        Logger2.debug(this, "clipPath=%s", clipPath);
                    } else {
                        Logger2.warn(this, "anon no portrait picture info.");
                    }
                }
            }
        }
    }

    private void handleInputResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            String inputText;
            // Routes on the result code, not the request code: 2 is taken as a nickname result and
            // 4 as a signature result. Any other code is ignored.
            switch (resultCode) {
                case 2:
                    inputText = data.getStringExtra("result_input_text");
                    nickText.setText(inputText);
                    userInfo.nickName = inputText;
                    // The whole user record is sent, so fields changed earlier go with it.
                    CoreManager.getUserCore().requestEditUser(userInfo);
                    Logger2.debug(this, "requestEditUser : inputText:%s,nickName:%s", inputText, userInfo.nickName);
                    break;
                case 4:
                    inputText = data.getStringExtra("result_input_text");
                    signatureText.setText(inputText);
                    userInfo.signature = inputText;
                    signatureText.setTextColor(getResources().getColor(R.color.primary_tv_color));
                    CoreManager.getUserCore().requestEditUser(userInfo);
                    break;
            }
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean success, CoreError coreError) {
        // Results for other users are ignored. A match replaces the cached record outright, so
        // later edits apply to this new object.
        if (CoreManager.getAuthCore().getUserId() == uid) {
            this.userInfo = info;
            nickText.setText(userInfo.nickName);
            updateGender(userInfo);
            // Shows the stored birthday number as it is, e.g. 19950307; onCreate never fills this
            // field.
            ageText.setText(userInfo.birthday + "");
            Logger2.debug(this, "modify sex:%s， nickName:%s", userInfo.gender, info.nickName);
            // Same icon-URL fallback as in onCreate, written as nested conditionals: 100x100, then
            // plain, then 144x144, then 640x640, else "".
            FaceHelper.loadFace(CollectionUtils.isEmpty(userInfo.iconUrl_100_100) ?
                            CollectionUtils.isEmpty(userInfo.iconUrl) ?
                                    CollectionUtils.isEmpty(userInfo.iconUrl_144_144) ?
                                            CollectionUtils.isEmpty(userInfo.iconUrl_640_640) ?
                                                    ""
                                                    : userInfo.iconUrl_640_640
                                            : userInfo.iconUrl_144_144
                                    : userInfo.iconUrl
                            : userInfo.iconUrl_100_100,
                    userInfo.iconIndex,
                    FaceHelper.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(),
                    R.drawable.default_portrait);
        }
    }

    @Override
    public void onLogout() {
        finish();
    }

    private void initGenderOptions() {
        genderOptions = new ArrayList<>(2);
        // Both gender entries change userInfo and save right away, without waiting for a server
        // reply or refreshing the label on screen.
        genderOptions.add(new DialogItem(getString(R.string.str_gender_male), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                Logger2.debug(this, "select male ", "");
                userInfo.gender = UserInfo.Gender.Male;
                saveUserInfo();
            }
        }));

        genderOptions.add(new DialogItem(getString(R.string.str_gender_female), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                Logger2.debug(this, "select female ", "");
                userInfo.gender = UserInfo.Gender.Female;
                saveUserInfo();
            }
        }));
    }

    private void saveUserInfo() {
        CoreManager.getUserCore().requestEditUser(userInfo);
    }

    private void updateGender(UserInfo userInfo) {
        // Any gender other than Male, including an unset one, shows the female label.
        if (userInfo.gender == UserInfo.Gender.Male) {
            genderText.setText("男");
        } else {
            genderText.setText("女");
        }
    }

    /**
     * 显示选择生日的日期
     */

    private void showBirthdayPicker() {
        // The picker's years run from 1930 to the current year on the device clock.
        GregorianCalendar cal = new GregorianCalendar();
        int currentYear = cal.get(Calendar.YEAR);
        TimePopupWindow pw = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pw.setRange(1930, currentYear);
        pw.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // the birthday is kept as the number yyyyMMdd
                userInfo.birthday = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(date));
                // The whole user record is sent with the new birthday. The age label on screen is
                // not updated here.
                saveUserInfo();
            }
        });
        // The picker is anchored to the age row and drawn at the bottom of the window.
        pw.showAtLocation(ageItem, Gravity.BOTTOM, 0, 0);
    }
}
