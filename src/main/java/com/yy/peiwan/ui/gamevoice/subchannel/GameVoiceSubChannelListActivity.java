/*
 * Shows the sub-channels of the voice channel the user is currently in as a two-level expandable
 * list, and lets the user join, create or delete them. Each visit and each core event (onResume,
 * updateMobileChannelInfo, OnReqDelSubChannel) reads the core's current channel info and hands a
 * copy of its sub-channel list to SubChannelAdapter, whose groups are those sub-channels and whose
 * children are each group's own sub-channel list. Taps go through joinSubChannel, which either
 * switches channel directly or opens the password dialog and keeps the target in
 * pendingChannelInfo until the user confirms. The join result arrives later through
 * onRequestJoinChannel, which closes the dialog and navigates on success or shows the password
 * error inside the still-open dialog. The shared currentRole decides whether rows offer the
 * long-press delete dialog and whether locked channels can be entered without a password.
 */
package com.yy.peiwan.ui.gamevoice.subchannel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.PinnedHeaderExpandableListView;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.ui.gamevoice.BaseInnerChannelActivity;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelOnlineActivity;
import com.yy.peiwan.ui.gamevoice.GameVoiceErrorMessages;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GameVoiceSubChannelListActivity extends BaseInnerChannelActivity implements View.OnClickListener {

    /**
     * Selects the layout and listeners that showMyDialog wires up: MODE_BUILD is the
     * create-sub-channel form, MODE_PASSWORD the password prompt for a locked channel.
     */
    private static int MODE_BUILD = 0;
    private static int MODE_PASSWORD = 1;
    /**
     * The dialog most recently opened by showMyDialog; dismissDialog and onRequestJoinChannel act
     * on this one.
     */
    private Dialog dialog;
    /**
     * Last edited text from any dialog field, trimmed by textWatcher. All inputs share the
     * watcher, so this holds whichever field changed last.
     */
    private String inputText;
    private PinnedHeaderExpandableListView subChannelListView;
    private SubChannelAdapter adapter;
    private String topSid;
    private String subSid;
    /**
     * Locked channel the user tapped, saved by joinSubChannel so the password dialog's OK button
     * knows which channel to join.
     */
    private MobileChannelInfo pendingChannelInfo;

    private IGameVoiceCore gameVoiceCore;

    private Intent subChannelOnlineIntent;

    private Intent channelOnlineIntent;

    private PeiClassicFrameLayout refreshLayout;

    private ActionBar actionBar;

    private Boolean flag = false;
    /**
     * Always this activity; dismissDialog checks it to skip dismissing while the activity is
     * finishing.
     */
    Context context = this;
    /**
     * Initial role only; onCreate replaces it with the logged-in user's role, and joinSubChannel,
     * onResume and onUpdateChanelMember refresh it.
     */
    private MobileChannelRole currentRole = MobileChannelRole.getRole(100);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gamevoice_subchannel_list);

        // Both ids come from the starting intent and are only passed on to the search screen; list
        // rendering uses the core's current channel info instead.
        topSid = getIntent().getStringExtra("topSid");
        subSid = getIntent().getStringExtra("subSid");
        gameVoiceCore = CoreManager.getCore(IGameVoiceCore.class);
        checkNetToast();

        subChannelListView = (PinnedHeaderExpandableListView) findViewById(R.id.list_subchannel);
        // The adapter keeps the list view so it can expand groups and select the current child
        // from inside getGroupView and getChildView.
        adapter = new SubChannelAdapter(context, subChannelListView);
        // Removes the default group arrow; getGroupView draws its own toggle icon.
        subChannelListView.setGroupIndicator(null);
        subChannelListView.setAdapter(adapter);

        refreshLayout = (PeiClassicFrameLayout) findViewById(R.id.ptr_pull_to_refresh);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh only re-requests the channel list when the network check passes. The
                // spinner is still stopped after 1000 ms either way, whether or not a response has
                // arrived.
                if(checkNetToast()) {
                    CoreManager.getGameVoiceCore().requestChannelInfoList();
                }
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                },1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Opens the sub-channel search screen and passes the ids from the starting intent under
        // the keys "channelId" and "subChannelId".
        findViewById(R.id.rl_search_subchannel_Bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameVoiceSubChannelListActivity.this, SearchSubChannelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("channelId",topSid);
                bundle.putString("subChannelId",subSid);
                intent.putExtras(bundle);
                ActivityNavigator.startActivity(GameVoiceSubChannelListActivity.this,intent);
            }
        });


        this.gameVoiceCore = CoreManager.getCore(IGameVoiceCore.class);
        // Role must be known before the first bind, because getGroupView and getChildView use it
        // to decide whether rows get the delete long-press.
        currentRole = gameVoiceCore.getCurrentLoginUserRole();

        CoreManager.getDotApiCore().reportBaseData(140100);

        actionBar = (ActionBar) this.findViewByIdCompat(R.id.action_bar);
        // The activity's onClick handles title clicks, and it only finishes when the action bar's
        // left view is tapped.
        actionBar.setOnTitleClickListener(this);
    }

    /**
     * Hides the loading state that the create-sub-channel flow shows. It is posted with a 2000 ms
     * delay after a build request and removed in finish, so it cannot run after the activity
     * closes.
     */
    private Runnable hideStatusRunnable = new Runnable() {
        public void run() {
            hideStatus();
        }
    };

    /**
     * Tapping the channel the user is already in just closes the list. Chair and Admin always
     * enter without a password. Other roles get the password dialog only for locked channels; the
     * target is saved in pendingChannelInfo for the dialog's OK handler. Nothing happens when the
     * network check fails.
     */
    private void joinSubChannel(MobileChannelInfo channelInfo){
        if(checkNetToast()){
            CoreManager.getDotApiCore().reportBaseData(140200);
            if(isCurrentChannel(channelInfo)){
                finish();
                return;
            }
            this.currentRole = gameVoiceCore.getCurrentLoginUserRole();
            if (currentRole == MobileChannelRole.Chair || currentRole == MobileChannelRole.Admin) { //如果自己是管理、拥有者，直接进入子频道，无需密码
                changeSubChannel(StringUtils.safeParseLong(channelInfo.topSid), StringUtils.safeParseLong(channelInfo.subSid), null);
            } else {
                if (channelInfo.locked) {
                    pendingChannelInfo = channelInfo;
                    showMyDialog(MODE_PASSWORD);
                } else {
                    changeSubChannel(StringUtils.safeParseLong(channelInfo.topSid), StringUtils.safeParseLong(channelInfo.subSid), null);
                }
            }
        }
    }

    /**
     * Keeps inputText in sync with the edited field, stripping normal whitespace and the
     * full-width space character from both ends.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            inputText = editable.toString().trim();
            try{
                // Each loop removes one full-width space and trims again, so mixed runs such as a
                // normal space next to full-width spaces are peeled off completely.
                while(inputText.startsWith("　")){
                    inputText = inputText.substring(1,inputText.length()).trim();
                }
                while(inputText.endsWith("　")){
                    inputText = inputText.substring(0,inputText.length()-1).trim();
                }
            }catch (Exception e){
                Logger2.error("[dev-user]","数据越界异常: ",e,new Object[0]);
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Removes the pending hide-loading callback so a recently posted one does not fire after
        // the activity is gone.
        getHandler().removeCallbacks(hideStatusRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(checkNetToast()){
            this.currentRole = gameVoiceCore.getCurrentLoginUserRole();
            CoreManager.getGameVoiceCore().requestChannelInfo();
            MobileChannelInfo currentChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
            if (currentChannelInfo != null) {
                refreshSubChannelList(currentChannelInfo);
            } else {
                CoreManager.getGameVoiceCore().requestChannelInfoList();
                Logger2.info(this, "currentChannelInfo is null");
            }
        }
    }

    /**
     * Copies the sub-channel list before handing it to the adapter. setGroups clears the list it
     * held before, so the copy keeps that clear from emptying the core's own list. An empty list
     * leaves the previous rows on screen, and online counts are re-applied after the groups
     * change.
     */
    private void refreshSubChannelList(MobileChannelInfo channelInfo){
        if(channelInfo != null){
            List<MobileChannelInfo> subChannels = new ArrayList<>(channelInfo.getSubChannelList());
            if (!CollectionUtils.isEmpty(subChannels)) {
                adapter.setGroups(subChannels);
                adapter.updateOnlineCounts(CoreManager.getGameVoiceCore().getSubChannelOnline());
            }
        }
    }

    /**
     * Builds and shows a new dialog each call and replaces the dialog field. The content view is
     * set after show(), on the dialog's window. Both modes clear FLAG_ALT_FOCUSABLE_IM and ask for
     * the soft keyboard so the text fields can take input.
     */
    public void showMyDialog(final int type){
        dialog = getDialogManager().createDialog();
        dialog.setCancelable(true);
        dialog.show();
        final Window window = dialog.getWindow();

        if(type == MODE_BUILD){
            window.setContentView(R.layout.gamevoice_build_subchannel_dialog);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//解除dialog焦点问题
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示软键盘
            final EasyClearEditText nameInput = (EasyClearEditText) window.findViewById(R.id.et_subchannel_name_text);//获得输入名称
            nameInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
            nameInput.addTextChangedListener(textWatcher);
            nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });

            final EasyClearEditText passwordInput = (EasyClearEditText) window.findViewById(R.id.et_subchannel_password_text);//获得输入密码
            passwordInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
            passwordInput.addTextChangedListener(textWatcher);
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });

            window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without network the form is simply closed and nothing is sent.
                    if(!checkNetToast()){
                        dismissDialog();
                        return;
                    }
                    String name = nameInput.getText().toString();
                    String pwd = passwordInput.getText().toString();
                    // Names that are blank are rejected with a toast. The password is optional: an
                    // empty password creates an unlocked channel, and any other value creates a
                    // locked one that stores the password.
                    if(!StringUtils.isBlank(name) && !StringUtils.isEmpty(name)){
                        MobileChannelInfo mobileChannelInfo = new MobileChannelInfo();
                        mobileChannelInfo.subChannelName = name;
                        if(StringUtils.isEmpty(pwd)){
                            mobileChannelInfo.locked = false;
                        }else{
                            mobileChannelInfo.locked = true;
                            mobileChannelInfo.password = pwd;
                        }
                        IGameVoiceCore gameVoiceCore = CoreManager.getCore(IGameVoiceCore.class);
                        MobileChannelInfo currentInfo = gameVoiceCore.getCurrentMobileChannelInfo();
                        // The new sub-channel is attached to the current top channel. Without a
                        // current channel nothing is sent. On success the loading state is shown
                        // and cleared after 2 s by hideStatusRunnable, or earlier by
                        // OnAddSubChannel.
                        if (currentInfo != null) {
                            mobileChannelInfo.topSid = currentInfo.topSid;
                            gameVoiceCore.reqBuildSubchannel(mobileChannelInfo);
                            showLoading();
                            getHandler().postDelayed(hideStatusRunnable, 2000);
                            dismissDialog();
                        } else {
                            Logger2.warn(GameVoiceSubChannelListActivity.class, "create sub channel error, getCurrentMobileChannelInfo return null");
                            dismissDialog();
                        }
                    }else{
                        toast("子频道名不能为空");
                        dismissDialog();
                    }
                }
            });

            window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }else if(type == MODE_PASSWORD){
            window.setContentView(R.layout.gamevoice_subchannel_input_password_dialog);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//解除dialog焦点问题
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示软键盘

            TextView errorPasswordText = (TextView) window.findViewById(R.id.error_password_text);
            // Starts hidden; onRequestJoinChannel shows it when the join fails with code 401.
            errorPasswordText.setVisibility(View.INVISIBLE);

            final EasyClearEditText passwordInput = (EasyClearEditText) window.findViewById(R.id.et_subchannel_password_text);//获得输入密码
            passwordInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
            passwordInput.addTextChangedListener(textWatcher);
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });

            // Does not close the dialog; it stays open until onRequestJoinChannel reports the
            // result, so a wrong password can be shown in place. An empty password goes through
            // changeSubChannel as a join without password.
            window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pwd = passwordInput.getText().toString();
                    if(pendingChannelInfo != null) {
                        changeSubChannel(StringUtils.safeParseLong(pendingChannelInfo.topSid), StringUtils.safeParseLong(pendingChannelInfo.subSid), pwd);
                    }
                }
            });
            window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
    }

    @Override
    public void dismissDialog() {
        // context is this activity, so the Activity branch is the one taken. The dialog is
        // dismissed only while the activity is not finishing, and a dialog that was never created
        // is ignored.
        if (context != null && dialog != null && dialog.getWindow() != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Only checks whether the event carries info, then draws the list from the core's current
     * channel info rather than from the event argument. A null event triggers a channel-list
     * request instead.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo channelInfo) {
        MobileChannelInfo currentChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        if (channelInfo != null) {
            refreshSubChannelList(currentChannelInfo);
        } else {
            CoreManager.getGameVoiceCore().requestChannelInfoList();
            Logger2.info(this, "currentChannelInfo is null");
        }
    }

    /**
     * Called after a sub-channel build request completes. The loading state is cleared first. The
     * user then switches into the new channel only when logged in and when the event's user id
     * matches the cached login user, so builds by other members do not move this user.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void OnAddSubChannel(MobileChannelInfo channelInfo, long logonUserId) {
        hideStatus();
        if (!isLogined()) {
            return;
        }
        IUserCore userCore = CoreManager.getCore(IUserCore.class);
        UserInfo userInfo = userCore.getCacheLoginUserInfo();
        if (userInfo == null || userInfo.userId != logonUserId) {
            return;
        } else {
            changeSubChannel(StringUtils.safeParseLong(channelInfo.topSid), StringUtils.safeParseLong(channelInfo.subSid), null);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateSubChannelOnlineUserNum() {
        // The adapter redraws only if at least one count actually changed.
        adapter.updateOnlineCounts(CoreManager.getGameVoiceCore().getSubChannelOnline());
    }

    @Override
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError error) {
        // Events that arrive while the activity is not resumed are ignored. On success any open
        // dialog is closed and the channel screen opens. Error 401 keeps the password dialog open
        // and reveals its error text. Other errors close the dialog and toast a message looked up
        // by code.
        if (isResumed()) {
            if (error == null) {
                dismissDialog();
                ActivityNavigator.toChannel(getContext(), channelInfo.topSid, channelInfo.subSid);
            } else {
                if (error.code == 401) {
                    dialog.getWindow().findViewById(R.id.error_password_text).setVisibility(View.VISIBLE);
                } else {
                    dismissDialog();
                    toast(GameVoiceErrorMessages.getErrorMessage(context, error.code));
                }
                Logger2.warn(this, "onRequestJoinChannel error:%s", error);
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateChanelMember(final UserInfo userInfo,boolean a){
        // A member update may change this user's role; redrawing rebinds each row's long-press
        // listener to match the new role.
        this.currentRole = gameVoiceCore.getCurrentLoginUserRole();
        adapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void OnReqDelSubChannel(long topSid, long subsid,long uid){
        // Redraws from the cached current channel after a deletion, or requests the channel list
        // when none is cached; ignored while not resumed.
        if(isResumed()){
            MobileChannelInfo currentChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
            if (currentChannelInfo != null) {
                refreshSubChannelList(currentChannelInfo);
            } else {
                CoreManager.getGameVoiceCore().requestChannelInfoList();
                Logger2.info(this, "currentChannelInfo is null");
            }
        }
    }

    /**
     * Views of a second-level row, cached in the row's tag by getChildView.
     */
    public class ChildViewHolder {
        public View divideView;
        public ImageView channelIcon;
        public TextView titleText;
        public TextView onlineCountText;

    }

    /**
     * Views of a first-level row, cached in the row's tag by createGroupView.
     */
    public static class GroupViewHolder {
        public View divideView;
        public ImageView toggleIcon;
        public ImageView channelIcon;
        public TextView titleText;
        public TextView onlineCountText;

    }

    /**
     * Two-level adapter: each group is a sub-channel of the current channel and its children are
     * that group's own sub-channel list. Online counts are kept apart from the groups, keyed by
     * sub-channel id, so they can be updated without replacing the list.
     */
    class SubChannelAdapter extends BaseExpandableListAdapter {

        private Context context;
        private ViewGroup.MarginLayoutParams groupMargins;
        private List<MobileChannelInfo> groups = new ArrayList<>();
        /**
         * Sub-channel id (long) to online count; entries are merged in by updateOnlineCounts and
         * never removed.
         */
        private LongSparseArray onlineCounts = new LongSparseArray();
        /**
         * Weak so the adapter does not keep the list view alive on its own; each use checks get()
         * for null.
         */
        private WeakReference<ExpandableListView> listViewRef;
        /**
         * While true, the group that is the parent of the current channel is expanded whenever it
         * binds. A manual collapse of that group turns this off for the adapter's lifetime.
         */
        private boolean autoExpand = true;

        public SubChannelAdapter(Context context, ExpandableListView listView) {
            this.context = context;
            this.listViewRef = new WeakReference(listView);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, with a 19-pixel
            // left margin.
            groupMargins = new ViewGroup.MarginLayoutParams(-2, -2);
            groupMargins.setMargins(19, 0, 0, 0);
        }

        /**
         * A null list keeps the current groups but still notifies the view.
         */
        public void setGroups(List<MobileChannelInfo> groups) {
            if (groups != null) {
                this.groups.clear();
                this.groups = groups;
            }
            this.notifyDataSetChanged();
        }

        /**
         * Merges the given counts into the stored ones and redraws only if some value differs. For
         * example, stored {5:3} merged with {5:3, 6:1} adds key 6, and because 6 had no entry
         * before, the view is notified.
         */
        public void updateOnlineCounts(LongSparseArray onlineCounts) {
            boolean isNeedRefresh = false;
            if (onlineCounts != null) {
                for (int i = 0; i < onlineCounts.size(); i++) {
                    // Once a difference is found, later entries are still copied in but no longer
                    // compared.
                    if (!isNeedRefresh) {
                        isNeedRefresh = this.onlineCounts.get(onlineCounts.keyAt(i)) != onlineCounts.valueAt(i);
                    }
                    this.onlineCounts.put(onlineCounts.keyAt(i), onlineCounts.valueAt(i));
                }
            }
            if (isNeedRefresh) {
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            MobileChannelInfo channelInfo = getGroupInfo(groupPosition);
            if (channelInfo == null || channelInfo.getSubChannelList() == null) {
                return 0;
            }
            return channelInfo.getSubChannelList().size();
        }

        /**
         * Out-of-range or negative positions return null instead of throwing. getChildrenCount
         * relies on this to report 0 for them.
         */
        public MobileChannelInfo getGroupInfo(int groupPosition) {
            if (groups != null && groupPosition < groups.size() && groupPosition >= 0) {
                return groups.get(groupPosition);
            } else {
                return null;
            }
        }

        public MobileChannelInfo getChildInfo(int groupPosition, int childPosition) {
            MobileChannelInfo channelInfo = getGroupInfo(groupPosition);
            if (channelInfo == null || channelInfo.getSubChannelList() == null || channelInfo.getSubChannelList().size() <= childPosition || childPosition < 0) {
                return null;
            }
            return (MobileChannelInfo) channelInfo.getSubChannelList().get(childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupInfo(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildInfo(groupPosition, childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds is false, so ids change whenever the list is
         * replaced.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                View view = createGroupView(holder = new GroupViewHolder());
                convertView = view;
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            final MobileChannelInfo channelInfo = getGroupInfo(groupPosition);
            // Only groups with their own children get a toggle icon. When expanded, the icon is
            // "open" for the current channel or its parent. When collapsed, it is "open" only for
            // the current channel itself.
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded) {
                    if (isCurrentChannel(channelInfo)||isCurrentParentChannel(channelInfo)) {
                        holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_open);
                    } else {
                        holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_close);
                    }
                } else {
                    if (isCurrentChannel(channelInfo)) {
                        holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_open);
                    } else {
                        holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_close);
                    }
                }
                ExpandableListView listView = listViewRef.get();
                // Keeps the current channel's parent expanded until the user collapses it by hand
                // (see autoExpand). The next check resets the icon to "closed" if the group still
                // ends up collapsed.
                if (isCurrentParentChannel(channelInfo) && autoExpand && listView != null) {
                    listView.expandGroup(groupPosition);
                    holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_open);
                }
                if(isCurrentParentChannel(channelInfo) && !listView.isGroupExpanded(groupPosition))
                {
                    holder.toggleIcon.setImageResource(R.drawable.p_sub_channel_close);
                }
                holder.toggleIcon.setVisibility(View.VISIBLE);
                holder.divideView.setVisibility(View.GONE);
                // The toggle icon, not the row, expands and collapses. A row tap joins the channel
                // instead. Collapsing the current parent disables autoExpand so the next bind does
                // not reopen it.
                holder.toggleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ExpandableListView listView = listViewRef.get();
                        if (listView != null) {
                            if (listView.isGroupExpanded(groupPosition)) {
                                listView.collapseGroup(groupPosition);
                                if (isCurrentParentChannel(channelInfo)) {
                                    autoExpand = false;
                                }
                            } else {
                                listView.expandGroup(groupPosition);
                            }
                        }
                    }
                });
            } else {
                holder.toggleIcon.setVisibility(View.INVISIBLE);
            }


            // The current channel is drawn in the highlight color; other rows reset to the normal
            // colors because row views are reused.
            if (isCurrentChannel(channelInfo)) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_6b52eb));
                holder.onlineCountText.setTextColor(context.getResources().getColor(R.color.color_6b52eb));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_3b3942));
                holder.onlineCountText.setTextColor(context.getResources().getColor(R.color.color_bababf));
            }

            convertView.setBackgroundResource(R.drawable.gamevoice_bg_selector);
            holder.titleText.setText(channelInfo.subChannelName);
            holder.onlineCountText.setText(String.valueOf(getOnlineCount(channelInfo, true)) + "人");

            // A locked group shows the lock icon unless it is the top-level channel, meaning its
            // subSid equals a non-empty topSid. A locked top-level channel keeps the plain icon.
            if (!channelInfo.locked) {
                holder.channelIcon.setImageResource(R.drawable.p_sub_channel_list);
            } else {
                if (StringUtil.isNullOrEmpty(channelInfo.topSid) || !channelInfo.topSid.equals(channelInfo.subSid))
                    holder.channelIcon.setImageResource(R.drawable.p_sub_channel_list_lock);
                else
                    holder.channelIcon.setImageResource(R.drawable.p_sub_channel_list);
            }

            // Only Chair and Admin get the delete long-press. Other roles have the listener
            // cleared so a recycled view does not keep an old one.
            if(currentRole == MobileChannelRole.Chair  || currentRole == MobileChannelRole.Admin) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (channelInfo != null) {
                            showDeleteSubChannelDialog(channelInfo);
                        }
                        return true;
                    }
                });
            } else {
                convertView.setOnLongClickListener(null);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    joinSubChannel(channelInfo);
                }
            });
            return convertView;
        }

        public View createGroupView(GroupViewHolder holder) {
            View convertView = LayoutInflater.from(this.context).inflate(R.layout.item_sub_channel_list, null);
            holder.divideView = convertView.findViewById(R.id.divide_view);
            holder.toggleIcon = (ImageView) convertView.findViewById(R.id.iv_toggle);
            holder.channelIcon = (ImageView) convertView.findViewById(R.id.channel_icon_iv);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_channel_title);
            holder.onlineCountText = (TextView) convertView.findViewById(R.id.tv_online_count);
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                View view = LayoutInflater.from(this.context).inflate(R.layout.item_sub_channel_list, null);
                View iv_toggle = view.findViewById(R.id.iv_toggle);
                convertView = view;
                iv_toggle.setVisibility(View.INVISIBLE);
                holder = new ChildViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_channel_title);
                holder.onlineCountText = (TextView) convertView.findViewById(R.id.tv_online_count);
                holder.channelIcon = (ImageView) convertView.findViewById(R.id.channel_icon_iv);
                holder.divideView = convertView.findViewById(R.id.divide_view);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            final MobileChannelInfo channelInfo = getChildInfo(groupPosition, childPosition);

            // Moves the list's selection to the child that is the current channel each time that
            // row is bound.
            if (isCurrentChannel(channelInfo)) {
                ExpandableListView listView = listViewRef.get();
                if (listView != null) {
                    listView.setSelectedChild(groupPosition, childPosition, true);
                }
                holder.onlineCountText.setTextColor(context.getResources().getColor(R.color.color_6b52eb));
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_6b52eb));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_3b3942));
                holder.onlineCountText.setTextColor(context.getResources().getColor(R.color.color_bababf));
            }
            convertView.setBackgroundResource(R.drawable.subchannel2levelitem_selector);
            holder.titleText.setText(channelInfo.subChannelName);
            holder.onlineCountText.setText(String.valueOf(getOnlineCount(channelInfo, true)) + "人");
            // Unlike group rows, child rows choose the lock icon from the locked flag alone.
            if (channelInfo.locked) {
                holder.channelIcon.setImageResource(R.drawable.p_sub_channel_list_lock);
            } else {
                holder.channelIcon.setImageResource(R.drawable.p_sub_channel_list);
            }
            holder.divideView.setVisibility(View.VISIBLE);

            if(currentRole == MobileChannelRole.Chair || currentRole == MobileChannelRole.Admin) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (channelInfo != null) {
                            showDeleteSubChannelDialog(channelInfo);
                        }
                        return true;
                    }
                });
            } else {
                convertView.setOnLongClickListener(null);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    joinSubChannel(channelInfo);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Looks up the count by sub-channel id parsed to long, with 0 when absent. For example,
         * subSid "42" reads key 42, and a channel never reported reads 0.
         */
        private int getOnlineCount(MobileChannelInfo channelInfo, boolean b) {
            return (int) onlineCounts.get(StringUtils.safeParseLong(channelInfo.subSid), Integer.valueOf(0));
        }

    }


    /**
     * A null or empty password joins without a password (flag false); any other value is sent with
     * the flag set to true. The outcome comes back through onRequestJoinChannel.
     */
    private void changeSubChannel(long topSid, long subsid, String pwd) {
        Logger2.debug(this, "changeSubChannel topSid:%d subSid:%d", topSid, subsid);
        if (StringUtils.isNullOrEmpty(pwd)) {
            CoreManager.getGameVoiceCore().changeSubChannel(topSid, subsid, false);
        } else {
            CoreManager.getGameVoiceCore().changeSubChannel(topSid, subsid, true, pwd);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == actionBar.getLeftView()){
            finish();
        }
    }

    /**
     * True when both the top and sub ids match the core's current channel. It is false if either
     * info is null.
     */
    public boolean isCurrentChannel(MobileChannelInfo mobileChannelInfo){
        MobileChannelInfo currentMobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        return mobileChannelInfo != null && currentMobileChannelInfo != null
                && mobileChannelInfo.topSid.equals(currentMobileChannelInfo.topSid)
                && (mobileChannelInfo.subSid.equals(currentMobileChannelInfo.subSid)
                ||mobileChannelInfo.subSid.equals(currentMobileChannelInfo.subSid));
    }

    /**
     * True when the given channel's subSid equals the parentSid of the current channel, meaning
     * the current channel is one of its children.
     */
    public boolean isCurrentParentChannel(MobileChannelInfo mobileChannelInfo){
        MobileChannelInfo currentMobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        return (mobileChannelInfo != null && currentMobileChannelInfo != null) ? mobileChannelInfo.subSid.equals(currentMobileChannelInfo.parentSid) : false;
    }

    /**
     * Asks for confirmation before deleting. On confirm it requires network and a logged-in user
     * with cached info. A channel whose subSid equals its topSid is the top-level one and is
     * refused with a toast. The list refresh comes later through OnReqDelSubChannel.
     */
    private void showDeleteSubChannelDialog(final MobileChannelInfo channelInfo){
        String title="你要删除这个子频道吗？ 删除后不可恢复哦！";
        String ok ="确定";
        final String cancel="返回";
        int textColor = Color.parseColor("#32a1e8");
        DialogManager.ConfirmCallback callback=new DialogManager.ConfirmCallback(){

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(){
                if(checkNetToast()){
                    if(!isLogined()){
                        toast("获取登录用户信息异常");
                    }else {
                        IUserCore userCore=CoreManager.getCore(IUserCore.class);
                        final UserInfo cacheLoginUserInfo=userCore.getCacheLoginUserInfo();

                        final IGameVoiceCore gameVoiceCore=CoreManager.getCore(IGameVoiceCore.class);
                        if (!channelInfo.subSid.equals(channelInfo.topSid)) {
                                if (channelInfo != null && cacheLoginUserInfo != null) {
                                    gameVoiceCore.reqDelSubchannel(channelInfo);
                                }
                        } else {
                            toast("顶级子频道不可以删除哦！");
                        }
                    }
                }
            }
        };
        getDialogManager().showOkCancelDialog(title, ok, textColor, cancel, textColor, false, callback);
    }

    /**
     * Created on first call and reused afterwards, so every caller gets the same Intent instance.
     */
    public Intent getToChannelOnlineIntent() {
        if (channelOnlineIntent == null) {
            channelOnlineIntent = new Intent(this, GameVoiceChannelOnlineActivity.class);
        }
        return channelOnlineIntent;
    }

    /**
     * Same lazy caching as getToChannelOnlineIntent, for the sub-channel online screen.
     */
    public Intent getToSubChannelOnlineIntent() {
        if (subChannelOnlineIntent == null) {
            subChannelOnlineIntent = new Intent(this, GameVoiceSubChannelOnlineActivity.class);
        }

        return subChannelOnlineIntent;
    }

}
