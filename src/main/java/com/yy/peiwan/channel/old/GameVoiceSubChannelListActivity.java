/*
 * Shows the sub-channels of the current voice channel as a two-level expandable list and lets the
 * user switch to one, asking for a password when the channel requires it. onResume and several
 * room notifications read the current channel from RoomCore and pass it to loadSubChannelList,
 * which hands its sub-channels and online counts to SubChannelAdapter. A row click goes through
 * handleSubChannelClick to changeSubChannel3 and RoomCore.changeSubChannel. The join result comes
 * back in onRequestJoinChannel, which either opens the room or reports the error in the open
 * dialog. The activity and the adapter share userRole, selectedChannel and dialog, and the adapter
 * reads the current channel from RoomCore on every row it draws.
 */
package com.yy.peiwan.channel.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.ui.widget.EasyClearEditText;
import com.yy.common.util.CollectionUtils;
import com.yy.core.channel.ChannelInfo;
import com.yy.core.channel.MobileChannelInfo;
import com.yy.core.consts.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.IRoomCore;
import com.yy.core.room.MobileChannelRole;
import com.yy.core.room.RoomCore;
import com.yy.core.user.UserManager;
import com.yy.core.user.bean.UserInfo;
import com.yy.core.utils.NumberUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.util.NavigationUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏语音子频道设置
 *
 */
