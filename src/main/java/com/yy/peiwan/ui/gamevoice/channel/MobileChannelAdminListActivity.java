/*
 * Lists the admins of the current mobile channel in a pull-to-refresh list, loaded in pages of
 * pageSize users. The first load and the retry action ask for page 0. A pull-down also resets page
 * to 0 and marks the request as a refresh, while load-more from the StatusLayoutController
 * increments page. Replies arrive as core events. Success either replaces or appends to the
 * adapter list and records whether more pages exist. Fail and error undo the page increment of a
 * failed load-more. The chair can long-press a row to revoke that admin. A role update that drops
 * a listed user's admin role removes the row, and removing the last row closes the screen.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.BaseInnerChannelActivity;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.StatusLayoutController;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gamevoice.ChannelRoleUtil;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动频道管理员列表
 */
public class MobileChannelAdminListActivity extends BaseInnerChannelActivity {

    private SimpleTitleBar titleBar;
    private PullToRefreshListView listView;
    private StatusLayoutController statusHelper;
    private AdminListAdapter adapter;

    /**
     * Copied from the current mobile channel in onCreate. The screen finishes at once if it is
     * missing or empty.
     */
    private String topSid;

    /**
     * Zero-based page index of the most recent request. The first request asks for page 0.
     */
    private int page = 0;
    private int pageSize = 20;

    /**
     * Starts true, so canLoadMore refuses paging until a success event reports hasMore.
     */
    private boolean reachedEnd = true;
    /**
     * Records whether the latest request was a load-more (false) or a first load or pull-down
     * (true). The failure handlers use it to undo page++ exactly once.
     */
    private boolean refreshing = true;

