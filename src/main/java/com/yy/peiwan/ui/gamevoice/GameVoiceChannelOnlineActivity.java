/*
 * Shows the online users of the current game voice channel in a pull-to-refresh list, paged 40
 * uids at a time, where tapping a row expands a menu of actions on that user: make member, make
 * admin, close mic, private chat and kick. A request goes to the game voice core, and
 * onUpdateOnlineUserIdList turns the returned uids into placeholder rows and asks the channel API
 * for their details. updateQueryOnlineUserInfos then copies those details onto rows with a
 * matching userId. Other @CoreEvent handlers keep speakingUids, roles and the row list current and
 * call notifyDataSetChanged, so getView rebuilds each row's buttons from the viewer's role, the
 * row's role and the channel speak mode. A bubble at the top shows the sender of an incoming
 * private message for 3 seconds and opens the private chat screen when tapped.
 */
package com.yy.peiwan.ui.gamevoice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.RoleIconHelper;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.StatusLayoutController;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.gamevoice.AudioVolume;
import com.garvato.core.gamevoice.ChannelRoleUtil;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.api.MobileChannelMemberInfo;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.jsonp.IEntJSONPCore;
import com.garvato.core.jsonp.protocols.gamevoice.ReqCloseMicrophone;
import com.garvato.core.jsonp.protocols.gamevoice.RspCloseMicrophone;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameVoiceChannelOnlineActivity extends BaseInnerChannelActivity {
    /**
     * Uid of the row whose menu is expanded; 0 means no row is expanded. getView opens the menu
     * only for the row whose userId equals it, so at most one row shows its menu at a time.
     */
    private long selectedUid = 0l;

    private SimpleTitleBar titleBar;


    /**
     * Rows backing the adapter, in the order the server returned them. Refresh results replace the
     * contents and load-more results are appended. updateQueryOnlineUserInfos and updateUserRole
     * change entries in place rather than swapping them.
     */
    private LinkedList<UserInfo> onlineUsers = new LinkedList<>();
    /**
     * Uids reported by the last audio volume event. getView draws the speaking ripple and enables
     * close-mic only for rows whose uid is in this list. Each volume event clears and refills it.
     */
    private LinkedList<Long> speakingUids = new LinkedList<>();

    private PullToRefreshListView onlineListView;
    private ChannelOnlineAdapter onlineAdapter;

    // 发送私聊会话入口
    private View privateChatRecordItem;


    // 顶上冒泡的发聊天消息
    private ViewGroup chatMessageContainer;
    private View chatMessageView;
    private TextView chatMessageText;
    private View chatMessageCloseView;

    /**
     * One-based page number; page n starts at offset (n - 1) * 40, so page 3 starts at 80.
     */
    private int pageIndex;
    /**
     * Decides how onUpdateOnlineUserIdList merges a result: true replaces onlineUsers, false
     * appends to it. The first load, reload and pull set it true; load-more sets it false.
     */
    private boolean isRefreshing;
    private boolean isFirstPage;
    private StatusLayoutController statusHelper;

    /**
     * User chosen with a kick button. The kick dialog items read its userId when a duration is
     * picked, so it is set before the dialog is shown.
     */
    private UserInfo kickTargetUser;
    /**
     * Adapter position of the row chosen for a kick, recorded together with kickTargetUser;
     * notifyKickOff removes the row at this position.
     */
    private int selectedPosition;
    /**
     * The three kick duration choices, filled once by initKickOffDialogs and passed to the item
     * list dialog by every kick button.
     */
    private List<DialogItem> dialogItems = new ArrayList<>();

    // 统计列表数据返回时间
    private long requestStartTime;


    /**
     * True until a non-empty uid page arrives, and true again after an empty one. While it is
     * true, canLoadMore refuses paging, so a channel with no users never asks for a second page.
     */
    private boolean isEmptyList = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_channel_online);
        // Views and the adapter must exist before any request, because the core events that answer
        // it call onlineAdapter.notifyDataSetChanged and touch the list view.
        initViews();
        // Marks the first load as a refresh so its result replaces the list instead of being
        // appended.
        isRefreshing = true;
        pageIndex = 1;

        // Builds the kick dialog items once; every kick button shows this same list.
        initKickOffDialogs();

        // Without a network the reload view is shown instead. getLoadListener supplies a listener
        // that repeats this same first-page request.
        if (isNetworkAvailable()) {
            showLoading();
            // Only this first request is timed; later refreshes leave the value unchanged, so the
            // elapsed time logged by updateQueryOnlineUserInfos always counts from here.
            requestStartTime = System.currentTimeMillis();
            Logger2.info("GameVoiceChannelOnlineActivity", ">>>> requestOnlineAudienceList");
            // First page: offset 0, 40 uids.
            requestOnlineUsers(0, 40);
        } else {
            showReload();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Resets to page 1 in replace mode and shows loading before asking for the first 40 uids
        // again, matching what onCreate does.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info("GameVoiceChannelOnlineActivity", ">>>> requestOnlineAudienceList reload");
                isRefreshing = true;
                pageIndex = 1;
                showLoading();
                requestOnlineUsers(0, 40);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Teardown is wrapped so that any Throwable from the base class or from System.gc is
        // logged instead of propagating.
        try {
            super.onDestroy();
            System.gc();
        } catch (Throwable e) {
            Logger2.logThrowable(this, e);
        }
    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("现场用户");
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightImageBtn(R.drawable.gamevoice_channel_home_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the channel home for the current channel's top and sub sid. When the core
                // has no current channel info, only a toast is shown.
                MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                if (mobileChannelInfo != null) {
                    ActivityNavigator.toChannelHome(getContext(), mobileChannelInfo.topSid, mobileChannelInfo.subSid);
                } else {
                    Toast.makeText(getContext(), "获取频道信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // listView初始化
        onlineListView = (PullToRefreshListView) findViewById(R.id.lv_online);
        // Only pull-down from the top is enabled; paging at the bottom goes through statusHelper
        // instead.
        onlineListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        onlineListView.setScrollingWhileRefreshingEnabled(true);
        // setOnScrollListener keeps only the last listener set, so this one is replaced further
        // down by the listener that also takes statusHelper.
        final ImageScrollListener listener = new ImageScrollListener(
                ImageLoader.getInstance(), true, true);
        onlineListView.setOnScrollListener(listener);

        onlineAdapter = new ChannelOnlineAdapter(this);
        onlineListView.setAdapter(onlineAdapter);

        onlineListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull with the network up resets to page 1 in replace mode and asks for the
                // first 40 uids.
                if (checkNetToast()) {
                    isRefreshing = true;
                    isFirstPage = true;
                    pageIndex = 1;
                    requestOnlineUsers(0, 40);
                } else {
                    // Without a network the pull is ended 100 ms later so the list does not stay
                    // in the refreshing state.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onlineListView.onRefreshComplete();
                        }
                    }, 100);
                }
            }
        });

        // statusHelper drives the load-more footer: canLoadMore gates each attempt and onLoadMore
        // sends the next page request.
        statusHelper = new StatusLayoutController(((StatusLayout) findViewById(R.id.status_layout)));
        statusHelper.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Switches to append mode, then moves to the next offset. Example: from page 1,
                // pageIndex becomes 2 and the request asks for offset (2 - 1) * 40 = 40, count 40.
                isRefreshing = false;
                pageIndex++;
                requestOnlineUsers((pageIndex - 1) * 40, 40);
            }

            @Override
            public boolean canLoadMore() {
                // Paging is refused when the last result was empty or the network is down. The
                // footer is still completed after 500 ms so it does not keep showing loading.
                if (isEmptyList || !isNetworkAvailable()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusHelper.onLoadComplete();
                        }
                    }, 500);
                    return false;
                } else {
                    return true;
                }
            }
        });
        // Images pause while the list scrolls, and its end asks for the next page.
        onlineListView.setOnScrollListener(new ImageScrollListener(ImageLoader.getInstance(), true, true, statusHelper));

        // 发送私聊
        privateChatRecordItem = findViewById(R.id.private_chat_record_item);
        // Hidden until the first non-empty uid list arrives; onUpdateOnlineUserIdList makes it
        // visible.
        privateChatRecordItem.setVisibility(View.GONE);
        privateChatRecordItem.setOnClickListener(openPrivateChatListener);

        // 上冒泡聊天消息

        chatMessageContainer = (ViewGroup) findViewById(R.id.layout_chat_message_container);
        chatMessageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bubble opens the private chat list only when checkNetToast passes and the
                // activity is still alive.
                if (checkNetToast() && isAlive()) {
                    openPrivateChatActivity();
                }
            }
        });

        // The bubble view is inflated once and added to the container. showChatMessage and
        // hideChatMessage only toggle the container's visibility, and the close icon hides it
        // early.
        chatMessageView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_message, null);
        chatMessageText = (TextView) chatMessageView.findViewById(R.id.tv_chat_message);
        chatMessageCloseView = chatMessageView.findViewById(R.id.iv_chat_message_close);
        chatMessageCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideChatMessage();
            }
        });

        // Match-parent parameters let the bubble fill the whole container.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chatMessageContainer.addView(chatMessageView, lp);
    }

    /**
     * A single shared instance lets showChatMessage cancel a pending hide with removeCallbacks
     * before posting a new one.
     */
    private Runnable hideChatRunnable = new Runnable() {
        @Override
        public void run() {
            hideChatMessage();
        }
    };

    private View.OnClickListener openPrivateChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openPrivateChatActivity();
        }
    };

    private void showChatMessage(ChannelOneChat0neMessage message) {
        // Cancelling the pending hide first restarts the 3-second timer for each new message;
        // otherwise an older hide could close a newer bubble early.
        getHandler().removeCallbacks(hideChatRunnable);
        hideChatMessage();
        // Only the sender's nickname is put into the bubble, not the message body.
        chatMessageText.setText(String.format("%s", message.formNickname));
        chatMessageContainer.setVisibility(View.VISIBLE);
        getHandler().postDelayed(hideChatRunnable, 3000);
    }

    private void hideChatMessage() {
        chatMessageContainer.setVisibility(View.GONE);
    }

    private void requestOnlineUsers(int start, int offset) {
        // Every caller passes a multiple of 40 as start and 40 as offset.
        CoreManager.getCore(IGameVoiceCore.class).requestChannelOnlineUserList(start, offset);
    }

    /**
     * Cached child views of one row, stored as the row view's tag by inflateItemView so recycled
     * rows skip findViewById. getView wires the removeAdmin buttons as the close-mic action.
     */
    class ViewHolder {
        RecycleImageView portraitBg;
        CircleImageView portrait;

        ImageView speakStatus;
        RecycleImageView roleIcon;
        TextView nickName;

        ImageView menuIndicator;

        // 弹层menu
        ViewGroup menuLayout;
        Button addAdminImageBtn;
        Button addAdminTxtBtn;
        Button addMemberImageBtn;
        Button addMemberTxtBtn;
        Button removeAdminImageBtn;
        Button removeAdminTxtBtn;
        Button privateChatImageBtn;
        Button privateChatTxtBtn;
        Button kickOffImageBtn;
        Button kickOffTxtBtn;
    }

    /**
     * Adapter over the activity's onlineUsers. It keeps no copy of the data, so every change to
     * onlineUsers must be followed by notifyDataSetChanged on the UI thread.
     */
    class ChannelOnlineAdapter extends BaseAdapter {
        private Context context;

        /**
         * Delegates to getUser, and LinkedList.get throws IndexOutOfBoundsException for a position
         * outside the list.
         */
        public Object getItem(int position) {
            return getUser(position);
        }

        public ChannelOnlineAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return onlineUsers != null ? onlineUsers.size() : 0;
        }

        /**
         * Copies only the role, and only onto the first row with the same userId, then refreshes.
         * A user with no matching row causes no refresh.
         */
        public void updateUserRole(UserInfo userInfo) {
            if (onlineUsers == null) {
                return;
            }
            for (UserInfo user : onlineUsers) {
                if (user.userId == userInfo.userId) {
                    user.role = userInfo.role;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        public UserInfo getUser(int index) {
            return onlineUsers.get(index);
        }

        public void removeUser(int index) {
            // An out-of-range index is ignored and no refresh happens.
            if (index >= 0 && index < onlineUsers.size()) {
                onlineUsers.remove(index);
                notifyDataSetChanged();
            }
        }

        /**
         * Every part of the row is rebound on each call because views are recycled: visibility,
         * enabled state, text colour and listeners left by the previous user have to be reset
         * here. Order matters near the end, where close-mic is disabled first and re-enabled only
         * for speaking users the viewer may silence.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = convertView;
            // A convertView without a ViewHolder tag is not reused; a fresh row is inflated
            // instead.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                view = inflateItemView(convertView, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final UserInfo user = getUser(position);

            // The selected row shows its menu and sets the indicator drawable's level to 1;
            // closing sets the level back to 0.
            if (user.userId == selectedUid) {
                viewHolder.menuLayout.setVisibility(View.VISIBLE);
                viewHolder.menuIndicator.getDrawable().setLevel(1);
            } else {
                // Only a recycled row that is still showing an open menu needs closing.
                if (viewHolder.menuLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.menuLayout.setVisibility(View.GONE);
                    viewHolder.menuIndicator.getDrawable().setLevel(0);
                }
            }

            // The viewer's own row never shows the menu indicator, and the row click handler
            // ignores taps on it, so the viewer cannot open actions on themselves.
            if (isSelf(user)) {
                viewHolder.menuIndicator.setVisibility(View.GONE);
            } else {
                viewHolder.menuIndicator.setVisibility(View.VISIBLE);
            }

            // Tapping the open row sets selectedUid to 0, and tapping another row moves the
            // selection there. The full refresh then closes the old menu and opens the new one.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                    if (user == null || mUserInfo == null || user.userId != mUserInfo.userId) {
                        if (selectedUid == user.userId) {
                            selectedUid = 0l;
                        } else {
                            selectedUid = user.userId;
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            // The add-member and add-admin listeners read the target user from the button tag, so
            // the tags are refreshed on every bind.
            viewHolder.addMemberTxtBtn.setTag(user);
            viewHolder.addMemberImageBtn.setTag(user);
            viewHolder.addAdminTxtBtn.setTag(user);
            viewHolder.addAdminImageBtn.setTag(user);
            // Both values are read once per bind; later role or channel changes appear only after
            // the next notifyDataSetChanged.
            MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
            MobileChannelRole myRole = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
            // Anonymous target: add-admin is hidden, add-member is shown but disabled, and
            // close-mic is disabled.
            if (CoreManager.getCore(IAuthCore.class).isAnonymousUser(user.userId)) {
                // menu 设置对象为匿名用户处理
                viewHolder.addAdminImageBtn.setVisibility(View.GONE);
                viewHolder.addAdminTxtBtn.setVisibility(View.GONE);
                viewHolder.addMemberTxtBtn.setEnabled(false);
                viewHolder.addMemberImageBtn.setEnabled(false);
                viewHolder.addMemberTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
                viewHolder.addMemberImageBtn.setVisibility(View.VISIBLE);
                viewHolder.addMemberTxtBtn.setVisibility(View.VISIBLE);
                viewHolder.removeAdminImageBtn.setEnabled(false);
                viewHolder.removeAdminTxtBtn.setEnabled(false);
                viewHolder.removeAdminTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));

            } else {
                //添加管理员和成员
                View.OnClickListener addmemberClickListener = createAddMemberListener(user);
                // The row's role decides which promote button appears: a JustVisitor row shows
                // add-member, and any other role shows add-admin.
                MobileChannelRole userRole = ChannelRoleUtil.trans2MobileChannelRole(user.role);
                if (userRole == MobileChannelRole.JustVisitor) {
                    //该位置的用户是游客
                    viewHolder.addAdminTxtBtn.setVisibility(View.GONE);
                    viewHolder.addAdminImageBtn.setVisibility(View.GONE);
                    viewHolder.addMemberImageBtn.setVisibility(View.VISIBLE);
                    viewHolder.addMemberTxtBtn.setVisibility(View.VISIBLE);

                    // Only an Admin or Chair viewer gets an enabled add-member button wired to
                    // createAddMemberListener. Member and JustVisitor viewers see it disabled with
                    // the grey text colour.
                    if (myRole == MobileChannelRole.Admin || myRole == MobileChannelRole.Chair) {
                        //只有频道馆主或管理才可以设置该用户为频道成员。
                        viewHolder.addMemberTxtBtn.setEnabled(true);
                        viewHolder.addMemberImageBtn.setEnabled(true);
                        viewHolder.addMemberTxtBtn.setTextColor(getResources().getColor(R.color.common_color_11));
                        viewHolder.addMemberImageBtn.setOnClickListener(addmemberClickListener);
                        viewHolder.addMemberTxtBtn.setOnClickListener(addmemberClickListener);
                    } else if (myRole == MobileChannelRole.JustVisitor || myRole == MobileChannelRole.Member) {
                        //为游客和频道成员，按钮灰色，不可用
                        viewHolder.addMemberImageBtn.setEnabled(false);
                        viewHolder.addMemberTxtBtn.setEnabled(false);
                        viewHolder.addMemberTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
                    }
                } else {
                    //该位置的用户是频道成员、管理员、群主
                    viewHolder.addMemberImageBtn.setVisibility(View.GONE);
                    viewHolder.addMemberTxtBtn.setVisibility(View.GONE);
                    viewHolder.addAdminImageBtn.setVisibility(View.VISIBLE);
                    viewHolder.addAdminTxtBtn.setVisibility(View.VISIBLE);

                    // Only a Chair viewer may promote. An Admin row keeps add-admin disabled, and
                    // a Member or JustVisitor row gets it enabled and wired.
                    if (myRole == MobileChannelRole.Chair) {
                        //只有频道馆主可以设置管理员。
                        View.OnClickListener adminclickListener = createAddAdminListener(user);
                        if (userRole == MobileChannelRole.Admin) {
                            //该位置用户是管理员，设置管理员按钮灰色，不可用
                            viewHolder.addAdminImageBtn.setEnabled(false);
                            viewHolder.addAdminTxtBtn.setEnabled(false);
                            viewHolder.addAdminTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
                        } else if (userRole == MobileChannelRole.Member || userRole == MobileChannelRole.JustVisitor) {
                            //频道成员，可设置管理员
                            viewHolder.addAdminImageBtn.setEnabled(true);
                            viewHolder.addAdminTxtBtn.setEnabled(true);
                            viewHolder.addAdminTxtBtn.setTextColor(getResources().getColor(R.color.common_color_11));
                            viewHolder.addAdminImageBtn.setOnClickListener(adminclickListener);
                            viewHolder.addAdminTxtBtn.setOnClickListener(adminclickListener);
                        }
                    } else {
                        //管理员、成员将管理员选项变成灰色并不可用
                        viewHolder.addAdminImageBtn.setEnabled(false);
                        viewHolder.addAdminTxtBtn.setEnabled(false);
                        viewHolder.addAdminTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
                        viewHolder.removeAdminImageBtn.setEnabled(false);
                        viewHolder.removeAdminTxtBtn.setEnabled(false);
                        viewHolder.removeAdminTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
                    }
                }

            }

            //请离频道
            viewHolder.kickOffImageBtn.setEnabled(false);
            viewHolder.kickOffTxtBtn.setEnabled(false);
            viewHolder.kickOffTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
            if(mobileChannelInfo!=null&&user!=null){
                MobileChannelRole role = ChannelRoleUtil.trans2MobileChannelRole(user.role);
                // && binds tighter than ||, so a Chair viewer may kick any row, while an Admin
                // viewer may kick only Member or JustVisitor rows. Example: an Admin viewer on an
                // Admin row gives false || (true && false) = false.
                if (myRole == MobileChannelRole.Chair || myRole == MobileChannelRole.Admin && (role == MobileChannelRole.Member || role == MobileChannelRole.JustVisitor)) {

                    View.OnClickListener kickofflist = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isLogined()) {
                                showLoginDialog();
                            } else {
                                // Records the target and its position for the dialog items and
                                // notifyKickOff before the duration list is shown.
                                kickTargetUser = user;
                                selectedPosition = position;
                                getDialogManager().showItemListDialog("请设置请离时长", dialogItems, getString(R.string.str_cancel));
                            }
                        }
                    };
                    viewHolder.kickOffImageBtn.setEnabled(true);
                    viewHolder.kickOffTxtBtn.setEnabled(true);
                    viewHolder.kickOffTxtBtn.setTextColor(getResources().getColor(R.color.common_color_11));

                    viewHolder.kickOffImageBtn.setOnClickListener(kickofflist);
                    viewHolder.kickOffTxtBtn.setOnClickListener(kickofflist);
                }
            }

            if (user != null) {
                // The portrait tag holds the URL last requested for that image view. A recycled
                // view already showing the same URL is not reloaded, and an empty URL clears the
                // tag so a later URL will load.
                String url = FaceHelper.getFaceUrl(user.iconUrl_100_100, user.iconIndex);
                if (StringUtils.isEmpty(url)) {
                    viewHolder.portrait.setImageResource(R.drawable.icon_default_portrait_online);
                    viewHolder.portrait.setTag(null);
                } else if (!url.equals(viewHolder.portrait.getTag())) {
                    // The default image goes in first so a recycled row does not keep showing the
                    // previous user's face before the new one arrives.
                    viewHolder.portrait.setImageResource(R.drawable.icon_default_portrait_online);
                    viewHolder.portrait.setTag(url);
                    FaceHelper.loadFace(user.iconUrl_100_100, user.iconIndex, FaceHelper.FaceType.FriendFace, viewHolder.portrait,
                            ImageOptions.defaultOptions(), R.drawable.default_portrait);
                }
                final UserInfo userForUserInfoPage = user;
                // Tapping the portrait opens the user info page rather than toggling the menu.
                viewHolder.portrait.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toUserInfoPage(getContext(), userForUserInfoPage.userId);
                    }
                });


                viewHolder.nickName.setText(user.nickName);
            }

            View.OnClickListener privateChatListener = createPrivateChatListener(user);

            // Anonymous targets get private chat disabled; everyone else gets it enabled with a
            // listener bound to this row's user.
            if (CoreManager.getCore(IAuthCore.class).isAnonymousUser(user.userId)) {
                viewHolder.privateChatImageBtn.setEnabled(false);
                viewHolder.privateChatTxtBtn.setEnabled(false);
                viewHolder.privateChatTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
            } else {

                viewHolder.privateChatImageBtn.setEnabled(true);
                viewHolder.privateChatTxtBtn.setEnabled(true);
                viewHolder.privateChatTxtBtn.setTextColor(getResources().getColor(R.color.common_color_11));
                viewHolder.privateChatImageBtn.setOnClickListener(privateChatListener);
                viewHolder.privateChatTxtBtn.setOnClickListener(privateChatListener);
            }

            // The role icon's second argument is true for any gender other than Female.
            viewHolder.roleIcon.setImageBitmap(RoleIconHelper.getRoleIcon(user.role, user.gender != UserInfo.Gender.Female, false));

            // 语音波纹效果
            Drawable drawable = viewHolder.portraitBg.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }


            // Close-mic reuses the removeAdmin buttons. They are disabled for every row here and
            // re-enabled below only for a speaking row the viewer may silence.
            viewHolder.removeAdminImageBtn.setEnabled(false);
            viewHolder.removeAdminTxtBtn.setEnabled(false);
            viewHolder.removeAdminTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));


            // 始终显示开麦或关麦图标
            if (mobileChannelInfo != null && user != null) {
                Logger2.info(this, "alice -- getView position = " + position
                        + " mobileChannelInfo = " + mobileChannelInfo
                        + " userInfo = " + user);
                // 房间是否自由发言
                boolean isFreeModel = mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Free;
                //是否是麦序或者管理员发言模式
                boolean isChairModel = (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Chair ||
                        mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue);
                // 必须是管理员或者群主是才允许发言
                boolean isAdminOrChair = ChannelRoleUtil.trans2MobileChannelRole(user.role) == MobileChannelRole.Admin
                        || ChannelRoleUtil.trans2MobileChannelRole(user.role) == MobileChannelRole.Chair;
                Logger2.info(this, "alice -- getView position = " + position
                        + " isFreeModel = " + isFreeModel
                        + " isChairModel = " + isChairModel
                        + " isAdminOrChair = " + isAdminOrChair);
                // 自由说话或者非自由说话但为管理员或者群主可以说话
                if (isFreeModel || (isChairModel && isAdminOrChair)) {
                    // A speaking row gets the ripple drawable and starts it when it is an
                    // AnimationDrawable.
                    if (isSpeaking(user.userId)) {
                        viewHolder.portraitBg.setImageResource(R.drawable.gamevoice_online_speaking_ripple);
                        Drawable drawable1 = viewHolder.portraitBg.getDrawable();
                        if (drawable1 != null && drawable1 instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable1).start();
                        }
                        viewHolder.speakStatus.setImageResource(R.drawable.gamevoice_speak_talking);

                        // 正在讲话的用户可被关麦
                        if (mobileChannelInfo != null && user != null) {
                            MobileChannelRole role = ChannelRoleUtil.trans2MobileChannelRole(user.role);
                            // Same rule as kicking: a Chair viewer may close any speaking row, and
                            // an Admin viewer only Member or JustVisitor rows.
                            if (myRole == MobileChannelRole.Chair || myRole == MobileChannelRole.Admin && (role == MobileChannelRole.Member || role == MobileChannelRole.JustVisitor)) {
                                //只有频道馆主或管理才可以关闭该用户的麦。
                                viewHolder.removeAdminImageBtn.setEnabled(true);
                                viewHolder.removeAdminTxtBtn.setEnabled(true);
                                viewHolder.removeAdminTxtBtn.setTextColor(getResources().getColor(R.color.common_color_11));
                                View.OnClickListener closeMicListener = createCloseMicListener(user);
                                viewHolder.removeAdminImageBtn.setOnClickListener(closeMicListener);
                                viewHolder.removeAdminTxtBtn.setOnClickListener(closeMicListener);
                            }
                        }
                    } else {
                        // A row allowed to speak but missing from speakingUids gets the has-auth
                        // icons and no ripple.
                        viewHolder.portraitBg.setImageResource(R.drawable.gamevoice_online_header_has_auth);
                        viewHolder.speakStatus.setImageResource(R.drawable.gamevoice_speak_has_auth);
                    }
                } else {
                    viewHolder.portraitBg.setImageResource(R.drawable.gamevoice_online_header_no_auth);
                    viewHolder.speakStatus.setImageResource(R.drawable.gamevoice_speak_no_auth);
                }
            }

            return view;
        }

        /**
         * Sends change2Member for the current channel. Both sids are parsed from strings and fall
         * back to 0 on a parse failure. The target uid and old role come from the clicked button's
         * tag, falling back to uid 0 and the fixed role string when there is no tag.
         */
        private View.OnClickListener createAddMemberListener(final UserInfo user) {
            View.OnClickListener addMemer = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                        UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                        Logger2.info(this, "addMemberClickListener userInfo: " + user + " mUserInfo: " + mUserInfo + " mobileChannelInfo: " + mobileChannelInfo);
                        // Needs the captured user, a cached login user and current channel info;
                        // if any is missing, only a toast is shown and nothing is sent.
                        if (user != null && mUserInfo != null && mobileChannelInfo != null) {

                            int topSid;
                            try {
                                topSid = StringUtils.parseInt(mobileChannelInfo.topSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Member topSid parseInt error = " + e.getMessage());
                                topSid = 0;
                            }

                            int subSid;
                            try {
                                subSid = StringUtils.parseInt(mobileChannelInfo.subSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Member subSid parseInt error = " + e.getMessage());
                                subSid = 0;
                            }

                            int targetUid;
                            String oldRole = "20";
                            // The tag, not the captured user, supplies the target; getView sets it
                            // to the same row user on every bind.
                            UserInfo userInfo = (UserInfo) v.getTag();
                            if (userInfo != null) {
                                targetUid = (int) userInfo.userId;
                                oldRole = userInfo.role + "";
                            } else {
                                targetUid = 0;
                            }
                            //设置用户为频道成员
                            CoreManager.getGameVoiceCore().change2Member(topSid, subSid, targetUid, oldRole);

                        } else {
                            Toast.makeText(getContext(), "参数有误，设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            return addMemer;
        }

        /**
         * Works like createAddMemberListener but calls change2Admin. It also requires login first
         * and reads the target from the button tag set in getView.
         */
        private View.OnClickListener createAddAdminListener(final UserInfo user) {
            View.OnClickListener addadmin = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                        UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                        Logger2.debug(this, "addAdminClickListener userInfo: " + user + " mUserInfo: " + mUserInfo + " mobileChannelInfo: " + mobileChannelInfo);
                        if (user != null && mUserInfo != null && mobileChannelInfo != null) {
                            int topSid;
                            try {
                                topSid = StringUtils.parseInt(mobileChannelInfo.topSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Admin topSid parseInt error = " + e.getMessage());
                                topSid = 0;
                            }

                            int subSid;
                            try {
                                subSid = StringUtils.parseInt(mobileChannelInfo.subSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Admin subSid parseInt error = " + e.getMessage());
                                subSid = 0;
                            }

                            int targetUid;
                            String oldRole = "20";
                            UserInfo userInfo = (UserInfo) v.getTag();
                            if (userInfo != null) {
                                targetUid = (int) userInfo.userId;
                                oldRole = userInfo.role + "";
                            } else {
                                targetUid = 0;
                            }
                            //设置用户为频道管理员
                            CoreManager.getGameVoiceCore().change2Admin(topSid, subSid, targetUid, oldRole);

                        } else {
                            Toast.makeText(getContext(), "参数有误，设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            return addadmin;
        }

        /**
         * Login is checked when the button is tapped, not when the row is bound.
         */
        private View.OnClickListener createPrivateChatListener(final UserInfo user) {
            View.OnClickListener privateChatListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        if (user != null) {
                            // A uid of 0 or less, or an empty nickname, shows a toast instead of
                            // opening the chat.
                            if (user.userId <= 0 || StringUtils.isEmpty(user.nickName)) {
                                Toast.makeText(getContext(), "该用户不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                openPrivateChat(user.userId, user.nickName);
                            }
                        }
                    }
                }
            };
            return privateChatListener;
        }

        /**
         * Builds a close-mic request naming the current channel, the viewer as admin and the row
         * user as target, and sends it through the JSONP core. Without a cached login user or
         * channel info nothing is sent.
         */
        private View.OnClickListener createCloseMicListener(final UserInfo user) {
            View.OnClickListener closeMicListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                        if (mUserInfo != null && mobileChannelInfo != null) {

                            ReqCloseMicrophone reqCloseMicrophone = new ReqCloseMicrophone();

                            reqCloseMicrophone.topSid = mobileChannelInfo.topSid;
                            reqCloseMicrophone.subSid = mobileChannelInfo.subSid;
                            reqCloseMicrophone.adminUid = String.valueOf(mUserInfo.userId);
                            reqCloseMicrophone.adminName = mUserInfo.nickName;
                            reqCloseMicrophone.beCloseUid = String.valueOf(user.userId);
                            reqCloseMicrophone.beCloseUname = user.nickName;
                            CoreManager.getCore(IEntJSONPCore.class).sendJSONP(reqCloseMicrophone);
                        }

                    }
                }
            };

            return closeMicListener;
        }

        /**
         * Inflates a new row, fills the holder from it and attaches the holder as the row's tag,
         * which getView checks before reusing a view.
         */
        private View inflateItemView(View convertView, ViewHolder viewHolder) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_gamevoice_online_audience_item, null);
            viewHolder.portraitBg = (RecycleImageView) v.findViewById(R.id.iv_portrait_bg);
            viewHolder.portrait = (CircleImageView) v.findViewById(R.id.iv_portrait);
            viewHolder.speakStatus = (ImageView) v.findViewById(R.id.iv_speak_status);
            viewHolder.roleIcon = (RecycleImageView) v.findViewById(R.id.iv_role_icon);
            viewHolder.nickName = (TextView) v.findViewById(R.id.tv_nick_name);
            viewHolder.menuIndicator = (ImageView) v.findViewById(R.id.iv_menu_indicator);

            // menu
            viewHolder.menuLayout = (ViewGroup) v.findViewById(R.id.itemlayout_menu);
            viewHolder.addAdminImageBtn = (Button) v.findViewById(R.id.add_admin_image_btn);
            viewHolder.addAdminTxtBtn = (Button) v.findViewById(R.id.add_admin_txt_btn);
            viewHolder.addMemberImageBtn = (Button) v.findViewById(R.id.add_member_image_btn);
            viewHolder.addMemberTxtBtn = (Button) v.findViewById(R.id.add_member_txt_btn);
            viewHolder.removeAdminImageBtn = (Button) v.findViewById(R.id.remove_admin_image_btn);
            viewHolder.removeAdminTxtBtn = (Button) v.findViewById(R.id.remove_admin_txt_btn);
            viewHolder.privateChatImageBtn = (Button) v.findViewById(R.id.private_chat_image_btn);
            viewHolder.privateChatTxtBtn = (Button) v.findViewById(R.id.private_chat_txt_btn);
            viewHolder.kickOffImageBtn = (Button) v.findViewById(R.id.kickoff_image_btn);
            viewHolder.kickOffTxtBtn = (Button) v.findViewById(R.id.kickoff_txt_btn);

            v.setTag(viewHolder);
            return v;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns false when either user is null, so with no cached login user no row counts as
         * the viewer's own.
         */
        private boolean isSelf(UserInfo user) {
            UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
            if (user != null && mUserInfo != null && user.userId == mUserInfo.userId) {
                return true;
            }
            return false;
        }

        /**
         * A linear scan of speakingUids runs for each bound row.
         */
        private boolean isSpeaking(long userId) {
            boolean isSpeaking = false;
            for (int i = 0; i < speakingUids.size(); i++) {
                if (userId == speakingUids.get(i).longValue()) {
                    isSpeaking = true;
                    break;
                }
            }
            return isSpeaking;
        }
    }

    /**
     * 接收和处理音频音量
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateAudioVolumeList(List<AudioVolume> audioVolumeList) {
        Logger2.debug(this, "AudioVolume updateAudioVolumeList audioVolumeList.size()=" + audioVolumeList.size());
        // Each event replaces the whole speaking set with the reported uids, and an empty list
        // leaves nobody speaking. One refresh then redraws the ripples and close-mic buttons.
        speakingUids.clear();
        if (audioVolumeList != null && audioVolumeList.size() > 0) {
            for (AudioVolume audioVolume : audioVolumeList) {
                speakingUids.add(audioVolume.getUid());
            }
        }
        onlineAdapter.notifyDataSetChanged();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateKickOffOnlineUser(long offUid) {
        // Only the first row with the kicked uid is removed, and only while the activity is alive.
        if (isAlive() && onlineUsers != null && onlineUsers.size() > 0) {
            for (UserInfo user : onlineUsers) {
                if (user.userId == offUid) {
                    onlineUsers.remove(user);
                    onlineAdapter.notifyDataSetChanged();
                    // The loop must stop right after the removal, because continuing a for-each
                    // over the LinkedList after a structural change throws
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }


    /**
     * 成员信息有变化
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateQueryOnlineUserInfos(List<UserInfo> userInfos) {
        Logger2.info("GameVoiceChannelOnlineActivity", ">>>>>>> userInfos.size()=" + userInfos.size());
        Logger2.info("GameVoiceChannelOnlineActivity", ">>>>>>>>>> updateQueryOnlineUserInfos use time=" + (System.currentTimeMillis() - requestStartTime) + " ms");
        // For each detail record, finds the first row with the same userId and copies gender,
        // nickname, role and icon fields onto it, replacing the placeholders from
        // onUpdateOnlineUserIdList. Records with no matching row are dropped. The cost is rows
        // times records.
        if (userInfos != null && userInfos.size() > 0) {
            for (UserInfo userInfo : userInfos) {
                for (UserInfo user : onlineUsers) {
                    if (user.userId == userInfo.userId) {
                        user.gender = userInfo.gender;
                        user.nickName = userInfo.nickName;
                        user.role = userInfo.role;
                        user.userId = userInfo.userId;
                        user.iconUrl_100_100 = userInfo.iconUrl_100_100;
                        user.iconIndex = userInfo.iconIndex;
                        break;
                    }
                }
            }
        }
        onlineAdapter.notifyDataSetChanged();
    }

    // 在线用户列表返回
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateOnlineUserIdList(LinkedList<Long> onlineUidList, CoreError error) {
        Logger2.info(getContext(), "onUpdateOnlineUserIdList>>> onlineUidList.size()= %s", onlineUidList == null ? "null" : onlineUidList.size() + "");
        // Only logs whether the viewer's own uid is in the list; the outcome does not change
        // anything that follows.
        if (isLogined() && !CollectionUtils.isEmpty(onlineUidList)) {
            UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
            if (userInfo != null) {
                Logger2.info(getContext(), "onUpdateOnlineUserIdList>>> getCacheLoginUserInfo userId=" + userInfo.userId);
                boolean isContains = onlineUidList.contains(userInfo.userId);
                Logger2.info(getContext(), "onUpdateOnlineUserIdList>>> isContains=" + isContains);
                if (!isContains) {
                    Logger2.info(getContext(), "onUpdateOnlineUserIdList>>> onlineUidList=" + onlineUidList);
                }
            }
        }

        // Status is hidden before the error check, so a failure swaps the loading view for the
        // reload view and keeps the existing rows.
        hideStatus();
        if (error != null) {
            showReload();
            return;
        }

        // An empty or null page marks the list empty, which blocks load-more, and ends both the
        // pull and the footer without touching the rows. A refresh that returns nothing therefore
        // keeps the old rows.
        if (onlineUidList != null && onlineUidList.size() != 0) {
            isEmptyList = false;
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onlineListView.onRefreshComplete();
                    statusHelper.onLoadComplete();
                }
            });
            isEmptyList = true;
            return;
        }

        List<UserInfo> userInfos = null;

        if (onlineUidList != null && onlineUidList.size() > 0) {
            userInfos = new ArrayList<>();
            for (Long uid : onlineUidList) {
                UserInfo userInfo = new UserInfo();
                // Each uid becomes a placeholder row with the default nickname until its details
                // arrive.
                userInfo.userId = uid;
                userInfo.nickName = "手机YY新人";
                userInfos.add(userInfo);
            }

            // Example: in a channel of 95 users, page 2 (offset 40) appends 40 rows after the
            // first 40, giving 80. A pull then clears them and keeps only the new first 40.
            if (isRefreshing) {
                isFirstPage = false;
                onlineUsers.clear();
                onlineUsers.addAll(userInfos);
            } else {
                onlineUsers.addAll(userInfos);
            }
            onlineAdapter.notifyDataSetChanged();

            // Ends both the pull header and the load-more footer, since the same handler answers
            // both kinds of request.
            onlineListView.onRefreshComplete();
            statusHelper.onLoadComplete();
        }

        // The private chat entry becomes visible with the first non-empty page and stays visible.
        if (privateChatRecordItem.getVisibility() == View.GONE) {
            privateChatRecordItem.setVisibility(View.VISIBLE);
        }

        // Details are asked for only the uids of this page, passing the current top sid.
        long mSubSid = CoreManager.getGameVoiceCore().getCurrentTopSid();
        CoreManager.getCore(IChannelApiCore.class).queryChannelOnlineUserInfos(mSubSid, onlineUidList);
    }

    private void openPrivateChatActivity() {
        Intent intent = new Intent(getContext(), GameVoiceChannelPrivateChatActivity.class);
        ActivityNavigator.startActivity(getContext(), intent);
    }

    /**
     * Puts the target uid and nickname as extras under the keys "channel_one_message" and
     * "nick_message".
     */
    private void openPrivateChat(long userId, String nickname) {
        Intent intent = new Intent(getContext(), GameVoiceChannelPrivateChatActivity.class);
        intent.putExtra("channel_one_message", userId);
        intent.putExtra("nick_message", nickname);
        ActivityNavigator.startActivity(getContext(), intent);
    }


    /**
     * 发聊天信息更新
     *
     * @param gvSessionList 会话列表
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelOneChat0neMessage(ChannelOneChat0neMessage record, List<ChannelOneChat0neMessage> gvSessionList) {
        // Ignores messages with a zero sender or receiver uid and messages the viewer sent, so
        // only incoming messages raise the bubble.
        if (record.formUid == 0 || record.toUid == 0 || record.formUid == CoreManager.getAuthCore().getUserId()) {
            return;
        }

        showChatMessage(record);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelAdminList(String channelId, LongSparseArray<MobileChannelMemberInfo> mobileChannelMemberInfo) {
        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        // Refreshes only when the admin list belongs to the current channel; StringUtils.equals
        // compares the ids by value.
        if (mobileChannelInfo != null && StringUtils.equals(channelId, mobileChannelInfo.channelId)) {
            onlineAdapter.notifyDataSetChanged();
        }

    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelAllMemberList() {
        onlineAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the row at selectedPosition, the position recorded when the kick dialog was opened;
     * removeUser ignores an out-of-range index.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyKickOff() {
        //刷新UI
        onlineAdapter.removeUser(selectedPosition);
    }

    /**
     * Builds three items that differ only in label, duration and message: 60, 300 and 1800 for the
     * 1, 5 and 30 minute labels. Each sends kickOff for the current channel with kickTargetUser
     * and a message naming the viewer, encoded by getBytes() with the platform default charset.
     * Without a cached login user a pick does nothing; without channel info it shows a toast.
     */
    private void initKickOffDialogs() {
        DialogItem item1 = new DialogItem("1分钟不允许进入", new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                UserInfo uinfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                String uName = null;
                if (uinfo != null) {
                    uName = uinfo.nickName;
                    if (channelInfo != null) {
                        String msg = "您被\"" + uName + "\"请离手频,1分钟不能进入";
                        CoreManager.getGameVoiceCore().kickOff((int) channelInfo.topSid,
                                (int) channelInfo.subSid, (int) kickTargetUser.userId, 60, msg.getBytes());
                    } else {
                        Toast.makeText(getContext(), "频道参数有误", Toast.LENGTH_SHORT).show();
                        Logger2.error(this, "kickOff channelInfo is null");
                    }
                }
            }
        });
        dialogItems.add(item1);
        DialogItem item2 = new DialogItem("5分钟不允许进入", new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                UserInfo uinfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                String uName = null;
                if (uinfo != null) {
                    uName = uinfo.nickName;
                    if (channelInfo != null) {
                        String msg = "您被\"" + uName + "\"请离手频,5分钟不能进入";
                        CoreManager.getGameVoiceCore().kickOff((int) channelInfo.topSid,
                                (int) channelInfo.subSid, (int) kickTargetUser.userId, 60 * 5, msg.getBytes());
                    } else {
                        Toast.makeText(getContext(), "频道参数有误", Toast.LENGTH_SHORT).show();
                        Logger2.error(this, "kickOff channelInfo is null");
                    }
                }
            }
        });
        dialogItems.add(item2);
        DialogItem item3 = new DialogItem("30分钟不允许进入", new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();
                MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                UserInfo uinfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                String uName = null;
                if (uinfo != null) {
                    uName = uinfo.nickName;
                    if (channelInfo != null) {
                        String msg = "您被\"" + uName + "\"请离手频,30分钟不能进入";
                        CoreManager.getGameVoiceCore().kickOff((int) channelInfo.topSid,
                                (int) channelInfo.subSid, (int) kickTargetUser.userId, 60 * 30, msg.getBytes());
                    } else {
                        Toast.makeText(getContext(), "频道参数有误", Toast.LENGTH_SHORT).show();
                        Logger2.error(this, "kickOff channelInfo is null");
                    }
                }
            }
        });
        dialogItems.add(item3);
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void closeMicrophoneSucceeded(RspCloseMicrophone rspCloseMicrophone) {
        UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        // Drops the closed uid from speakingUids and redraws so the ripple and close-mic button go
        // away. The uids are compared as strings because the response carries the uid as text.
        if (rspCloseMicrophone != null && mUserInfo != null) {
            for (int i = 0; i < speakingUids.size(); i++) {
                if (rspCloseMicrophone.beCloseUid.equals(String.valueOf(speakingUids.get(i)))) {
                    speakingUids.remove(i);
                }
            }
            onlineAdapter.notifyDataSetChanged();
            // The server's message is toasted only while the screen is resumed.
            if (isResumed()) {
                toast(rspCloseMicrophone.msg);
            }
        }
    }

    /**
     * The viewer's own mic was closed; the message is toasted only while the screen is resumed.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void yourMicrophoneBeClosed(String msg) {
        if (isResumed()) {
            toast(msg);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void closeMicrophoneFail() {
        // Unlike the success path, this toast is shown whether or not the screen is resumed.
        toast("关麦失败");
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateChanelMember(final UserInfo attachment, boolean isAtMyChannel) {
        // Applies the attachment's role to the first row with the same userId; a user who is not
        // in the list causes no refresh.
        onlineAdapter.updateUserRole(attachment);
    }

}
