/*
 * Shows a group's settings screen, where an admin can edit the logo, name and join-verification
 * switch, and any member can copy the ID, quit or report. Setup runs in order: initData reads the
 * group from the intent and requests fresh info, findViews binds the widgets, initViewState fills
 * them and uses admin power to decide whether edit listeners are attached, and initMenuItems
 * builds the logo source menu. Edits go out through SociatyGroupCore (updateSociaty, updateLogo,
 * quitSociaty) and an upload core. Replies come back as @CoreEvent handlers matched on group ID or
 * upload tag. isChanged records a rename or logo update and is handed to the caller when the
 * screen closes.
 */
package com.yy.peiwan.ui.sociaty;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.app.IPageLifecycleClient;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.PhotoPicker;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.bs2.IUploadBS2Client;
import com.garvato.core.bs2.IUploadBS2Core;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.sociaty.ISociatyApiClient;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.SociatyInfo;
import com.garvato.core.sociaty.vo.SociatyInfoResult;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ModifySociatyInfoActivity extends BaseActivity {

    /**
     * Request code for the name editor; onActivityResult tells this result apart from the picker
     * codes 2010 and 2011 by this value.
     */
    private final int nameRequestCode = 1;
    /**
     * Set only after a rename is sent or a logo upload succeeds; finishWithResult returns it as
     * the "ischange" extra.
     */
    private boolean isChanged;
    private final int maxIdLength = 16;

    private SimpleTitleBar titleBar;

    private ImGroupInfo groupInfo;
    private String aliasId;
    private SociatyInfo sociatyInfo;

    private int maxNameLength;
    private InputFilter[] inputFilters;
    private boolean isAuthRequired;
    private int authModeValue;
    Context activityContext;

    private RelativeLayout logoLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout gamesLayout;
    private RecycleImageView logoView;
    private TextView nameView;
    private TextView idView;
    private ImageView nameMoreIcon;
    private ImageView nameMoreIcon3;
    private ImageView nameMoreIcon4;
    private TextView idCopyView;
    private TextView sociatyGamesView;
    private TextView exitView;
    private TextView claimsView;
    private Switch verifySwitch;//是否设置身份验证开关

    private final int defaultMaxLength = 200;
    /**
     * Path of the clipped picture from the picker; deleted without upload when offline.
     */
    private String portraitPath = null;
    private String uploadedLogoUrl;
    private LoadingDialog loadingDialog;
    /**
     * A fresh value is taken from the upload core for each upload and passed along with the file.
     */
    private String randomStr = "";

    /**
     * Local-picture and camera entries, filled once by initMenuItems and shown when the logo row
     * is tapped.
     */
    private List<DialogItem> menuItems = new ArrayList<DialogItem>();

    /**
     * 1 when join verification is on, else 0. initViewState seeds it from the group's auth mode,
     * the switch changes it, and renameSociaty reads it so a rename keeps the current setting.
     */
    private int verifyState;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViewState, which reads groupInfo and aliasId, and findViews
        // must run before any widget is touched.
        setContentView(R.layout.activity_modify_sociaty_info);
        activityContext = ModifySociatyInfoActivity.this;
        initData();
        findViews();
        initViewState();
        initMenuItems();
    }

    private void initData() {
        aliasId = "";
        if (getIntent() != null) {
            groupInfo = (ImGroupInfo) getIntent().getSerializableExtra("group_info");
            // Overwrites the empty default; getStringExtra yields null when the extra is missing.
            aliasId = getIntent().getStringExtra("guildAliasId");
            // A missing, zero or negative "maxLen" falls back to 200, so maxLen 0 gives 200 and
            // maxLen 30 stays 30.
            maxNameLength = getIntent().getIntExtra("maxLen", defaultMaxLength);
            if (maxNameLength <= 0) {
                maxNameLength = defaultMaxLength;
            }
            inputFilters = new InputFilter[1];
            inputFilters[0] = new InputFilter.LengthFilter(maxNameLength);
            // authModeValue stays at its default 0 unless the group's mode equals mode 1, so the
            // SociatyInfo below carries either 1 or 0.
            isAuthRequired = groupInfo.authMode == ImGroupInfo.GroupAuthMode.getMode(1);
            if (isAuthRequired) {
                authModeValue = 1;
            }
            sociatyInfo = new SociatyInfo(
                    groupInfo.groupId,
                    groupInfo.groupName,
                    aliasId,
                    authModeValue,
                    groupInfo.aliasId,
                    groupInfo.logoUrl,
                    groupInfo.logoIndex, null);
            // Requests the group's info using the values of the SociatyInfo just built and the
            // owner ID cached by the group core.
            CoreManager.getCore(SociatyApiCore.class).reqSociatyInfo(groupInfo.groupId,
                    sociatyInfo.getAliasId(),
                    sociatyInfo.getGroupName(),
                    sociatyInfo.getParentId(),
                    sociatyInfo.getLogoUrl(),
                    sociatyInfo.getLogoIndex(),
                    CoreManager.getCore(SociatyGroupCore.class).getSociatyOwnerIdByCache(groupInfo.groupId));
        }
    }

    private void findViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        logoLayout = (RelativeLayout) findViewById(R.id.rl_channel_logo);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_mobile_channle_name);
        logoView = (RecycleImageView) findViewById(R.id.iv_icon_mobile_sociaty_logo);
        nameView = (TextView) findViewById(R.id.mobile_sociaty_name);
        idView = (TextView) findViewById(R.id.mobile_sociaty_id);
        nameMoreIcon = (ImageView) findViewById(R.id.mobile_channel_name_more_icon);
        nameMoreIcon3 = (ImageView) findViewById(R.id.mobile_channel_name_more_icon3);
        nameMoreIcon4 = (ImageView) findViewById(R.id.mobile_channel_name_more_icon4);
        idCopyView = (TextView) findViewById(R.id.mobile_sociaty_id_copy);
        sociatyGamesView = (TextView) findViewById(R.id.mobile_sociaty_games);
        exitView = (TextView) findViewById(R.id.mobile_channel_exit);
        claimsView = (TextView) findViewById(R.id.mobile_channel_claims);
        verifySwitch = (Switch) findViewById(R.id.mobile_channel_verify);
        gamesLayout = (RelativeLayout) findViewById(R.id.rl_mobile_channle_games);
    }

    /**
     * Attaches the logo, name, games and verify listeners only when isEditable is true; false
     * attaches nothing, so tapping those rows does nothing.
     */
    private void setEditable(boolean isEditable){
        if(isEditable){
            logoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreManager.getDotApiCore().reportBaseData(240201);
                    // Shows the menu built by initMenuItems; each entry starts the picker whose
                    // result returns under 2010 or 2011.
                    getDialogManager().showItems("", menuItems, getString(R.string.str_cancel));
                }
            });
            nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreManager.getDotApiCore().reportBaseData(240202);
                    // Opens the text editor with the current name; its result returns to
                    // onActivityResult under nameRequestCode.
                    ActivityNavigator.openEditText(ModifySociatyInfoActivity.this, nameRequestCode, getString(R.string.sociaty_name), groupInfo.groupName, 20);
                }
            });
            gamesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            verifySwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreManager.getDotApiCore().reportBaseData(240203);
                    // Offline: undo the toggle the click already applied, so the switch shows its
                    // previous state, and send nothing.
                    if (!checkNetToast()) {
                        ((Switch) view).setChecked(!((Switch) view).isChecked());
                        return;
                    }

                    // Checked maps to verifyState 1 and unchecked to 0.
                    if (((Switch) view).isChecked()) {
                        verifyState = 1;
                    } else {
                        verifyState = 0;
                    }
                    // The name is passed as null here. renameSociaty, by contrast, sends the new
                    // title, and this call carries the switch's state as the auth mode.
                    sociatyInfo = new SociatyInfo(
                            groupInfo.groupId,
                            null,
                            aliasId,
                            verifyState,
                            groupInfo.aliasId,
                            groupInfo.logoUrl,
                            groupInfo.logoIndex, null);
                    updateSociatyInfo(sociatyInfo);
                }
            });
        }
    }

    private void initViewState() {
        titleBar.setTitlte(getString(R.string.sociaty_msg));
        titleBar.setLeftImageBtn(R.drawable.icon_core_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title-bar back and the hardware back key both close through finishWithResult, so
                // the caller gets isChanged either way.
                finishWithResult();
            }
        });
        loadingDialog = new LoadingDialog(this, getString(R.string.str_profile_upload_icon), 10 * 1000L);
        if (groupInfo != null) {
            nameView.setText(groupInfo.groupName);
            idView.setText(aliasId);
            // Loads the group face into logoView, with a loading placeholder shown meanwhile.
            FaceHelper.loadGroupFace(groupInfo.groupId, logoView, ImageOptions.getDefault(), R.drawable.icon_mobile_channel_logo_loading);
        }
        idCopyView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // ClipData and the content ClipboardManager exist from Honeycomb on; older systems
                // use the deprecated text clipboard, hence the suppressed warning.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clip = (android.content.ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText("content", aliasId));
                } else {
                    android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(aliasId);
                }
                Toast.makeText(getContext(), R.string.str_tips_im_message_copy, Toast.LENGTH_SHORT).show();
            }
        });
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });
        claimsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the report-success toast; no request is sent here.
                toast(R.string.str_report_success);
            }
        });
        // Quit is hidden when the group is not one of the user's own groups.
        if(!CoreManager.getCore(SociatyGroupCore.class).isMySociaty(groupInfo.groupId)){
            exitView.setVisibility(View.GONE);
        }
        // The logged-in user's admin power decides everything editable: the arrow icons, whether
        // the switch is enabled, and whether setEditable attaches listeners.
        if (!CoreManager.getCore(SociatyGroupCore.class).hasAdminPower(groupInfo.groupId, CoreManager.getAuthCore().getUserId())) {
            nameMoreIcon.setVisibility(View.INVISIBLE);
            nameMoreIcon4.setVisibility(View.INVISIBLE);
            nameMoreIcon3.setVisibility(View.INVISIBLE);
            verifySwitch.setEnabled(false);
            setEditable(false);
        }else {
            nameMoreIcon.setVisibility(View.VISIBLE);
            nameMoreIcon4.setVisibility(View.VISIBLE);
            nameMoreIcon3.setVisibility(View.VISIBLE);
            verifySwitch.setEnabled(true);
            setEditable(true);
        }
        // This local shadows the field set in initData and is recomputed from groupInfo; it seeds
        // verifyState and the switch.
        boolean isAuthRequired = true;
        if (groupInfo.authMode == ImGroupInfo.GroupAuthMode.getMode(1)) {
            isAuthRequired = true;
        } else {
            isAuthRequired = false;
        }

        // Only raises verifyState to 1; otherwise the field keeps its default 0.
        if (isAuthRequired) {
            verifyState = 1;
        }
        verifySwitch.setChecked(isAuthRequired);
    }



    private void initMenuItems() {
        DialogItem picMenuItem = new DialogItem(getString(R.string.str_local_pictures), new DialogItem.DialogItemAction() {

            @Override
            public void onSelect() {
                // Request code 2010 marks the local-picture entry and 2011 the camera entry;
                // onActivityResult handles both the same way.
                PhotoPicker.startPicker(ModifySociatyInfoActivity.this, 2010, 2, 4);
            }
        });
        menuItems.add(picMenuItem);
        DialogItem photoMenuItem = new DialogItem(getString(R.string.str_open_camera), new DialogItem.DialogItemAction() {

            @Override
            public void onSelect() {
                PhotoPicker.startPicker(ModifySociatyInfoActivity.this, 2011, 1, 4);
            }
        });
        menuItems.add(photoMenuItem);
    }

    /**
     * Ignores null, otherwise hands the info to the group core.
     */
    private void updateSociatyInfo(SociatyInfo sociatyInfo) {
        if (sociatyInfo != null) {
            CoreManager.getCore(SociatyGroupCore.class).updateSociaty(sociatyInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A name result is applied only when online and when both data and "value" are non-null.
        // The trimmed name is shown first, then sent through renameSociaty.
        if (requestCode == nameRequestCode) {
            if (checkNetToast()) {
                if (data != null) {
                    String newName = data.getStringExtra("value");
                    if (newName != null) {
                        nameView.setText(newName.trim());
                        renameSociaty(newName.trim());
                    }
                }
            }
        } else if (data != null && (requestCode == 2010 || requestCode == 2011)) {
            // The picker returns the clipped image's path under "portrait_clip_key".
            portraitPath = data.getStringExtra("portrait_clip_key");
            if (!checkNetToast()) {
                // Offline: delete the clipped file so it isn't left behind, and skip the upload.
                FileUtils.deleteUnCheck(portraitPath);
                return;
            }
            if (portraitPath != null) {
                if (!StringUtils.isEmpty(portraitPath)) {
                    // onUploadFinish dismisses this dialog.
                    loadingDialog.show();
                    randomStr = CoreManager.getCore(IUploadBS2Core.class).getRandomStr();
                    UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
                    // Without a cached login user, nothing is uploaded.
                    if (userInfo != null){
                        // The long user ID is narrowed to int for the upload call.
                        int userId = Long.valueOf(userInfo.userId).intValue();
                        // The tag must equal the string onUploadFinish checks, or the result is
                        // ignored.
                        CoreFactory.getCore(IUploadBS2Core.class).upload("ModifySociatyInfoActivity", userId, portraitPath, randomStr);
                        Logger2.error(this, "clipPath=%s", portraitPath);
                    }
                } else {
                    Logger2.info(this, "lcy no portrait picture info.");
                }
            }

        }
    }

    @CoreEvent(coreClientClass = IPageLifecycleClient.class)
    public void onFinishSociatyByKicked(long groupId) {
        // Acts only for this group and only while the activity is active.
        if (groupInfo.groupId == groupId && isActive()) {
            ActivityNavigator.returnToHome(this);
        }
    }

    @CoreEvent(coreClientClass = IUploadBS2Client.class)
    public void onUploadFinish(String tag, String path, String url, CoreError error) {
        // Dismissed before the tag check, so any finished upload closes the dialog.
        loadingDialog.dismiss();
        if ("ModifySociatyInfoActivity".equals(tag)) {
            uploadedLogoUrl = path;
            // Success needs no error and a non-empty path; the path then goes to updateLogo and
            // isChanged is set. Any other outcome shows a failure toast.
            if (error == null && !StringUtils.isEmpty(path)) {
                CoreFactory.getCore(SociatyGroupCore.class).updateLogo(groupInfo.groupId,path);
                isChanged = true;
            } else {
                toast("更新群LOGO时发生异常,请稍后再试");
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onSociatyLogoUpdate(long sid) {
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onSociatyPropsUpdate(SociatyInfo sociatyInfo) {
    }

    /**
     * Builds an update with the new title, a null alias and an auth mode taken from verifyState (1
     * stays 1, anything else becomes 0), so a rename doesn't reset the verify setting.
     */
    private void renameSociaty(String title) {
        int authMode = 1;
        if (verifyState != 1) {
            authMode = 0;
        }
        // Empty title: toast and send nothing, leaving isChanged as it was.
        if (StringUtils.isEmpty(title)) {
            toast("群名称不能为空");
            return;
        }
        SociatyInfo sociatyInfo = new SociatyInfo(
                groupInfo.groupId,
                title,
                null,
                authMode,
                groupInfo.aliasId,
                groupInfo.logoUrl,
                groupInfo.logoIndex,null);

        CoreManager.getCore(SociatyGroupCore.class).updateSociaty(sociatyInfo);
        isChanged = true;
    }

    public void updateGame(String[] gameNames, String[] gameIds){
    }

    /**
     * Quitting happens only on confirm; onQuitSociaty handles the reported outcome.
     */
    private void showQuitDialog() {
        getDialogManager().showConfirm(getString(R.string.confirm_quit_sociaty_tip), getString(R.string.quit_sociaty_ok),
                getString(R.string.cancel), new DialogManager.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        CoreManager.getCore(SociatyGroupCore.class).quitSociaty(groupInfo.groupId);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @CoreEvent(coreClientClass = ISociatyApiClient.class)
    public void onGetSociatyInfo(SociatyInfoResult.SociatyInfoEntity sociatyInfoEntity) {
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onQuitSociaty(boolean isSuccess, long groupId, String message) {
        // Shows the message for this group whether or not the quit succeeded, and returns home
        // only on success.
        if (groupInfo.groupId == groupId && isActive()) {
            toast(message);
            if (isSuccess) {
                ActivityNavigator.returnToHome(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press so the default finish, which would return no isChanged,
        // doesn't run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        // The result code is always RESULT_OK; the caller tells edits apart by the "ischange"
        // extra, which is false when nothing was renamed or uploaded.
        Intent i = new Intent();
        i.putExtra("ischange", isChanged);
        setResult(RESULT_OK, i);
        finish();
    }

}