public class GameVoiceSubChannelListActivity extends BaseInnerChannelActivity
         implements View.OnClickListener{
    // UI
    private PinnedHeaderExpandableListView channelListView;
    /**
     * Holds the first-level sub-channels as groups and their own sub-channels as children, plus a
     * cache of online counts keyed by sub-channel id.
     */
    private SubChannelAdapter channelAdapter;
    private PeiClassicFrameLayout refreshLayout;

    private ActionBar actionBar;
    /**
     * Most recent dialog built by showSubChannelDialog; each call replaces it, and dismissDialog
     * and onRequestJoinChannel act on whichever one is stored here.
     */
    private Dialog dialog;
    /**
     * Last input from any field that uses searchTextWatcher, with spaces trimmed; the name and
     * password fields share it.
     */
    private String inputText;
    // 变量
    private String topSid;
    private String subSid;
    private Boolean loaded = false;
    /**
     * Password-protected channel chosen by a user who is not Chair or Admin; the OK button of the
     * password dialog joins this channel.
     */
    private MobileChannelInfo selectedChannel;
    /**
     * Mode values compared in showSubChannelDialog to pick the dialog layout and its button
     * handlers.
     */
    private static int BUILD_MODE = 0;
    private static int PASSWORD_MODE = 1;

    /**
     * Set to this activity; the adapter uses it for inflating and resources, and dismissDialog
     * checks it to avoid dismissing while finishing.
     */
    Context activityContext = this;

    /**
     * Starting value only; onCreate, onResume, row clicks and member updates overwrite it from
     * roomCore, and row rendering reads it to decide on long-click handling.
     */
    private MobileChannelRole userRole = MobileChannelRole.getRole(100);
    private IRoomCore roomCore;

    /**
     * Removed from uiHandler in finish so a pending run cannot touch the finishing activity.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            removeStatusFragment();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gamevoice_subchannel_list);

        topSid = getIntent().getStringExtra("topSid");
        subSid = getIntent().getStringExtra("subSid");
        roomCore = RoomCore.getInstance();
        checkNetworkWithToast();

        channelListView = (PinnedHeaderExpandableListView) findViewById(R.id.list_subchannel);
        // The adapter keeps only a weak reference to the list view, so every use of the view must
        // check for null.
        channelAdapter = new SubChannelAdapter(activityContext, channelListView);
        // Hides the platform expand arrow; getGroupView draws its own toggle icon instead.
        channelListView.setGroupIndicator(null);
        channelListView.setAdapter(channelAdapter);
        refreshLayout = (PeiClassicFrameLayout) findViewById(R.id.ptr_pull_to_refresh);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View v, View et) {
                // Uses the library default test, so a pull starts only when the list is scrolled
                // to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, v, et);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The channel list is requested only when the network check passes. The delayed
                // call below is posted either way and runs after 1000 ms.
                if (checkNetworkWithToast()) {
                    RoomCore.getInstance().requestChannelInfoList();
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.f();
                    }
                }, 1000);
            }
        });

        //搜索子频道点击
        findViewById(R.id.rl_search_subchannel_Bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Reads the role as soon as roomCore is set, before the first rows are drawn.
        userRole = roomCore.getCurrentLoginUserRole();
        actionBar = (ActionBar) findView(R.id.action_bar);
        // Title clicks go to onClick, which closes the screen only for the left view.
        actionBar.setOnTitleClickListener(this);
    }

    // 点击子频道事件处理
    private void handleSubChannelClick(MobileChannelInfo channelInfo) {
        if (!checkNetworkWithToast()) {
            return;
        }
        if (isCurrentSubChannel(channelInfo)) {
            this.finish();
            return;
        }
        // Reads the role again because it may have changed since the list was drawn.
        userRole = roomCore.getCurrentLoginUserRole();
        if (userRole == MobileChannelRole.Chair || userRole == MobileChannelRole.Admin) {
            changeSubChannel3(NumberUtils.toLong(channelInfo.topSid),
                    NumberUtils.toLong(channelInfo.subSid), null);
        } else {
            if (channelInfo.hasPassword) {
                //密码频道
                selectedChannel = channelInfo;
                showSubChannelDialog(PASSWORD_MODE);
            } else {
                changeSubChannel3(NumberUtils.toLong(channelInfo.topSid),
                        NumberUtils.toLong(channelInfo.subSid), null);
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Cancels refreshTask after the base class has started finishing.
        uiHandler.removeCallbacks(refreshTask);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no network the list is left as it was and nothing is requested.
        if (!checkNetworkWithToast()) {
            return;
        }

        userRole = roomCore.getCurrentLoginUserRole();
        // Each time the screen returns to the foreground, fresh channel info is requested. If
        // cached info already exists the list is rebuilt from it right away. If not, the full list
        // is requested and the rebuild waits for the updateMobileChannelInfo notification.
        RoomCore.getInstance().requestChannelInfo();

        final MobileChannelInfo channelInfo = RoomCore.getInstance().getCurrentMobileChannelInfo();
        if (channelInfo != null) {
            loadSubChannelList(channelInfo);
        } else {
            RoomCore.getInstance().requestChannelInfoList();
            Logger.debug(this, "currentChannelInfo is null");
        }
    }

    /**
     * Copies the sub-channels into a new ArrayList, so the adapter owns a list separate from the
     * one inside the channel info. An empty list leaves the adapter showing its previous rows.
     * Online counts are requested for topSid, and the counts RoomCore already holds are merged in
     * now; later updates arrive through onUpdateSubChannelOnlineUserNum.
     */
    private void loadSubChannelList(MobileChannelInfo channelInfo) {
        if (channelInfo != null) {
            // Long.valueOf throws NumberFormatException if topSid is null or not numeric.
            RoomCore.getInstance().requestChannelOnline(Long.valueOf(topSid));
            List<MobileChannelInfo> channels = new ArrayList<>(channelInfo.getSubChannels());

            if (!CollectionUtils.isEmpty(channels)) {
                channelAdapter.setChannels(channels);
                channelAdapter.updateOnlineCounts(RoomCore.getInstance().getSubChannelOnline());
            }
        }
    }

    public void showSubChannelDialog(int type) {
        // The dialog is shown before its layout is set, and all views below are looked up from
        // that layout on its window.
        dialog = getPicCodeDialog().build();
        dialog.setCancelable(true);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        if (type == BUILD_MODE) {
            dialogWindow.setContentView(R.layout.gamevoice_build_subchannel_dialog);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard serve the dialog's text
            // fields, and SOFT_INPUT_STATE_VISIBLE asks for it to open at once.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            final EasyClearEditText nameEdit = (EasyClearEditText) dialogWindow.findViewById(R.id.et_subchannel_name_text);
            nameEdit.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
            nameEdit.addTextChangedListener(searchTextWatcher);

            // Returning false leaves the editor action to the default handling.
            nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });

            final EasyClearEditText passwordEdit = (EasyClearEditText) dialogWindow.findViewById(R.id.et_subchannel_password_text);
            passwordEdit.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
            passwordEdit.addTextChangedListener(searchTextWatcher);

            passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });


            //确认按钮
            dialogWindow.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                // A name that is empty or blank shows a toast. In every case the dialog is closed
                // afterwards.
                @Override
                public void onClick(View v) {
                    if(!checkNetworkWithToast()){
                        dismissDialog();
                    }
                    String name = nameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    if(NumberUtils.isEmpty(name) || NumberUtils.isBlank(name)){
                        showToastMessage("子频道名不能为空");
                        dismissDialog();
                    }else{
                        dismissDialog();
                    }
                }
            });
            //取消按钮
            dialogWindow.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else if (type == PASSWORD_MODE) {
            dialogWindow.setContentView(R.layout.gamevoice_subchannel_input_password_dialog);
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            //默认不显示密码错误
            final TextView errorInfoTv = (TextView) dialogWindow.findViewById(R.id.error_password_text);
            // INVISIBLE rather than GONE keeps the space for the text, so showing it after a 401
            // does not shift the layout.
            errorInfoTv.setVisibility(View.INVISIBLE);

            final EasyClearEditText passwordEdit = (EasyClearEditText) dialogWindow.findViewById(R.id.et_subchannel_password_text);
            passwordEdit.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
            passwordEdit.addTextChangedListener(searchTextWatcher);

            passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });

            //确定按钮
            dialogWindow.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                // Does not close the dialog. onRequestJoinChannel closes it on success or on a
                // non-password error, or shows the error text inside it after a 401. With no
                // selectedChannel nothing happens.
                @Override
                public void onClick(View v) {
                    String password = passwordEdit.getText().toString();
                    if (selectedChannel != null) {
                        changeSubChannel3(NumberUtils.toLong(selectedChannel.topSid),
                                NumberUtils.toLong(selectedChannel.subSid), password);
                    }
                }
            });

            //取消按钮
            dialogWindow.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
    }
    /**
     * Dismisses only when a dialog with a live window exists. When the context is an activity, the
     * dialog is dismissed only if that activity is not finishing. Because activityContext starts
     * as this activity, that check applies here.
     */
    public void dismissDialog() {
        if (activityContext != null && dialog != null && dialog.getWindow() != null) {
            if (activityContext instanceof Activity) {
                if (!((Activity) activityContext).isFinishing()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
    }


    @NotifyObserver(
            value = IRoomClient.class
    )
    public void updateMobileChannelInfo(MobileChannelInfo currentMobileChannelInfo) {
        final MobileChannelInfo channelInfo = RoomCore.getInstance().getCurrentMobileChannelInfo();
        if (currentMobileChannelInfo != null) {
            loadSubChannelList(channelInfo);
        } else {
            RoomCore.getInstance().requestChannelInfoList();
            Logger.debug(this, "currentChannelInfo is null");
        }
    }


    @NotifyObserver(
            value = IRoomClient.class
    )
    public void OnAddSubChannel(MobileChannelInfo mobileChannelInfo, long uid) {
        removeStatusFragment();
        if (!isLoggedIn()) {
            return;
        }

        final UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            if (userInfo.userId != uid) {
                return;
            }
            //找到创建的子频道,跳到频道
            changeSubChannel3(NumberUtils.toLong(mobileChannelInfo.topSid),
                    NumberUtils.toLong(mobileChannelInfo.subSid), null);
        }
    }

    // 更新频道内用户数
    @NotifyObserver(
            value = IRoomClient.class
    )
    public void onUpdateSubChannelOnlineUserNum() {
        channelAdapter.updateOnlineCounts(RoomCore.getInstance().getSubChannelOnline());
    }


    @Override
    @NotifyObserver(
            value = IRoomClient.class
    )
    public void onRequestJoinChannel(ChannelInfo ci, CoreError ce) {
        if (ce == null) {
            dismissDialog();
            NavigationUtils.toChannelRoom(getContext(), NavigationUtils.ChannelVersionType.Channel_Old.mType, ci.topSid, ci.subSid);

        } else {

            if (ce.code == 401) {
                //密码错误
                dialog.getWindow().findViewById(R.id.error_password_text).setVisibility(View.VISIBLE);
            } else {
                dismissDialog();
                showToastMessage(ChannelErrorMessages.getMessage(activityContext, ce.code));
            }
            Logger.error(this, "onRequestJoinChannel error:%s", ce);
        }
    }

    @NotifyObserver(
            value = IRoomClient.class
    )
    public void onUpdateChanelMember(UserInfo userInfo, boolean isService) {
        // The role is read again before the redraw, so the long-click handlers set on rows match
        // the user's new role.
        userRole = roomCore.getCurrentLoginUserRole();
        channelAdapter.notifyDataSetChanged();
    }


    @NotifyObserver(
            value = IRoomClient.class
    )
    public void OnReqDelSubChannel(long subChannelId, long topSid, long userId) {
        // After a deletion the list is rebuilt the same way as in onResume.
        final MobileChannelInfo channelInfo = RoomCore.getInstance().getCurrentMobileChannelInfo();
        if (channelInfo != null) {
            loadSubChannelList(channelInfo);
        } else {
            RoomCore.getInstance().requestChannelInfoList();
            Logger.debug(this, "currentChannelInfo is null");
        }
    }

    /**
     * The log masks any non-null password as "***", so the plain text never reaches the log.
     * Passwords that NumberUtils.isPasswordEmpty treats as empty use the overload with the
     * password flag set to false. Otherwise the overload that carries the password is used, with
     * the flag set to true.
     */
    private void changeSubChannel3(long topSid, long subSid, String password) {
        Logger.info(this, "changeSubChannel topSid:%d subSid:%d passwd:%s", topSid, subSid,
                password == null ? null : "***");
        if (NumberUtils.isPasswordEmpty(password)) {
            RoomCore.getInstance().changeSubChannel(
                    topSid,
                    subSid,
                    false,
                    RoomCore.VersionType.Version_Old.mType);
        } else {
            RoomCore.getInstance().changeSubChannel(
                    topSid,
                    subSid,
                    true,
                    password,
                    RoomCore.VersionType.Version_Old.mType);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == actionBar.getLeftView()) {
            this.finish();
        }
    }

    /**
     * Child rows have no toggle field because getChildView hides the toggle in the shared layout.
     */
    public class ChildViewHolder {
        public TextView titleView;
        public TextView onlineCountView;
        public ImageView iconView;
        public View divider;
    }

    public static class GroupViewHolder {
        public TextView titleView;
        public TextView onlineCountView;
        public ImageView iconView;
        public ImageView toggleView;
        public View divider;
    }

    /**
     * Groups are the current channel's sub-channels, in the order given to setChannels. Children
     * are each group's own sub-channels. Both are looked up by position, with out-of-range
     * positions giving null.
     */
    class SubChannelAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<MobileChannelInfo> channels = new ArrayList<>();
        /**
         * Raw map from sub-channel id to online count; getOnlineCount casts values to Integer, so
         * entries must be Integers.
         */
        private LongSparseArray onlineCounts = new LongSparseArray();
        private WeakReference<ExpandableListView> listViewRef;
        /**
         * Starts true and is set to false once the user collapses the group that holds the current
         * channel; after that, no group is expanded automatically for the life of this adapter.
         */
        private boolean autoExpand = true;


        public SubChannelAdapter(Context context, ExpandableListView listView) {
            this.context = context;
            this.listViewRef = new WeakReference<ExpandableListView>(listView);
        }

        /**
         * A null argument keeps the old rows but still triggers a redraw. Otherwise the old list
         * is cleared and replaced by the given one, which the adapter then uses directly.
         */
        public void setChannels(List<MobileChannelInfo> channels) {
            if (channels != null) {
                this.channels.clear();
                this.channels = channels;
            }
            this.notifyDataSetChanged();

        }

        /**
         * Merges rather than replaces, so keys missing from the new map keep their old counts. A
         * redraw happens only if some stored value differs by != from the new one. For example,
         * with {5→3} stored and {5→3, 7→1} arriving, key 7 returns null, which differs from 1, so
         * the list redraws.
         */
        public void updateOnlineCounts(LongSparseArray onlineCounts) {

            if (onlineCounts == null) {
                return;
            }

            boolean refresh = false;

            for (int i = 0; i < onlineCounts.size(); i++) {

                // Once a change is found, the comparing stops, but the copying still runs for
                // every key.
                if (!refresh) {
                    refresh = this.onlineCounts.get(onlineCounts.keyAt(i)) != onlineCounts.valueAt(i);
                }

                this.onlineCounts.put(onlineCounts.keyAt(i),
                        onlineCounts.valueAt(i));
            }
            if (refresh) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getGroupCount() {
            return channels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A missing group or a null sub-channel list gives zero children.
            MobileChannelInfo mChannelInfo = getGroupInfo(groupPosition);
            return mChannelInfo == null || mChannelInfo.getSubChannels() == null ? 0
                    : mChannelInfo.getSubChannels().size();
        }

        /**
         * 二级频道信息
         *
         * @param groupPosition
         * @return
         */
        public MobileChannelInfo getGroupInfo(int groupPosition) {
            // Out-of-range or negative positions return null instead of throwing.
            return channels != null && groupPosition < channels.size() && groupPosition >= 0 ? channels.get(groupPosition)
                    : null;
        }

        public MobileChannelInfo getChildInfo(int groupPosition, int childPosition) {
            MobileChannelInfo mChannelInfo = getGroupInfo(groupPosition);
            if (mChannelInfo == null) {
                return null;
            }
            // Returns null when the group is missing, its list is null, or childPosition is out of
            // range.
            return mChannelInfo.getSubChannels() == null
                    || mChannelInfo.getSubChannels().size() <= childPosition || childPosition < 0 ? null
                    : mChannelInfo.getSubChannels().get(childPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildInfo(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupInfo(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                convertView = inflateGroupView(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            final MobileChannelInfo info = getGroupInfo(groupPosition);
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded) {
                    if (isCurrentSubChannel(info) || isParentOfCurrentChannel(info)) {
                        groupViewHolder.toggleView.setImageResource(R.drawable.p_sub_channel_open);
                    } else {
                        groupViewHolder.toggleView.setImageResource(R.drawable.p_sub_channel_close);
                    }
                } else {
                    if (isCurrentSubChannel(info)) {
                        groupViewHolder.toggleView.setImageResource(R.drawable.p_sub_channel_open);
                    } else {
                        groupViewHolder.toggleView.setImageResource(R.drawable.p_sub_channel_close);
                    }
                }
                // 如果自己在该二级频道, 默认展开
                ExpandableListView listView = listViewRef.get();
                if (isParentOfCurrentChannel(info) && autoExpand && listView != null) {
                    listView.expandGroup(groupPosition);
                    groupViewHolder.toggleView.setImageResource(R.drawable.p_sub_channel_open);
                }

                if (isParentOfCurrentChannel(info) && !listView.isGroupExpanded(groupPosition)) {
                    groupViewHolder.toggleView.setImageResource(R.drawable.p_sub_channel_close);
                }


                groupViewHolder.toggleView.setVisibility(View.VISIBLE);
                groupViewHolder.divider.setVisibility(View.GONE);

                // Expands or collapses the group. Collapsing the group that holds the current
                // channel turns autoExpand off; otherwise the next getGroupView would expand it
                // again.
                groupViewHolder.toggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpandableListView listView = listViewRef.get();
                        if (null != listView) {
                            if (listView.isGroupExpanded(groupPosition)) {
                                listView.collapseGroup(groupPosition);
                                // 如果自己在该频道，设置不自动展开
                                if (isParentOfCurrentChannel(info)) {
                                    autoExpand = false;
                                }
                            } else {
                                listView.expandGroup(groupPosition);
                            }
                        }
                    }
                });
            } else {
                // 不显示展开收起按钮, 但保留空间
                groupViewHolder.toggleView.setVisibility(View.INVISIBLE);
            }

            // The current channel gets the highlight colour in both the title and the count; other
            // rows are set back to the normal colours, since recycled views keep old colours.
            if (isCurrentSubChannel(info)) {
                groupViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_6b52eb));
                groupViewHolder.onlineCountView.setTextColor(context.getResources().getColor(R.color.color_6b52eb));
            } else {
                groupViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_3b3942));
                groupViewHolder.onlineCountView.setTextColor(context.getResources().getColor(R.color.color_bababf));
            }
            convertView.setBackgroundResource(R.drawable.gamevoice_bg_selector);


            groupViewHolder.titleView.setText(info.extraInfo);
            // Shows the cached count from getOnlineCount, or 0 when none is stored, followed by
            // the unit 人.
            groupViewHolder.onlineCountView.setText(getOnlineCount(info, true) + "人");

            // A lock is shown only for a password channel whose subSid differs from topSid, or
            // whose topSid is blank. With topSid "100", subSid "100" and hasPassword true, the
            // plain icon is used.
            if (!info.hasPassword) {
                groupViewHolder.iconView.setImageResource(R.drawable.p_sub_channel_list);
            } else if (NumberUtils.isBlank(info.topSid) || !info.topSid.equals(info.subSid)) {
                groupViewHolder.iconView.setImageResource(R.drawable.p_sub_channel_list_lock);
            } else {
                groupViewHolder.iconView.setImageResource(R.drawable.p_sub_channel_list);
            }
            if (userRole == MobileChannelRole.Chair || userRole == MobileChannelRole.Admin) {
                // For Chair and Admin the long press is consumed and does nothing else.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

            }

            convertView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   handleSubChannelClick(info);
                                               }
                                           }
            );
            return convertView;
        }

        /**
         * Inflates without a parent and stores the holder as the view's tag, so getGroupView can
         * find it when the view is reused.
         */
        public View inflateGroupView(GroupViewHolder viewHolder) {
            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_sub_channel_list, null);

            viewHolder.divider = convertView.findViewById(R.id.divide_view);
            viewHolder.toggleView = (ImageView) convertView.findViewById(R.id.iv_toggle);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.channel_icon_iv);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_channel_title);
            viewHolder.onlineCountView = (TextView) convertView.findViewById(R.id.tv_online_count);

            convertView.setTag(viewHolder);
            return convertView;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Child rows reuse the group layout with the toggle hidden. The lock icon depends only on
         * hasPassword, without the topSid test used for groups. On the current channel's row,
         * setSelectedChild with true selects that child and expands its group if needed.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_channel_list, null);
                convertView.findViewById(R.id.iv_toggle).setVisibility(View.INVISIBLE);

                viewHolder = new ChildViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_channel_title);
                viewHolder.onlineCountView = (TextView) convertView.findViewById(R.id.tv_online_count);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.channel_icon_iv);

                viewHolder.divider = convertView.findViewById(R.id.divide_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            final MobileChannelInfo info = getChildInfo(groupPosition, childPosition);
            if (isCurrentSubChannel(info)) {
                ExpandableListView listView = listViewRef.get();
                if (null != listView) {
                    listView.setSelectedChild(groupPosition, childPosition, true);
                }
                viewHolder.onlineCountView.setTextColor(context.getResources().getColor(R.color.color_6b52eb));
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_6b52eb));
            } else {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_3b3942));
                viewHolder.onlineCountView.setTextColor(context.getResources().getColor(R.color.color_bababf));
            }
            convertView.setBackgroundResource(R.drawable.subchannel2levelitem_selector);

            viewHolder.titleView.setText(info.extraInfo);
            viewHolder.onlineCountView.setText(getOnlineCount(info, true) + "人");
            if (info.hasPassword) {
                viewHolder.iconView.setImageResource(R.drawable.p_sub_channel_list_lock);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.p_sub_channel_list);
            }

            viewHolder.divider.setVisibility(View.VISIBLE);

            if (userRole == MobileChannelRole.Chair || userRole == MobileChannelRole.Admin) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

            }

            convertView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   handleSubChannelClick(info);
                                               }
                                           }
            );
            return convertView;
        }

        /**
         * Looks up the count by the numeric subSid and returns 0 if none is stored.
         */
        private int getOnlineCount(MobileChannelInfo mChannelInfo, boolean containChairman) {
            return (Integer) this.onlineCounts.get(NumberUtils.toLong(mChannelInfo.subSid), Integer.valueOf(0));
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            inputText = s.toString().trim();
            try {
                while (inputText.startsWith("　")) {
                    inputText = inputText.substring(1, inputText.length()).trim();
                }
                while (inputText.endsWith("　")) {
                    inputText = inputText.substring(0, inputText.length() - 1).trim();
                }
            } catch (Exception e) {
                Logger.error("[dev-maple]", "数据越界异常: ", e);
            }
        }
    };

    /**
     * True when both values are non-null and have the same topSid and subSid as RoomCore's current
     * channel.
     */
    public boolean isCurrentSubChannel(MobileChannelInfo info) {
        MobileChannelInfo current = RoomCore.getInstance().getCurrentMobileChannelInfo();
        return (info != null && current != null
                && info.topSid.equals(current.topSid)
                && (info.subSid.equals(current.subSid) || info.subSid.equals(current.subSid)));
    }

    /**
     * True when this channel's subSid equals the current channel's parentSid, meaning the user is
     * inside one of its children; null on either side gives false.
     */
    public boolean isParentOfCurrentChannel(MobileChannelInfo info) {
        MobileChannelInfo current = RoomCore.getInstance().getCurrentMobileChannelInfo();
        return (info != null && current != null) ? info.subSid.equals(current.parentSid) : false;
    }
}
