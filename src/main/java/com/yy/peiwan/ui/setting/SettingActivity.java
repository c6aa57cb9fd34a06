/*
 * Settings screen that shows the logged-in user's nickname, id and portrait, lets the user rename
 * themselves or upload a new portrait, and lists rows for cache cleaning, help, about and, in
 * debuggable builds, environment settings. onCreate wires each section in turn, and the user
 * section starts an asynchronous detail request whose reply arrives through the @CoreEvent method
 * onRequestDetailUserInfo. Edits go out through other activities: the nickname editor returns via
 * onActivityResult and handleInputResult, and photo picking returns a clipped file path that is
 * uploaded, with the outcome delivered to onUploadPortrait. The userInfo field is the shared
 * record: it is replaced by the server reply and then changed by nickname and portrait edits
 * before being sent back.
 */
package com.yy.peiwan.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.utils.FileUtil;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.baseui.widget.InputTextActivity;
import com.yy.peiwan.coupon.CouponManager;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.yy.peiwan.ui.widget.highlight.HighlightHelper;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.db.DbManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.privatemsg.IPrivateMsgClient;
import com.garvato.core.privatemsg.IPrivateMsgCore;
import com.garvato.core.setting.ISettingClient;
import com.garvato.core.setting.ISettingCore;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the logged-in account, captured in initUserInfo and used to match replies in
     * onRequestDetailUserInfo; it stays 0 when the screen opens without a login.
     */
    private long userId;
    private ActionBar actionBar;
    private RecycleImageView anchorPhoto;
    private TextView uidText;
    private TextView nickText;
    private View userInfoLayout;
    /**
     * Starts as an empty UserInfo in onCreate, so edits made before the server reply still have a
     * target. It is replaced wholesale when the matching detail reply arrives.
     */
    private UserInfo userInfo;
    private Switch channelSwitch;
    private View voiceBallView;
    private DialogManager dialogManager;
    /**
     * Choices for the portrait source dialog, filled once by initDialogItems. Their actions launch
     * the picker with request codes 2010 and 2011, which onActivityResult checks.
     */
    private List<DialogItem> dialogItems = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private ViewGroup itemContainer;
    HighlightHelper highlightHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
         dialogManager = getDialogManager();
        // Shown while a portrait upload is pending. onUploadPortrait hides it first, whether the
        // upload succeeded or not.
        loadingDialog = new LoadingDialog(this, getString(R.string.str_profile_upload_icon), 10 * 1000);
        userInfo = new UserInfo();

        // initDialogItems runs after initUserInfo, which is harmless because the portrait click
        // handler only reads dialogItems when tapped, by which time the list is filled.
        initActionBar();
        initUserInfo();
        initVoiceBall();
        initDialogItems();
        initSettingItems();
        initLogout();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewByIdCompat(R.id.action_bar);
        actionBar.setOnTitleClickListener(this);
    }

    /**
     * Binds the header views and, when logged in, records the user id, attaches the
     * portrait-change handler and requests fresh details. onLoginSucceed calls it again, so it
     * rebinds the views and replaces the listeners on each call.
     */
    private void initUserInfo() {
        userInfoLayout = findViewById(R.id.user_info_Layout);
        anchorPhoto = (RecycleImageView) userInfoLayout.findViewById(R.id.anchor_photo);
        uidText = (TextView) userInfoLayout.findViewById(R.id.user_uid_text);
        initNickField();
        // 已登录
        if(isLogined()) {
            //登录成功，请求自己的用户信息
            userId=CoreManager.getAuthCore().getUserId();
            userInfoLayout.setVisibility(View.GONE);
            anchorPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The change-portrait menu opens only when isDisconnectButHaveLogined reports
                    // true and userInfo is set; otherwise the tap does nothing.
                    if(CoreManager.getAuthCore().isDisconnectButHaveLogined() && userInfo!=null){
                        getDialogManager().showItemsDialog(null, dialogItems, getString(R.string.str_cancel));
                    }
                }
            });
            requestUserDetail();
        // 没有登录
        } else {
            userInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens InputTextActivity with request code 0, passing the current nickname and the editor
     * settings through the key_set_* extras. The edited text comes back through handleInputResult.
     */
    private void initNickField() {
        nickText = (TextView) userInfoLayout.findViewById(R.id.nick_text);
        View nickField = findViewById(R.id.nick_field);
        nickField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("key_set_title", getString(R.string.str_title_input_nickname));
                intent.putExtra("key_set_single_line", false);
                intent.putExtra("key_set_max_text_num",20);
                intent.putExtra("key_set_lines", 1);
                intent.putExtra("key_set_text", nickText.getText().toString());
                intent.putExtra("key_set_only_sign", "NICKNAME");
                intent.setClass(SettingActivity.this, InputTextActivity.class);
                startActivityForResult(intent, 0);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        handleInputResult(requestCode, resultCode, data);


        if (resultCode != RESULT_OK) {
            Logger2.e(this, "return is not ok,resultCode=%d", resultCode);
        } else {
            if (data != null) {
                //拍照
                if (requestCode == 2011) {
                    String clipPath = data.getStringExtra("portrait_clip_key");
                    // Without a network the clipped file is deleted here, because
                    // onUploadPortrait, which otherwise deletes it, will not run.
                    if(!isNetworkAvailable()) {
                        FileUtil.deleteFile(clipPath);
                        checkNetToast();
                    } else if(clipPath != null) {
                        if (!StringUtils.isNullOrEmpty(clipPath)) {
                            // userInfo goes along with the path so the upload is tied to the
                            // current record. The loading dialog stays up until onUploadPortrait
                            // hides it.
                            loadingDialog.showLoading();
                            CoreManager.getUserCore().reqUploadPortrait(clipPath, userInfo);
                            Logger2.e(this, "clipPath=%s", clipPath);
                        } else {
                            Logger2.i(this, "lcy no portrait picture info.");
                        }
                    }
                }
                if (requestCode == 2010) {
                    String clipPath = data.getStringExtra("portrait_clip_key");
                    if(!isNetworkAvailable()) {
                        FileUtil.deleteFile(clipPath);
                        checkNetToast();
                    } else if(clipPath != null) {
                        if (!StringUtils.isNullOrEmpty(clipPath)) {
                            loadingDialog.showLoading();
                            CoreManager.getUserCore().reqUploadPortrait(clipPath, userInfo);
                            Logger2.e(this, "clipPath=%s", clipPath);
                        } else {
                            Logger2.i(this, "lcy no portrait picture info.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Only result code 2 is handled: the returned text updates the label and userInfo.nickName,
     * then the whole userInfo record is sent as an edit request. Any other result code, or a null
     * intent, changes nothing.
     */
    private void handleInputResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String inputText;
            switch (resultCode) {
                case 2:
                    inputText = data.getStringExtra("result_input_text");
                    nickText.setText(inputText);
                    userInfo.nickName = inputText;
                    requestEditUser(userInfo);
                    break;
            }
        }
    }

    private void requestEditUser(UserInfo userInfo) {
        CoreManager.getUserCore().requestEditUser(userInfo);
    }


    /**
     * The reply arrives asynchronously through onRequestDetailUserInfo, which matches it against
     * userId.
     */
    private void requestUserDetail() {
        CoreManager.getUserCore().requestDetailUserInfo(userId, false);

    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean fromCache, CoreError error) {
        if (userId == uid && error == null && info != null) {
            userInfo = info;
            nickText.setText(info.nickName);
            uidText.setText(String.valueOf(info.yyId));
            FaceHelper.loadFace(
                    info.iconUrl_100_100,
                    info.iconIndex,
                    FaceHelper.FaceType.FriendFace,
                    anchorPhoto,
                    ImageOptions.defaultOptions(),
                    R.drawable.default_portrait);
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onUploadPortrait(final String path, Map<String, String> iconUrlMap, final RequestError error) {
        loadingDialog.hideLoading();

        if (error != null) {//失败
            Logger2.debug(this, "on onUploadPortrait error =" + error);
            Toast.makeText(this, R.string.str_upload_portrait_failed, Toast.LENGTH_SHORT).show();
        } else {
            Logger2.debug(this, "on onUploadPortrait response icons =" + iconUrlMap);
            if (userInfo != null) {
                userInfo.iconUrl_100_100 = iconUrlMap.get("100*100");
                userInfo.iconIndex = -1;
                // 缓存头像地址
                ImFriendInfo friendInfo = CoreManager.getCore(IImFriendCore.class).getFriendInfo(CoreManager.getAuthCore().getUserId());
                if (friendInfo != null) {
                    friendInfo.headPhotoUrl = iconUrlMap.get("100*100");
                    friendInfo.headPhotoUrl_basic = iconUrlMap.get("60*60");
                    friendInfo.headPhotoUrl_100_100 = iconUrlMap.get("100*100");
                    friendInfo.headPhotoUrl_144_144 = iconUrlMap.get("144*144");
                    friendInfo.headPhotoUrl_640_640 = iconUrlMap.get("640*640");
                    // A fresh Object serves as the token for this database update; nothing here
                    // keeps a reference to it.
                    Object token = new Object();
                    DbManager.getDb(IImDbCore.class).updateFriendInfo(friendInfo, token);
                }

                //缓存用户信息
                AccountInfo accountInfo = CoreManager.getAuthCore().getLastLoginAccount();
                // The portrait view is redrawn only inside this branch. Without a last-login
                // account, userInfo and the friend cache are updated but the image on screen stays
                // as it was.
                if (accountInfo != null) {
                    accountInfo.iconUrl = userInfo.iconUrl_100_100;
                    LastLoginAccountInfo lastLoginAccountInfo = new LastLoginAccountInfo(accountInfo);
                    CoreManager.getAuthCore().saveLastLoginAccount(lastLoginAccountInfo);
                    FaceHelper.loadFace(
                            userInfo.iconUrl_100_100,
                            userInfo.iconIndex,
                            FaceHelper.FaceType.FriendFace,
                            anchorPhoto,
                            ImageOptions.defaultOptions(),
                            R.drawable.default_portrait);
                }
            }
            Toast.makeText(this, R.string.str_upload_portrait_success, Toast.LENGTH_SHORT).show();
        }
        FileUtil.deleteFile(path);
    }

    /**
     * Builds the two portrait-source choices in dialog order: local pictures with request code
     * 2010, then camera with 2011, matching the checks in onActivityResult. The two pickPhoto
     * calls differ in the request code and in their second number, 2 against 1.
     */
    private void initDialogItems() {
        DialogItem localPicturesItem = new DialogItem(getString(R.string.str_local_pictures), new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                PhotoPicker.pickPhoto(SettingActivity.this, 2010, 2, 4);
            }
        });
        dialogItems.add(localPicturesItem);
        DialogItem openCameraItem = new DialogItem(getString(R.string.str_open_camera), new DialogItem.DialogItemAction() {
            @Override
            public void onAction() {
                PhotoPicker.pickPhoto(SettingActivity.this, 2011, 1, 4);
            }
        });
        dialogItems.add(openCameraItem);
    }

    /**
     * The floating entry is wired to open the voice ball screen but is hidden right away, so its
     * listener runs only if the view is made visible later.
     */
    private void initVoiceBall() {
        voiceBallView = findViewById(R.id.voice_ball_floating);
        voiceBallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                openVoiceBall();
            }
        });
        voiceBallView.setVisibility(View.GONE);
    }

    private void openVoiceBall() {
        ActivityNavigator.toVoiceBall(getContext());
    }

    /**
     * Inflates one row per entry into ll_item_container in display order. The debug-only
     * environment row comes first and the about row uses the bottom item layout. The help row gets
     * the fixed id setting_help_layout so it can be found by that id.
     */
    private void initSettingItems() {
        itemContainer = (ViewGroup) findViewById(R.id.ll_item_container);

        if (AppInfo.getInstance().isDebuggable()) {
            bindItem(addItemView(itemContainer), "环境设置", true, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingActivity.this, EnvSettingActivity.class);
                    startActivity(intent);
                }
            });
        }

        bindItem(addItemView(itemContainer), getString(R.string.str_clean_cache), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cache is cleared only on confirm; the success toast comes later through
                // onCleanCacheSuccess.
                getDialog().showConfirmDialog(getString(R.string.str_clean_cache_confirm), true, new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        CoreManager.getCore(ISettingCore.class).cleanCache();
                    }
                });
            }
        });
        bindItem(addItemViewWithId(itemContainer,R.id.setting_help_layout), getString(R.string.str_help_suggest), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.toFeedback(getContext(),null);
            }
        });
        bindItem(addBottomItemView(itemContainer), getString(R.string.str_about), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.toAbout(SettingActivity.this);
            }
        });
    }

    /**
     * Sets the bottom button's label and visibility from the auth state, then attaches a handler
     * that reads the state again at click time. When neither branch applies, the label and
     * visibility keep their layout values. onLoginSucceed calls this again to refresh the button
     * after a login.
     */
    private void initLogout() {
        TextView tvLogout = (TextView) findViewById(R.id.tv_logout);
        if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
            tvLogout.setText("退出登录");
            tvLogout.setVisibility(View.VISIBLE);
        } else if(!CoreManager.getAuthCore().isLogined()) {
            tvLogout.setVisibility(View.GONE);
            tvLogout.setText("登录");
        }
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm the session is logged out, coupon state is cleared and the screen
                // closes. In every other state the tap opens the login screen.
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    getDialog().showConfirmDialog(getString(R.string.str_logout_confirm), true, new DialogManager.ConfirmCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            CoreManager.getAuthCore().logout();
                            CouponManager.getInstance().clear();
                            finish();
                        }
                    });
                } else {
                    ActivityNavigator.toLogin(SettingActivity.this, true, false);
                }
            }
        });
    }

    /**
     * Inflated with a null parent, so the item XML root's layout params are dropped and the
     * container's default params from addView apply instead.
     */
    private View addItemView(ViewGroup viewGroup) {
        View view = getLayoutInflater().inflate(R.layout.layout_setting_item, null);
        viewGroup.addView(view);

        return view;
    }

    private View addItemViewWithId(ViewGroup viewGroup, int id) {
        View view = getLayoutInflater().inflate(R.layout.layout_setting_item, null);
        view.setId(id);
        viewGroup.addView(view);

        return view;
    }

    private View addBottomItemView(ViewGroup viewGroup) {
        View view = getLayoutInflater().inflate(R.layout.layout_setting_bottom_item, null);
        viewGroup.addView(view);
        return view;
    }

    /**
     * Expects the row to contain tv_title, iv_arrow and divider children, which both item layouts
     * used above must provide. A null title keeps the layout's text, and a null listener leaves
     * the row without a click handler.
     */
    private void bindItem(View view, String title, boolean showArrow, boolean showDivider, final View.OnClickListener listener) {
        if (listener != null) {
            view.setOnClickListener(listener);
        }

        if (title != null) {
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            titleView.setText(title);
        }

        if (showArrow) {
            view.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        }

        if (showDivider) {
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    @CoreEvent(coreClientClass = ISettingClient.class)
    public void onCleanCacheSuccess() {
        toast(R.string.str_clean_cache_success);
    }

    private DialogManager getDialog() {
        return getDialogManager();
    }
    /**
     * 设置主播黑名单后返回的结果
     */
    @CoreEvent(coreClientClass = IPrivateMsgClient.class)
    public void onUpdateMasterBlockSwitch(boolean isSuccess, boolean isOpen) {
        Logger2.verbose(this, "onUpdateMasterBlockSwitch success = " + isSuccess + ", isOpen = " + isOpen);
        hideStatus();
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        initUserInfo();
        initLogout();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyJoinChannelSetting() {
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyJoinChannelSettingFail() {
        toast("设置失败");
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyJoinChannelSettingError() {
        toast("设置错误");
    }

    /**
     * 请求进出频道的设置
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyReqInOutChannelSetting(boolean activeBe) {
        Logger2.e("notifyReqInOutChannelSetting", "%b", activeBe);
        if (channelSwitch != null) {
            channelSwitch.setChecked(activeBe);
        }
    }

    /**
     * 私信开关变化监听
     */
    private CompoundButton.OnCheckedChangeListener privateMsgSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Logger2.e("KEVIN", "私信 is check = " + isChecked);
            showLoading();
            CoreManager.getCore(IPrivateMsgCore.class).updatePrivateMsgSwitch(isChecked);
        }
    };

    /**
     * 进出频道设置开关监听
     */
    private View.OnClickListener channelSwitchListener = new View.OnClickListener() {
        // Reports dot event 180100 on every click. Then, only when logged in and cached login info
        // exists, it sends updateInOutSet for that uid with 0 when the switch is now checked and 3
        // when unchecked. If the cached info is missing a toast reports it; if not logged in,
        // nothing is sent.
        @Override
        public void onClick(View v){
            Switch tswitch= (Switch) v;
            CoreManager.getDotApiCore().reportBaseData(180100);
            if (tswitch.isChecked()) {
                if(isLogined()) {
                    UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
                    if (userInfo != null) {
                        long uid = userInfo.userId;
                        CoreManager.getCore(IProtocol.class).updateInOutSet(uid, 0);
                        Logger2.debug("notifyReqInOutChannelSetting", "setfalse", "");
                    } else {
                        toast("获取登录信息失败");
                    }
                }
            } else {
                if (isLogined()) {
                    UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
                    if (userInfo != null) {
                        long uid = userInfo.userId;
                        CoreManager.getCore(IProtocol.class).updateInOutSet(uid, 3);
                        Logger2.debug("notifyReqInOutChannelSetting", "settrue", "");
                    } else {
                        toast("获取登录信息失败");
                    }
                }
            }
        }
    };

    public void remove(View view) {
        highlightHelper.removeHighlight();
    }

    public void add(View view) {
        highlightHelper.addHighlight();
    }

    @Override
    public void onClick(View v) {
        // The action bar's title click also comes here; only its left view closes the screen, and
        // other views do nothing.
        if (v == actionBar.getLeftView()) {
            finish();
        }
    }
}