    private int startPage = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_mobile_channel_manager_list);

        initTitleBar();

        // getCurrentMobileChannelInfo is read again for each use. The return after finish keeps
        // the list and network request from being set up without a topSid.
        if(CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo() != null && !StringUtil.isNullOrEmpty(CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo().topSid)){
            topSid = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo().topSid;
        }else{
            toast("当前频道的id为空");
            finish();
            return;
        }

        initListView();
        if (checkNetToast()) {
            // The first load passes isRefresh=false, so its users are appended to the adapter's
            // empty list.
            CoreManager.getCore(IProtocol.class).queryAdminList(topSid, 0, pageSize, false);
            showLoading();
        } else {
            showNetworkErr();
        }

    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_online);
        // Only pull-down is enabled, and onPullUpToRefresh below is empty. Paging goes through the
        // status controller's load-more callback instead.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        adapter = new AdminListAdapter(this, R.layout.gamevoice_channel_manager_item);
        listView.setAdapter(adapter);
        Logger2.debug("adapter","============================success");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network, the refresh indicator is closed after a 500 ms delay instead
                // of sending a request.
                if (!checkNetToast()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                    return;
                }
                refreshing = true;
                page = 0;
                CoreManager.getCore(IProtocol.class).queryAdminList(topSid, page, pageSize, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        Logger2.debug("listView","============================下拉刷新");

        statusHelper = new StatusLayoutController((StatusLayout) findViewById(R.id.status_container));
        statusHelper.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Marks this as a load-more before advancing the page. For example, page 2 becomes
                // 3, and a fail or error event brings it back to 2.
                refreshing = false;
                page++;
                CoreManager.getCore(IProtocol.class).queryAdminList(topSid, page, pageSize, false);
            }

            @Override
            public boolean canLoadMore() {
                // Refuses when the last reply had no more pages or the device is offline, and ends
                // the load-more indicator 500 ms later.
                if (reachedEnd || !isNetworkAvailable()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusHelper.onLoadComplete();
                        }
                    }, 500);
                    return false;

                }
                return true;
            }
        });
        Logger2.debug("listView","============================分页");
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, statusHelper));
        Logger2.debug("listView","============================ScrollListener");
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("管理员");
        titleBar.setLeftBtn(R.drawable.icon_nav_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (checkNetToast()) {
                    showLoading();
                    CoreManager.getCore(IProtocol.class).queryAdminList(topSid, 0,pageSize, true);
                }
            }
        };
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelAdminList(List<UserInfo> userInfoList, boolean isRefresh, boolean hasMore){
        listView.onRefreshComplete();
        statusHelper.onLoadComplete();
        hideStatus();

        reachedEnd = !hasMore;
        if ( isRefresh) {
            adapter.setUsers(userInfoList);
        } else {
            adapter.addUsers(userInfoList);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelAdminListFail(){
        listView.onRefreshComplete();
        hideStatus();
        statusHelper.onLoadComplete();
        // Only a failed load-more moves page back. Setting refreshing back to true keeps a second
        // failure event from decrementing again.
        if (!refreshing) {
            page--;
            refreshing = true;
        }
        toast("获取管理员列表失败");
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelAdminListError(){
        listView.onRefreshComplete();
        hideStatus();
        statusHelper.onLoadComplete();
        if (!refreshing) {
            page--;
            refreshing = true;
        }
        toast("获取管理员列表出现异常");
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateChanelMember(UserInfo userInfo, boolean stay){
        adapter.onMemberUpdated(userInfo);
    }


    class AdminListAdapter extends BaseAdapter {
        private Context context;
        /**
         * setUsers keeps the given list object itself, so later appends and removals change that
         * list.
         */
        private List<UserInfo> users = new ArrayList<>();
        private int layoutId;

        public AdminListAdapter(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public void setUsers(List<UserInfo> list) {
            this.users = list;
            notifyDataSetChanged();
        }

        public void addUsers(List<UserInfo> list) {
            users.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Finds the row with the same userId. If the new role is not Admin, the row is removed.
         * The break right after remove ends the for-each before its iterator advances, which on
         * the ArrayList this starts with would otherwise throw ConcurrentModificationException. A
         * user whose role is still Admin stays in the list.
         */
        public void onMemberUpdated(UserInfo userInfo) {
            if (users != null) {
                MobileChannelRole newRole = ChannelRoleUtil.trans2MobileChannelRole(userInfo.role);
                boolean removed = false;
                for (UserInfo info : users) {
                    if (info.userId == userInfo.userId) {
                        if (newRole != MobileChannelRole.Admin) {
                            users.remove(info);
                            removed = true;
                            notifyDataSetChanged();
                        }
                        break;
                    }
                }

                // Closes the screen when the removal left no admins to show.
                if (removed && (users == null || users.size() == 0)) {
                    finish();
                }
            }
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return position < 0 || position >= users.size() ? null : users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Entries may be null. The null checks below then skip filling the row and disable
            // clicks on it.
            final UserInfo user = users.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutId, null);
                holder = new ViewHolder();
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_portrait);
                holder.nickNameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
                holder.normalItemView = convertView.findViewById(R.id.list_item_normal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (user != null) {
                String faceUrl = FaceHelper.getFaceUrl(user.iconUrl_100_100, user.iconIndex);
                // The avatar's tag holds the last URL loaded into it, so a recycled row reloads
                // the image only when the URL differs.
                if (faceUrl != null && !faceUrl.equals(holder.avatarView.getTag())) {
                    holder.avatarView.setTag(faceUrl);
                    FaceHelper.loadFace(user.iconUrl_100_100, user.iconIndex, FaceHelper.FaceType.FriendFace, holder.avatarView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
                }

                // An empty or null nickname shows a fixed default name for new users instead.
                if (StringUtil.isNullOrEmpty(user.nickName)) {
                    holder.nickNameView.setText("手机yy新人");
                } else {
                    holder.nickNameView.setText(user.nickName);
                }
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkNetToast())
                            ActivityNavigator.toPersonInfo(getContext(), user.userId);
                    }
                });
            }

            // Long-press revoking is offered only when the logged-in user's role is Chair, the row
            // has a user and that user is not anonymous. Otherwise the row is made non-clickable
            // and non-long-clickable.
            if (CoreManager.getGameVoiceCore().getCurrentLoginUserRole() != MobileChannelRole.Chair || user == null || CoreManager.getCore(IAuthCore.class).isAnonymousUser(user.userId)) {
                holder.normalItemView.setClickable(false);
                holder.normalItemView.setLongClickable(false);

            } else {
                holder.normalItemView.setClickable(true);
                holder.normalItemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                        if (user == null || mobileChannelInfo == null) {
                            Toast.makeText(getContext(), "参数有误，设置失败", Toast.LENGTH_SHORT).show();
                        } else {
                            int color = Color.parseColor("#32a1e8");
                            // The same color is used for both the confirm and back buttons.
                            getDialogManager().showOkCancelColorDialog("你要撤销" + user.nickName + "的管理员身份？", "确定", color, "返回", color, false, new DialogManager.ConfirmCallback() {
                                @Override public void onCancel() {

                                }

                                @Override public void onConfirm() {
                                    if (checkNetToast()) {
                                        // This local topSid hides the activity field and holds the
                                        // parsed int. Either id stays 0 if parsing throws, and the
                                        // exception is only logged.
                                        int topSid = 0;
                                        try {
                                            topSid = StringUtils.parseInt(mobileChannelInfo.topSid);
                                        } catch (Exception e) {
                                            Logger2.info(this, "change2Member topSid parseInt error = " + e.getMessage());
                                        }
                                        int subSid = 0;
                                        try {
                                            subSid = StringUtils.parseInt(mobileChannelInfo.subSid);
                                        } catch (Exception e) {
                                            Logger2.info(this, "change2Member subSid parseInt error = " + e.getMessage());
                                        }
                                        // The user id is cast to int and the role is sent as its
                                        // string form.
                                        int userId = (int) user.userId;
                                        String role = "" + user.role;

                                        // The list is not changed here. The row goes away only
                                        // when onUpdateChanelMember later reports a non-admin role
                                        // for this user.
                                        CoreManager.getGameVoiceCore().change2Member(topSid, subSid, userId, role);
                                    }
                                }
                            });
                        }
                        // Returning true consumes the long press even when the parameter error
                        // toast is shown.
                        return true;
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's child views in the convertView tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView nickNameView;
            CircleImageView avatarView;
            View normalItemView;
        }
    }
}
