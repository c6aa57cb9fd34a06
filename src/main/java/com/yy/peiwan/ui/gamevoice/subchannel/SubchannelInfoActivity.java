/*
 * Shows the settings of one sub-channel of a game voice channel and lets a Chair or Admin edit its
 * name and password, typing wait time and guest access. onCreate binds the views, reads the top
 * and sub channel ids from the launching Intent, and replaces the local channelInfo with the
 * core's MobileChannelInfo for that sub id. It then resolves the logged-in user's role and fills
 * the views. onResume re-applies the permission views and asks the core for fresh sub-channel
 * info, and the IGameVoiceClient event handler updateMobileChannelInfo reloads the info, the role
 * and the views. Edits go through a dialog whose layout is chosen by dialogType, and accepted
 * changes are sent to the core as ChannelInfoChangeParam requests.
 */
package com.yy.peiwan.ui.gamevoice.subchannel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.BaseInnerChannelActivity;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.ChannelInfoChangeParam;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.user.IUserCore;

public class SubchannelInfoActivity extends BaseInnerChannelActivity {

    /**
     * Holds the activity itself; dismissDialog checks it so that no dismissal is attempted once
     * the activity is finishing.
     */
    private Context context = this;
    private SimpleTitleBar titleBar;
    private TextView subchannelNameText;
    private ImageView lockImage;
    private TextView waitTimeText;
    private TextView sizeLimitText;
    private View setTimeLimitImage;
    private View setSizeLimitImage;
    private View changeNameAndPasswordImage;
    private View subchannelNameLayout;
    private View textSizeLayout;
    private View waitingTimeLayout;


    /**
     * These values are assigned to dialogType before showEditDialog runs and match its switch
     * cases 0, 1 and 2: the name and password dialog, the wait-time dialog and the size dialog.
     */
    private int nameDialogType = 0;
    private int timeDialogType = 1;
    private int sizeDialogType = 2;
    /**
     * Holds the most recently shown edit dialog; each showEditDialog call overwrites it, and
     * dismissDialog acts only on this one.
     */
    private Dialog dialog;

    private int dialogType;

