/*
 * Runs the create-group form: a name, picked game ids, a verification text and a verification
 * switch, kept as a per-account draft in AccountPref. "Next" checks the name and loads contacts.
 * onGetContacts then either opens the friend picker or creates the group at once. The picker's
 * InviteSubmitAction records the chosen ids in the static inviteeIds and calls back through the
 * static onCreateCallback into startCreateSociaty. The core's answers arrive in onSociatyCreated,
 * then onInvitationResult or onAddSociatyMembers, which open the new group and close the screen.
 * Logout saves the draft, and a later login can offer to restore it.
 */
package com.yy.peiwan.ui.sociaty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.AccountPref;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.component.IEntryItem;
import com.yy.peiwan.ui.component.action.CancelAction;
import com.yy.peiwan.ui.component.action.SubmitAction;
import com.yy.peiwan.ui.component.action.friend.FriendListAction;
import com.yy.peiwan.ui.component.builder.ComponentBuilder;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.dialog.LoadingDialog;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.contacts.ContactsCore;
import com.garvato.core.contacts.IContactsClient;
import com.garvato.core.gamevoice.api.ApiResult;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.SociatyInfo;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CreateSociatyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the name editor, matched in onActivityResult.
     */
    private final int requestNameCode = 1;
    private final int requestGameCode = 2;
    /**
     * Passed to the name editor as its length limit.
     */
    private final int maxNameLength = 20;
    /**
     * Caps the verification text through a LengthFilter and is shown as the denominator of the
     * counter.
     */
    private final int maxValidLength = 80;

    /**
     * AccountPref keys for the draft; each account's values live in its own
     * AccountPref.instance(uid).
     */
    private final String sociatyNameKey = "sociatyName";
    private final String gamesKey = "games";
    private final String gameIdsKey = "gameIds";
    private final String validKey = "valid";
    private final String validSwitchKey = "validSwitch";
    /**
     * Joins the game ids into one stored string and splits them again on restore.
     */
    private final String separator = ",";

    private SimpleRightTextTitleBar titleBar;
    private TextView nameText;
    private TextView gameText;
    private EditText validEdit;
    private Switch validSwitch;
    private View nameLayout;
    private View gameLayout;
    /**
     * Shows the verification text length, e.g. 12 typed characters give "（12/80）".
     */
    TextView countText;
    private TextView createTipsText;

    UserInfo loginUser;

    /**
     * Account the draft belongs to; 0 means none, after a logout or a successful creation, and
     * saveDraft skips it.
     */
    private long userId;

    LoadingDialog progressDialog;

    private String sociatyName;
    /**
     * Picked game ids; a draft stored from an empty array restores as a single "" entry.
     */
    private String[] gameIds;

    /**
     * Name offered when nothing is stored. It is not saved as a draft, so a restore falls back to
     * it again.
     */
    private String defaultName;

    SociatyInfo sociatyInfo;
    /**
     * Static so that InviteSubmitAction, a static nested class run from the picker screen, can
     * hand the selected ids back. It is replaced on every submit, and a new screen starts with none.
     */
    static List<Long> inviteeIds;

    /**
     * Set until "Next" is clicked and again once the invite picker is open, so contact loads the
     * user did not ask for (the sociaty cache changing at sign-in) neither create nor open it again.
     * The next "Next" click clears it.
     */
    boolean contactsPending = true;
    /**
     * Set just before the create request is sent and cleared only on failure, so after a success
     * no second group can be created from this screen.
     */
    boolean creating = false;

    static OnCreateCallback onCreateCallback;

    private OnCreateCallback ownCreateCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sociaty);
        initData();
        bindViews();
        setupViews();
        // inviteeIds is static and may still hold a previous screen's picks, so a new screen
        // starts with none.
        inviteeIds = null;
        // The static callback now points at this screen, so a picker submit creates the group
        // here.
        setOnCreateCallback(new OnCreateCallback() {
            @Override
            public void call() {
                startCreateSociaty();
            }
        });
        // Remembered so onDestroy clears the static callback only if no newer screen has replaced
        // it.
        ownCreateCallback = onCreateCallback;
    }

    private void initData() {
        userId = CoreManager.getAuthCore().getUserId();
        defaultName = "";
        loginUser = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (loginUser != null) {
            // The nickname is sanitized and truncated with a limit of 17, then given the group
            // suffix.
            defaultName = String.format("%s的群", StringUtils.truncate(StringUtils.sanitize(loginUser.nickName), 17));
        }
    }

    private void saveDraft(long uid) {
        if (uid != 0) {
            // An empty or default name is removed rather than stored, so restoreDraft falls back
            // to the current defaultName.
            if (StringUtils.isEmpty(sociatyName) || defaultName.equals(sociatyName)) {
                AccountPref.instance(uid).remove(sociatyNameKey);
            } else {
                AccountPref.instance(uid).put(sociatyNameKey, sociatyName);
            }
            // Game ids are only written when some exist, so an older stored list stays in place
            // otherwise.
            if (gameIds != null) {
                AccountPref.instance(uid).put(gameIdsKey, TextUtils.join(separator, gameIds));
            }
            AccountPref.instance(uid).put(gamesKey, gameText.getText().toString());
            AccountPref.instance(uid).put(validKey, validEdit.getText().toString());
            AccountPref.instance(uid).putBoolean(validSwitchKey, validSwitch.isChecked());
        }
    }

    private void restoreDraft() {
        // Reads from the currently signed-in account, not from the userId field.
        if (isLogined()) {
            long uid = CoreManager.getAuthCore().getUserId();
            // With no stored name the default is used, so the label is normally filled.
            sociatyName = AccountPref.instance(uid).getString(sociatyNameKey, defaultName);
            if (sociatyName != null) {
                nameText.setText(sociatyName);
            }
            String gameIdsStr = AccountPref.instance(uid).getString(gameIdsKey);
            if (gameIdsStr != null) {
                // Splitting "" yields one empty entry, which startCreateSociaty filters out.
                gameIds = gameIdsStr.split(separator);
            }
            String gamesStr = AccountPref.instance(uid).get(gamesKey);
            if (gamesStr != null) {
                gameText.setText(gamesStr);
            }
            String vaildStr = AccountPref.instance(uid).get(validKey);
            if (vaildStr != null) {
                validEdit.setText(vaildStr);
            }
            // A missing value leaves the switch off.
            validSwitch.setChecked(AccountPref.instance(uid).getBoolean(validSwitchKey, false));
        }
    }

    private void clearDraft() {
        if (isLogined()) {
            long uid = CoreManager.getAuthCore().getUserId();
            AccountPref.instance(uid).remove(sociatyNameKey);
            AccountPref.instance(uid).remove(gameIdsKey);
            AccountPref.instance(uid).remove(gamesKey);
            AccountPref.instance(uid).remove(validKey);
            AccountPref.instance(uid).remove(validSwitchKey);
        }
    }

    private void bindViews() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        nameText = (TextView) findViewById(R.id.sociaty_name);
        gameText = (TextView) findViewById(R.id.sociaty_game);
        validEdit = (EditText) findViewById(R.id.valid_edit);
        validSwitch = (Switch) findViewById(R.id.valid_switch);
        nameLayout = findViewById(R.id.name_layout);
        gameLayout = findViewById(R.id.game_layout);
        countText = (TextView) findViewById(R.id.count_watcher);
        createTipsText = (TextView) findViewById(R.id.sociaty_create_tips);
    }

    private void setupViews() {
        titleBar.setTitlte(getString(R.string.create_sociaty));
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, backListener);
        titleBar.setRightTextBtn(getString(R.string.next_step), nextListener);
        // initData never sets sociatyName, so this only matters if a name is already present.
        if (sociatyName != null)
            nameText.setText(sociatyName);
        nameLayout.setOnClickListener(this);
        gameLayout.setOnClickListener(this);

        // Swaps the hint text to match the switch; restoreDraft below also fires it when it
        // changes the switch.
        validSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    createTipsText.setText(getString(R.string.sociaty_create_tips2));
                } else {
                    createTipsText.setText(getString(R.string.sociaty_create_tips));
                }
            }
        });
        // Only afterTextChanged is needed; SimpleTextWatcher supplies empty bodies for the other
        // two callbacks.
        validEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                countText.setText(String.format("（%d/%d）", s.length(), maxValidLength));
            }
        });
        // Runs after the listeners are attached, so restored text and switch state also update the
        // counter and the hint.
        restoreDraft();
        validEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxValidLength)});

    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isNameValid()) {
                toast("请输入群名称");
                return;
            }
            // Lets the next onGetContacts act. It is reset when the picker opens.
            contactsPending = false;
            CoreManager.getCore(ContactsCore.class).loadContactsData(true);
        }
    };

    public void showProgress() {
        if (progressDialog == null) {
            // Created once and reused for later calls.
            progressDialog = new LoadingDialog(this, "请稍候..", 15000L);
        }
        progressDialog.showDialog();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hideDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userId is 0 after a logout or a successful creation, so this does not overwrite the
        // draft that onLogout already saved for the previous account, nor a cleared one.
        saveDraft(userId);
        // Another screen may have registered its own callback since; only this screen's callback
        // is removed.
        if (onCreateCallback == ownCreateCallback) {
            setOnCreateCallback(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A back press in the editor returns no OK result, so the name stays as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == requestNameCode && data != null) {
            // The editor returns its text under "value". If sanitizing gives null, the label keeps
            // its old text but sociatyName becomes null, so the name then fails validation.
            sociatyName = StringUtils.sanitize(data.getStringExtra("value"));
            if (sociatyName != null) {
                nameText.setText(sociatyName);
            }
        }
    }

    private boolean isNameValid() {
        // A null name is invalid. Trimming rejects names made only of whitespace.
        return sociatyName != null && !TextUtils.isEmpty(sociatyName.trim());
    }

    @Override
    public void onClick(View v) {
        if (v == nameLayout) {
            // Opens the editor with the current name, limited to maxNameLength characters.
            ActivityNavigator.toEditSimpleText(this, requestNameCode, getString(R.string.sociaty_name), sociatyName, maxNameLength);
        }
    }

    @CoreEvent(coreClientClass = IContactsClient.class)
    public void onGetContacts(Collection<ImFriendInfo> imGroupInfos,
                              Collection<SociatyInfo> sociatyInfos) {
        // Ignores contact loads the user did not start with "Next".
        if (contactsPending) {
            return;
        }
        // With at least one friend the user picks invitees. Otherwise creation starts with no
        // invitees.
        if (!CollectionUtils.isEmpty(imGroupInfos)) {
            showInviteDialog();
        } else {
            startCreateSociaty();
        }
    }


    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onSociatyCreated(final boolean success, final SociatyInfo sociatyInfo) {
        Logger2.info(this, "onSociatyCreated success = " + success, "");
        // Runs for both outcomes, so the dialog never outlives the request.
        hideProgress();
        if (success) {
            clearDraft();
            // Keeps onDestroy and onLogout from saving the cleared form again.
            userId = 0;
            if (sociatyInfo != null) {
                this.sociatyInfo = sociatyInfo;
                // With no invitees, go straight to the new group. Otherwise send the invitations;
                // onInvitationResult navigates on failure, onAddSociatyMembers after a success.
                if (CollectionUtils.isEmpty(inviteeIds)) {
                    Logger2.info(this,
                            "onSociatyCreated success ,"
                                    + "but uidList is empty", "");
                    if (this.sociatyInfo != null) {
                        ActivityNavigator.toSociatyGroup(getContext(), this.sociatyInfo.getGroupId(),
                                this.sociatyInfo.getFolderId(), false);
                        finish();
                    }
                } else {
                    Logger2.info(this,
                            "onSociatyCreated "
                                    + "success and reqInviteMembers2Sociaty", "");
                    // Invites the picked ids with a welcome message built from the group name. The
                    // outcome comes back through onInvitationResult and onAddSociatyMembers.
                    CoreManager.getCore(SociatyGroupCore.class).reqInviteMembers2Sociaty(
                            this.sociatyInfo.getGroupId(), inviteeIds,
                            "欢迎加入" + this.sociatyInfo.getGroupName(), "", 0);
                }
            }
        } else {
            creating = false;
            Logger2.error(this, "onSociatyCreated failed");
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Runs only once per account: userId is then 0, so a second logout event saves nothing.
        if (userId != 0) {
            toast("账号退出，自动保存上一个账号的表单");
            saveDraft(userId);
            userId = 0;
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // Runs only when no account owns the form, that is, after a logout. The restore prompt
        // appears only if the new account's stored draft differs from what is on screen.
        if (userId == 0) {
            userId = CoreManager.getAuthCore().getUserId();
            if (hasDraftChanged()) {
                getDialogManager().showOkCancelDialog("是否加载该帐号上一次退出登录前的表单数据?", "加载", "取消",
                        new DialogManager.ConfirmCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOk() {
                                restoreDraft();
                            }
                        });
            }
        }
    }


    /**
     * Returns true at the first difference. The name is compared with the stored one, or
     * defaultName if none; a null sociatyName counts as changed. The joined game ids are compared
     * with the stored string; null gameIds count as changed. Last comes the switch, with a missing
     * stored value read as true. Example: form name "abc" and no stored name gives defaultName ≠
     * "abc", so true. The games label and the verification text are not compared.
     */
    private boolean hasDraftChanged() {
        boolean changed = true;
        String name = AccountPref.instance(userId).getString(sociatyNameKey, defaultName);
        if (sociatyName == null || !sociatyName.equals(name)) {
            return changed;
        }
        String gameIdsStr = AccountPref.instance(userId).getString(gameIdsKey);
        if (gameIds == null || !TextUtils.join(separator, gameIds).equals(gameIdsStr)) {
            return changed;
        }
        changed = AccountPref.instance(userId).getBoolean(validSwitchKey, true)
                != validSwitch.isChecked();
        return changed;
    }

    private void showInviteDialog() {
        // Aborts without opening the picker when not signed in or offline; showNoLoginIfNeeded
        // returns true when it had to prompt.
        if (showNoLoginIfNeeded() || !checkNetToast()) {
            return;
        }
        contactsPending = true;
        // Picker of friends with up to 10 selections. Its confirm action is InviteSubmitAction,
        // which does the creating.
        ComponentBuilder.create().with(this)
                .title(getString(R.string.sociaty_invite_friends_str))
                .cancelText(getString(R.string.sociaty_cancel))
                .confirmText(getString(R.string.create))
                .maxSelect(10)
                .addAction(new FriendListAction())
                .addAction(new CancelAction())
                .addAction(new InviteSubmitAction())
                .start();

    }

    /**
     * 邀请好友回调结果
     */
    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onInvitationResult(final boolean success, int code,
                                   final List<Integer> uidList) {
        Logger2.info(this, "onInvitationResult success = " + success, "");
        // On failure the group still exists, so the screen opens it without the invitation step.
        if (!success) {
            if (sociatyInfo != null) {
                ActivityNavigator.toSociatyGroup(getContext(), sociatyInfo.getGroupId(),
                        sociatyInfo.getFolderId(), false);
                this.finish();
            }
        } else if (loginUser == null) {
        }
    }

    /**
     * 添加群成员
     */
    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onAddSociatyMembers(CoreError error, ApiResult result) {
        Logger2.info(this, "onAddSociatyMembers success = ;response =" + (error == null),
                result == null ? null : result.getMessage());
        // A null result is only logged, but the screen still finishes below.
        if (result == null) {
            Logger2.error("reqAddSociatyMembers", "response" + result);
        } else {
            if (sociatyInfo != null)
                ActivityNavigator.toSociatyGroup(getContext(), sociatyInfo.getGroupId(),
                        sociatyInfo.getFolderId(), true);
            toast(result.getData().toString());
        }
        finish();
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    void onInvitee2Sociaty(int creator, int sociatyType, int sid, Collection<Integer> inviteeList) {

    }

    /**
     * Sends the form to the core: name, picked game ids, the verification text and the switch as
     * needAuth. The answer arrives in onSociatyCreated, which hides the progress and, on failure,
     * clears creating. A second call while one is running sends nothing.
     */
    final void startCreateSociaty() {
        // Covers both a double tap and a repeated callback from the picker.
        if (creating) {
            Logger2.info(this, "startCreateSociaty already creating", "");
            return;
        }
        // Checked again because the picker path reaches here without going through "Next".
        if (sociatyName == null || !isNameValid()) {
            toast("请输入群名称");
            return;
        }
        if (showNoLoginIfNeeded() || !checkNetToast()) {
            return;
        }
        List<String> gameList = new ArrayList<>();
        if (gameIds != null) {
            for (String gameId : gameIds) {
                // A restored empty draft gives a single "" entry.
                if (!TextUtils.isEmpty(gameId)) {
                    gameList.add(gameId);
                }
            }
        }
        // Set before the request goes out, so a callback arriving during the request is refused.
        creating = true;
        showProgress();
        Logger2.info(this, "startCreateSociaty name = " + sociatyName, "");
        // Only the name is trimmed; the verification text is sent as typed.
        CoreManager.getCore(SociatyGroupCore.class).createSociaty(sociatyName.trim(), gameList,
                validEdit.getText().toString(), validSwitch.isChecked());
    }

    /**
     * Writes the static field, so the setting is shared by every instance and by
     * InviteSubmitAction.
     */
    public void setOnCreateCallback(OnCreateCallback onCreateCallback) {
        CreateSociatyActivity.onCreateCallback = onCreateCallback;
    }

    /**
     * Single hook that InviteSubmitAction uses to start creation in the screen that registered it.
     */
    interface OnCreateCallback {
        void call();
    }


    /**
     * Inner, so subclasses can touch the activity's views; subclasses only implement
     * afterTextChanged.
     */
    abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Static and parcelable so the picker can receive it. It carries no state and reaches the form
     * only through the static fields.
     */
    private static class InviteSubmitAction extends SubmitAction {

        public InviteSubmitAction() {
        }

        /**
         * Nothing is written, and the Parcel constructor reads nothing, so a recreated action
         * behaves the same.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        private InviteSubmitAction(Parcel in) {
        }

        public static final Parcelable.Creator<InviteSubmitAction> CREATOR =
                new Parcelable.Creator<InviteSubmitAction>() {
                    public InviteSubmitAction parcelToAction(Parcel in) {
                        return new InviteSubmitAction(in);
                    }

                    public InviteSubmitAction[] newActionArray(int size) {
                        return new InviteSubmitAction[size];
                    }

                    // Both Creator methods delegate to the helpers above.
                    @Override
                    public InviteSubmitAction createFromParcel(Parcel in) {
                        return parcelToAction(in);
                    }

                    @Override
                    public InviteSubmitAction[] newArray(int size) {
                        return newActionArray(size);
                    }
                };

        @Override
        public void submit(Context context, List<IEntryItem> selectedEntries) {
            // Replaces any earlier picks with the selected entries' ids, in selection order.
            inviteeIds = new ArrayList<>();
            for (IEntryItem entry : selectedEntries) {
                inviteeIds.add(entry.getId());
            }
            // Without a registered screen the ids are stored but no group is created.
            if (onCreateCallback != null) {
                onCreateCallback.call();
            }
            finishAll();
        }
    }

}