    /**
     * Receives the trimmed text of whichever dialog field last changed, through inputWatcher; the
     * OK handlers read their edit fields directly.
     */
    private String inputText;
    private Switch allowVerifySwitch;
    private View noAllowLayout;
    private View allowLayout;
    private TextView noAllowTitle;
    private View allowLine;
    private View allowLineSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gamevoice_subchannel_info);
        // initViews must run before refreshUserRole and refreshSubChannelViews, because
        // updatePermissionViews and the wait time text use the views it binds.
        initViews();
        initTitleBar();
        // Also loads channelInfo from the core, so it must precede refreshUserRole, whose
        // updatePermissionViews reads guestAccessLimit and compares topSid with subSid.
        readIntentExtras();
        checkNetToast();
        refreshUserRole();
        refreshSubChannelViews();// 子频道信息刷新，包括频道名 等
    }

    /**
     * Copies the name, lock state and typing wait time from channelInfo into the views, looking up
     * the name and lock views again on each call. INVISIBLE rather than GONE keeps the lock icon's
     * space, so the row does not shift when the lock state changes.
     */
    private void refreshSubChannelViews() {
        subchannelNameText = (TextView) findViewById(R.id.subchannel_name_text);
        subchannelNameText.setText(channelInfo.subChannelName);
        lockImage = (ImageView) findViewById(R.id.subchannel_lock_image);
        if (channelInfo.locked) {
            lockImage.setVisibility(View.VISIBLE);
        } else {
            lockImage.setVisibility(View.INVISIBLE);
        }

        waitTimeText.setText(String.valueOf(channelInfo.typingWaitfor));
    }

    /**
     * Re-applies role-based visibility and listeners with the current role, then requests fresh
     * info; updateMobileChannelInfo redraws the screen when the core posts channel info.
     */
    @Override protected void onResume() {
        super.onResume();
        updatePermissionViews();
        //刷新数据
        CoreManager.getGameVoiceCore()
                .requestSubChannelInfo(channelInfo.topSid, channelInfo.subSid);
    }


    private void initViews() {
        waitTimeText = (TextView) findViewById(R.id.tx_wait_time);
        sizeLimitText = (TextView) findViewById(R.id.tx_size_limit);
        setTimeLimitImage = findViewById(R.id.set_time_limit_image);
        setSizeLimitImage = findViewById(R.id.set_size_limit_image);
        changeNameAndPasswordImage = findViewById(R.id.change_name_and_password_image);
        subchannelNameLayout = findViewById(R.id.subchannel_name_layout);
        textSizeLayout = findViewById(R.id.text_size_layout);
        waitingTimeLayout = findViewById(R.id.waiting_time_layout);
        allowVerifySwitch = (Switch) findViewById(R.id.allow_verify);
        noAllowLayout = findViewById(R.id.no_allow_layout);
        allowLayout = findViewById(R.id.allow_layout);
        noAllowTitle = (TextView) findViewById(R.id.no_allow_title);
        allowLine = findViewById(R.id.allow_line);
        allowLineSecond = findViewById(R.id.allow_line1);

    }

    /**
     * Used until refreshUserRole finds a logged-in user with cached info; updatePermissionViews
     * enables editing only when this is Chair or Admin.
     */
    private MobileChannelRole role = MobileChannelRole.getRole(100); // 权限信息角色
    /**
     * Starts empty and receives only the two Intent ids; loadChannelInfo swaps it for the object
     * the core returns for subSid, and keeps this instance if the core has none.
     */
    private MobileChannelInfo channelInfo = new MobileChannelInfo();

    /**
     * Both ids arrive as strings and are later parsed with Long.valueOf for change requests, so
     * they must be numeric or that parse throws NumberFormatException.
     */
    private void readIntentExtras() {
        Intent extras = getIntent();
        channelInfo.topSid = extras.getStringExtra("topSid");
        Logger2.info("subChannelInfo", "currentSubChannelInfo.topSid = " + channelInfo.topSid);
        channelInfo.subSid = extras.getStringExtra("subSid");
        Logger2.info("subChannelInfo", "currentSubChannelInfo.subSid = " + channelInfo.subSid);
        loadChannelInfo();
    }

    /**
     * On a missing id, or when the core has no entry for subSid, it only shows a toast and leaves
     * channelInfo as it is. Otherwise channelInfo is replaced, and from then on the ids are read
     * from the core's object.
     */
    private void loadChannelInfo() {
        if (StringUtils.isNullOrEmpty(channelInfo.topSid) || StringUtils.isNullOrEmpty(channelInfo.subSid)) {
            toast("获取子频道信息失败");
        } else {
            if (CoreManager.getGameVoiceCore()
                    .getCurrentMobileChannelInfo(channelInfo.subSid) != null) {
                channelInfo = CoreManager.getGameVoiceCore()
                        .getCurrentMobileChannelInfo(channelInfo.subSid);
            } else {
                toast("获取子频道信息失败");
            }
        }
    }

    /**
     * When not logged in, neither the role nor the views change here. When logged in but no cached
     * user info exists, the old role is kept and the views are still refreshed.
     */
    private void refreshUserRole() {
        if (isLogined()) {
            if (CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo() != null) {
                role = CoreManager.getGameVoiceCore().getCurrentLoginUserRole(); // 获取登录成员信息
            }
            updatePermissionViews();
        }
    }

    /**
     * Creates a new dialog from the dialog manager, shows it, and only then fills its window with
     * the layout for dialogType. Clearing FLAG_ALT_FOCUSABLE_IM and asking for
     * SOFT_INPUT_STATE_VISIBLE lets the dialog's edit text receive the soft keyboard as soon as it
     * opens.
     */
    private void showEditDialog() {
        dialog = getDialogManager().createDialog();
        dialog.setCancelable(true);
        dialog.show();
        final Window window = dialog.getWindow();

        switch (dialogType) {
            case 0:
                window.setContentView(R.layout.gamevoice_build_subchannel_dialog);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                final EasyClearEditText nameEditText = (EasyClearEditText) window.findViewById(R.id.et_subchannel_name_text);
                nameEditText.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
                nameEditText.addTextChangedListener(inputWatcher);
                // Returning false leaves each IME action to the edit text's default handling.
                nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        return false;
                    }
                });
                final EasyClearEditText passwordEditText = (EasyClearEditText) window.findViewById(R.id.et_subchannel_password_text);
                // Only the name is pre-filled with the current value.
                nameEditText.setText(channelInfo.subChannelName);
                passwordEditText.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
                passwordEditText.addTextChangedListener(inputWatcher);
                passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        return false;
                    }
                });
                window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        String name = nameEditText.getText().toString();
                        String password = passwordEditText.getText().toString();
                        // A blank or empty name shows a toast and returns before any request is
                        // sent, so the dialog stays open.
                        if (StringUtils.isBlank(name) || StringUtils.isNullOrEmpty(name)) {
                            toast("子频道名不能为空");
                            return;
                        }
                        // An unchanged name is sent as an empty channelName. For example, with a
                        // current name of "Room A", typing "Room A" sends "", while typing "Room
                        // B" sends "Room B". The password is sent exactly as typed.
                        String newName = "";
                        if (!channelInfo.subChannelName.equals(name)) {
                            newName = name;
                        }
                        ChannelInfoChangeParam param = new ChannelInfoChangeParam();
                        // Long.valueOf throws on ids that are not numeric, so the request is never
                        // built for such ids.
                        param.topSid = Long.valueOf(channelInfo.topSid);
                        param.subSid = Long.valueOf(channelInfo.subSid);
                        param.channelName = newName;
                        param.password = password;
                        // The request is sent and the dialog closes without waiting for a reply;
                        // the screen updates only when new channel info is delivered.
                        CoreManager.getGameVoiceCore().reqChangeChannelInfo(null, param);
                        dismissDialog();
                    }
                });
                window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dismissDialog();
                    }
                });
                break;
            case 1:
                window.setContentView(R.layout.gamevoice_subchannel_info_time_dialog);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                final EasyClearEditText waiterEdittext = (EasyClearEditText) window.findViewById(R.id.et_subchannel_name_text);
                waiterEdittext.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
                waiterEdittext.addTextChangedListener(inputWatcher);
                waiterEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        return false;
                    }
                });
                waiterEdittext.setText(String.valueOf(channelInfo.typingWaitfor));
                window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // When checkNetToast returns false, nothing is sent and the dialog stays
                        // open.
                        if (checkNetToast()) {
                            String string = waiterEdittext.getText().toString();
                            if (StringUtils.isNullOrEmpty(string)) {
                                toast("发言等待时间不能为空");
                            } else {
                                // The parsed value is stored in channelInfo before the request is
                                // sent, so the next wait-time dialog is pre-filled with it even
                                // before the core replies.
                                channelInfo.typingWaitfor = StringUtils.safeParseInt(string);
                                ChannelInfoChangeParam param = new ChannelInfoChangeParam();
                                param.topSid = Long.valueOf(channelInfo.topSid);
                                param.subSid = Long.valueOf(channelInfo.subSid);
                                param.guestWaitingTime = channelInfo.typingWaitfor;
                                CoreManager.getGameVoiceCore()
                                        .reqChangeChannelInfo(null, param);
                            }
                            // Also runs after the empty-input toast, so empty input closes the
                            // dialog without a request.
                            dismissDialog();
                        }

                    }
                });
                break;
            case 2:
                window.setContentView(R.layout.gamevoice_subchannel_info_size_dialog);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                final EasyClearEditText timeEditText = (EasyClearEditText) window.findViewById(R.id.et_subchannel_name_text);
                timeEditText.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
                timeEditText.addTextChangedListener(inputWatcher);
                timeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        return false;
                    }
                });
                // Pre-filled from typingSize, the value this dialog edits.
                timeEditText.setText(String.valueOf(channelInfo.typingSize));
                window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        String string = timeEditText.getText().toString();
                        if (StringUtils.isNullOrEmpty(string)) {
                            toast("发言字数限制不能为空");
                        }
                        dismissDialog();
                    }
                });
                break;
        }

    }

    /**
     * Returns early when there is no dialog or its window is already gone, and when the activity
     * is finishing, because the dialog's window is torn down along with the activity.
     */
    @Override
    public void dismissDialog() {
        if (context == null || dialog == null || dialog.getWindow() == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        dialog.dismiss();
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {

            inputText = s.toString().trim();
            try {
                // 去掉首尾的全角空格
                while (inputText.startsWith("　")) {
                    inputText = inputText.substring(1, inputText.length()).trim();
                }

                while (inputText.endsWith("　")) {
                    inputText = inputText.substring(0, inputText.length() - 1).trim();
                }
            } catch (Exception parseError) {
                Logger2.error("[subchannel-input]", "数据越界异常: ", parseError);
            }
        }
    };

    /**
     * The left button only finishes the activity; no pending dialog edits are sent.
     */
    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("子频道信息");
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Chair and Admin get the edit icons, click listeners that open the edit dialogs and the guest
     * access switch. Every other role gets those views hidden, the listeners removed, and a
     * read-only text showing the guest access state. The method runs on every resume and role
     * refresh, so the listeners are rebuilt each time.
     */
    private void updatePermissionViews() {

        if (role == MobileChannelRole.Chair || role == MobileChannelRole.Admin) {
            setTimeLimitImage.setVisibility(View.VISIBLE);
            setSizeLimitImage.setVisibility(View.VISIBLE);
            changeNameAndPasswordImage.setVisibility(View.VISIBLE);
            subchannelNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Renaming and locking are refused for the top-level channel, which is
                    // recognised by subSid being equal to topSid.
                    if (!channelInfo.subSid.equals(channelInfo.topSid)) {
                        dialogType = nameDialogType;
                        showEditDialog();
                    } else {
                        toast("顶级子频道不能改名字或上锁");
                    }

                }
            });
            waitingTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogType = timeDialogType;
                    showEditDialog();
                }
            });
            textSizeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogType = sizeDialogType;
                    showEditDialog();
                }
            });
            // The listener is detached while the switch is synced from channelInfo and reattached
            // afterwards. The switch shows the inverse of guestAccessLimit, so checked means
            // guestAccessLimit is false.
            allowVerifySwitch.setOnClickListener(null);
            if (channelInfo.guestAccessLimit) {
                allowVerifySwitch.setChecked(false);
            } else {
                allowVerifySwitch.setChecked(true);
            }
            allowVerifySwitch.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Maps the switch back the same way, with checked giving false and unchecked
                    // giving true. The value is stored in channelInfo and then sent.
                    if (allowVerifySwitch.isChecked()) {
                        channelInfo.guestAccessLimit = false;
                    } else {
                        channelInfo.guestAccessLimit = true;
                    }
                    updateGuestAccessLimit(channelInfo.guestAccessLimit);
                }
            });
            noAllowLayout.setVisibility(View.GONE);
            allowLayout.setVisibility(View.VISIBLE);
        } else {
            setTimeLimitImage.setVisibility(View.GONE);
            setSizeLimitImage.setVisibility(View.GONE);
            changeNameAndPasswordImage.setVisibility(View.GONE);
            subchannelNameLayout.setOnClickListener(null);
            waitingTimeLayout.setOnClickListener(null);
            textSizeLayout.setOnClickListener(null);
            allowVerifySwitch.setOnClickListener(null);
            allowLayout.setVisibility(View.GONE);
            noAllowLayout.setVisibility(View.VISIBLE);
            if (channelInfo.guestAccessLimit) {
                noAllowTitle.setText(getString(R.string.no_allow_interchannel));
            } else {
                noAllowTitle.setText(getString(R.string.allow_interchannel));
            }
        }
        // For the top-level channel, the guest access rows and both separators are hidden for
        // every role, overriding the visibility set above.
        if (channelInfo.topSid.equals(channelInfo.subSid)) {
            allowLayout.setVisibility(View.GONE);
            noAllowLayout.setVisibility(View.GONE);
            allowLine.setVisibility(View.GONE);
            allowLineSecond.setVisibility(View.GONE);
        }
    }

    /**
     * The event argument is not read. channelInfo is reloaded from the core by subSid, and then
     * the role and views are refreshed in the same order onCreate uses.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo mobileChannelInfo) {
        loadChannelInfo();
        refreshUserRole();
        refreshSubChannelViews();
    }

    /**
     * Callers pass channelInfo.guestAccessLimit, so true is sent as "1" and false as "0". Only
     * topSid, subSid and this field are set on the request.
     */
    private void updateGuestAccessLimit(boolean allow) {
        ChannelInfoChangeParam param = new ChannelInfoChangeParam();
        param.topSid = Long.valueOf(channelInfo.topSid);
        param.subSid = Long.valueOf(channelInfo.subSid);

        if (allow) {
            param.guestAccessLimit = "1";
        } else {
            param.guestAccessLimit = "0";
        }
        CoreManager.getGameVoiceCore().reqChangeChannelInfo(null, param);
    }
}
