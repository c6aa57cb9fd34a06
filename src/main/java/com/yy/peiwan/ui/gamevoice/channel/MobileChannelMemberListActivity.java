/*
 * Shows the members of the current mobile channel in a pull-to-refresh list. A Chair or Admin can
 * open a row's menu to remove that member, and only a Chair can also make the member an admin.
 * onCreate reads the channel's topSid from the game voice core and asks IProtocol.queryMemberList
 * for the first page. Replies arrive later through the CoreEvent callbacks, which clear the
 * loading status and indicators and then replace or extend the adapter's rows. pageOffset,
 * isRefreshing and hasMore are shared by the request paths (initial load, pull-down, load-more,
 * retry) and by those callbacks, so each request sets them before it is sent.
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
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.BaseInnerChannelActivity;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.StatusLayoutController;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gamevoice.ChannelRoleUtil;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机频道 成员管理列表
 */
public class MobileChannelMemberListActivity extends BaseInnerChannelActivity {

    private SimpleTitleBar titleBar;
    private PullToRefreshListView memberListView;
    /**
     * Holds the userId of the one row whose action menu is open; zero means no row is expanded.
     * The row click listener toggles it and getView compares each row's userId against it.
     */
    private long selectedUserId = 0;//选中用户

    private MemberAdapter adapter;
    private List<Long> memberIds = new ArrayList<>();//频道中的成员id

    private String channelTopSid;
    private IGameVoiceCore gameVoiceCore;

    /**
     * Set to zero by pull-down and raised by one on each load-more before the request. The fail
     * and error callbacks use it to undo a load-more.
     */
    private int pageOffset = 0;//起始成员索引

    private int pageSize = 20;

    /**
     * Copied from the inverse of the end flag in each successful result, and read by
     * shouldLoadMore.
     */
    private boolean hasMore = true;

    /**
     * True for pull-down requests and false for load-more requests. It starts true, so a failure
     * of the first request made in onCreate leaves pageOffset alone.
     */
    private boolean isRefreshing = true;

    private int pageNumber = 1;

    private StatusLayoutController statusController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameVoiceCore = CoreManager.getCore(IGameVoiceCore.class);
        setContentView(R.layout.activity_gamevoice_mobile_member_list);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        initTitleBar();
        // The channel id must be known before any query. With no current channel or a blank
        // topSid, the activity shows a toast and closes before initListView, so no list listener
        // ever runs without channelTopSid.
        if (CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo()!=null&&!StringUtils.isBlank(CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo().topSid)){
            channelTopSid = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo().topSid;
        }else {
            toast("当前频道的id为空");
            finish();
            return;
        }
        initListView();

        // When offline, the network error status is shown instead of sending a request.
        // getLoadListener's click handler sends this same first-page request later.
        if (checkNetToast()) {
            // Asks for the first page: offset 0, pageSize rows, refresh true. The reply therefore
            // replaces any rows already shown.
            CoreManager.getCore(IProtocol.class).queryMemberList(channelTopSid, 0, pageSize, true);
            showLoading();
        } else {
            showNetworkErr();
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("会员");
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileChannelMemberListActivity.this.finish();
            }
        });
    }


    private void initListView() {
        memberListView = (PullToRefreshListView) findViewById(R.id.lv_member);
        // Only the start of the list responds to pulling. Paging at the bottom goes through
        // statusController's load-more listener instead.
        memberListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        memberListView.setScrollingWhileRefreshingEnabled(true);

        adapter = new MemberAdapter(this);
        memberListView.setAdapter(adapter);

        memberListView.setOnRefreshListener(new PullToRefreshBase.d<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {
                // When offline, no request is sent and memberListView.j() is posted to run 500 ms
                // later.
                if (!checkNetToast()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            memberListView.j();
                        }
                    }, 500);
                    return;
                }
                // Resets paging so that a failure does not step pageOffset back. Because refresh
                // is true, the result replaces the current rows instead of adding to them.
                isRefreshing = true;
                pageOffset = 0;
                CoreManager.getCore(IProtocol.class).queryMemberList(channelTopSid, pageOffset, pageSize, true);
            }
            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {

            }

        });
        Logger2.info("listView", "============================下拉刷新");

        statusController = new StatusLayoutController((StatusLayout) findViewById(R.id.status_container));

        statusController.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {
            @Override
            public boolean shouldLoadMore() {
                // Returns true only when hasMore is false and the network is available. In every
                // other case it declines and posts finishLoadMore to run 500 ms later.
                if (hasMore || !isNetworkAvailable()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusController.finishLoadMore();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }

            @Override
            public void onLoadMore() {
                // Marks the request as a load-more before pageOffset changes. Example: pageOffset
                // 1 becomes 2 and the request is sent; if it fails, the callback sets pageOffset
                // back to 1. With refresh false, a successful result is added after the existing
                // rows.
                isRefreshing = false;
                pageOffset++;
                CoreManager.getCore(IProtocol.class).queryMemberList(channelTopSid, pageOffset, pageSize, false);
            }
        });
        Logger2.info("listView", "============================分页");

        // The scroll listener is given the shared ImageLoader instance and statusController.
        memberListView.setOnScrollListener(new ImageScrollListener(ImageLoader.getInstance(), true, true, statusController));
        Logger2.info("listView", "============================ScrollListener");

    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    showLoading();
                    CoreManager.getCore(IProtocol.class).queryMemberList(channelTopSid, 0, pageSize, true);
                }
            }
        };
    }

    private boolean isCurrentUser(UserInfo uinfo) {
        UserInfo login = CoreManager.getUserCore().getCacheLoginUserInfo();
        // Returns false when either user is null, so a row never counts as the viewer while no
        // login info is cached.
        return uinfo != null && login != null && uinfo.userId == login.userId;
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelMemberList(List<UserInfo> data, boolean refresh, boolean end){
        // Every result first clears the status view and both refresh indicators. Then hasMore
        // becomes the inverse of end. Example: end true gives hasMore false.
        hideStatus();
        memberListView.j();
        statusController.finishLoadMore();
        hasMore = !end;
        // With refresh true, the adapter adopts the list itself (see setData). Otherwise the rows
        // are appended to the current list.
        if (refresh) {
            adapter.setData(data);
        } else {
            adapter.appendData(data);
        }
    }

    /**
     * On failure or error the list keeps its current rows and hasMore is left as it was; a failed
     * load-more steps pageOffset back.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelMemberListFail(){
        hideStatus();
        memberListView.j();
        statusController.finishLoadMore();
        if (!isRefreshing) {
            pageOffset--;
        }
        toast("获取会员列表失败");
    }

    /**
     * Handled the same way as the fail callback; only the toast text differs.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelMemberListError(){
        hideStatus();
        memberListView.j();
        statusController.finishLoadMore();
        if (!isRefreshing) {
            pageOffset--;
        }
        toast("获取会员列表时发生异常");
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onUpdateChanelMember(UserInfo uinfo, boolean reConn){
        adapter.updateMember(uinfo);
    }

    /**
     * Holds UserInfo rows in display order. Each row's position is also its item id.
     */
    class MemberAdapter extends BaseAdapter {

        private List<UserInfo> members = new ArrayList<UserInfo>();

        private Context context;

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        public MemberAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return members != null ? members.size() : 0;
        }

        /**
         * Finds the first row with the same userId. If the update's role, translated by
         * ChannelRoleUtil, is anything other than Member, that row is removed and the list
         * redrawn. Example: rows [A, B], an update for B with role Admin leaves [A]. The loop
         * breaks right after the match, so iteration never continues over the changed list.
         */
        public void updateMember(UserInfo mobileMember) {
            if (members != null){
                MobileChannelRole mnt = ChannelRoleUtil.trans2MobileChannelRole(mobileMember.role);
                for (UserInfo member: members) {
                    if (member.userId == mobileMember.userId){
                        if (mnt != MobileChannelRole.Member) {
                            members.remove(member);
                            notifyDataSetChanged();
                        }
                        break;
                    }
                }
                // An empty list closes the whole activity. This happens after removing the last
                // row, and also when the list was already empty before the update.
                if (members == null || members.size() == 0){
                    MobileChannelMemberListActivity.this.finish();
                }
            }
        }

        public UserInfo getUser(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The old list is cleared, then the passed list object becomes the backing list itself.
         * Later appendData calls therefore add into the caller's list.
         */
        public void setData(List<UserInfo> data){
            this.members.clear();
            this.members = data;
            notifyDataSetChanged();
        }

        public void appendData(List<UserInfo> data){
            this.members.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserInfo user;
            final MobileChannelRole currentRole;
            MemberViewHolder viewHolder;
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (MemberViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_gamevoice_channel_member, null);
                viewHolder = new MemberViewHolder();
                viewHolder.portraitView = (CircleImageView) convertView.findViewById(R.id.iv_portrait);
                viewHolder.nickNameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
                viewHolder.menuIndicatorView = (ImageView) convertView.findViewById(R.id.iv_menu_indicator);

                viewHolder.menuLayout = (ViewGroup) convertView.findViewById(R.id.itemlayout_menu);

                viewHolder.addAdminImageBtn = (Button) convertView.findViewById(R.id.add_admin_image_btn);
                viewHolder.addAdminTxtBtn = (Button) convertView.findViewById(R.id.add_admin_txt_btn);
                viewHolder.removeMemberImageBtn = (Button) convertView.findViewById(R.id.remove_member_image_btn);
                viewHolder.removeMemberTxtBtn = (Button) convertView.findViewById(R.id.remove_member_txt_btn);
                convertView.setTag(viewHolder);
            }

            user = getUser(position);

            // The viewer's role is read again on every bind, so a role change shows on the next
            // redraw.
            currentRole = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
            // A reused view may still be expanded from another user. Other rows therefore hide a
            // visible menu and set the indicator drawable back to level 0, while the selected row
            // shows its menu at level 1.
            if (user.userId == selectedUserId) {
                viewHolder.menuLayout.setVisibility(View.VISIBLE);
                viewHolder.menuIndicatorView.getDrawable().setLevel(1);
            } else {
                if (viewHolder.menuLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.menuLayout.setVisibility(View.GONE);
                    viewHolder.menuIndicatorView.getDrawable().setLevel(0);
                }
            }
            // The indicator appears only when the viewer is Admin or Chair, the row is not the
            // viewer's own, and the row's user is not anonymous. These match the checks the row
            // click makes before toggling.
            if (!isCurrentUser(user) && (currentRole == MobileChannelRole.Admin || currentRole == MobileChannelRole.Chair)) {
                if (!CoreManager.getCore(IAuthCore.class).isAnonymousUser(user.userId)) {
                    viewHolder.menuIndicatorView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.menuIndicatorView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.menuIndicatorView.setVisibility(View.GONE);
            }

            /*
             * 点击条目展开/收起操作菜单
             */
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping toggles selectedUserId between this user and zero, so at most one
                    // row is open. notifyDataSetChanged redraws every row, so the previously open
                    // row closes. Taps on the viewer's own row, on anonymous users, or by viewers
                    // who are not Chair or Admin do nothing.
                    UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                    if (user == null || mUserInfo == null || user.userId != mUserInfo.userId) {
                        if (!CoreManager.getCore(IAuthCore.class).isAnonymousUser(user.userId)) {
                            if (currentRole == MobileChannelRole.Chair || currentRole == MobileChannelRole.Admin) {
                                if (selectedUserId == user.userId) {
                                    selectedUserId = 0;
                                } else {
                                    selectedUserId = user.userId;
                                }
                                notifyDataSetChanged();
                            }
                        }
                    }

                }
            });

            /*
             * 设为管理 添加按钮
             */

            View.OnClickListener addAdminClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View sourceBtn) {
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        // The ids start at zero. If a parse throws, the error is only logged, that
                        // id stays zero, and the request is still sent with it.
                        int adminTopSid = 0, adminSubSid = 0, adminUid = 0;

                        if (checkNetToast()) {
                            MobileChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                            UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                            Logger2.info(this, "addAdminClickListener userInfo: " + user + " mUserInfo: " + mUserInfo + " mobileChannelInfo: " + channelInfo);
                            // Uses the user captured from this row's bind for the null check. The
                            // id and role sent come from the button tag below.
                            if (user == null || mUserInfo == null || channelInfo == null) {
                                Toast.makeText(getContext(), "参数有误，设置失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                adminTopSid = StringUtils.parseInt(channelInfo.topSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Admin topSid parseInt error = " + e.getMessage());
                            }
                            try {
                                adminSubSid = StringUtils.parseInt(channelInfo.subSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Admin subSid parseInt error = " + e.getMessage());
                            }

                            // The target uid and privilege come from the clicked button's tag,
                            // which getView sets to this row's user. The privilege is that user's
                            // role as a string. Without a tag the uid stays 0 and the privilege
                            // stays "20".
                            String adminprivilege = "20";
                            UserInfo targetUser = (UserInfo) sourceBtn.getTag();
                            if (targetUser != null) {
                                adminUid = (int) targetUser.userId;
                                adminprivilege = targetUser.role + "";
                            }
                            CoreManager.getGameVoiceCore().change2Admin(adminTopSid, adminSubSid, adminUid , adminprivilege);
                        }
                    }
                }
            };

            /*
             * 移除成员按钮
             */
            View.OnClickListener demoteClickListener = new View.OnClickListener() {

                // Prepares its values exactly like the admin listener, reading the target from the
                // button tag, but sends change2Normal instead of change2Admin.
                @Override
                public void onClick(View sourceBtn) {
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        int adminTopSid = 0, adminSubSid = 0, adminUid = 0;

                        if (checkNetToast()) {
                            MobileChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                            UserInfo mUserInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                            Logger2.info(this, "addAdminClickListener userInfo: " + user + " mUserInfo: " + mUserInfo + " mobileChannelInfo: " + channelInfo);
                            if (user == null || mUserInfo == null || channelInfo == null) {
                                Toast.makeText(getContext(), "参数有误，设置失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                adminTopSid = StringUtils.parseInt(channelInfo.topSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Admin topSid parseInt error = " + e.getMessage());
                            }
                            try {
                                adminSubSid = StringUtils.parseInt(channelInfo.subSid);
                            } catch (Exception e) {
                                Logger2.error(this, "change2Admin subSid parseInt error = " + e.getMessage());
                            }

                            String adminprivilege = "20";
                            UserInfo targetUser = (UserInfo) sourceBtn.getTag();
                            if (targetUser != null) {
                                adminUid = (int) targetUser.userId;
                                adminprivilege = targetUser.role + "";
                            }
                            CoreManager.getGameVoiceCore().change2Normal(adminTopSid, adminSubSid, adminUid, adminprivilege);
                        }
                    }
                }
            };

            // The tags are set again on every bind, so a reused button always carries the user
            // currently shown in its row, which is what the click listeners read.
            viewHolder.removeMemberImageBtn.setTag(user);
            viewHolder.removeMemberTxtBtn.setTag(user);
            viewHolder.addAdminImageBtn.setTag(user);
            viewHolder.addAdminTxtBtn.setTag(user);
            CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
            // Both branches start with all four buttons disabled and grey. For users who are not
            // anonymous, a Chair or Admin viewer then enables remove, and only a Chair also
            // enables make-admin. Click listeners are attached only in those enabled cases.
            if (CoreManager.getCore(IAuthCore.class).isAnonymousUser(user.userId)) {
                viewHolder.addAdminImageBtn.setEnabled(false);
                viewHolder.addAdminTxtBtn.setEnabled(false);
                viewHolder.addAdminTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
                viewHolder.removeMemberImageBtn.setEnabled(false);
                viewHolder.removeMemberTxtBtn.setEnabled(false);
                viewHolder.removeMemberTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
            } else {
                viewHolder.addAdminImageBtn.setEnabled(false);
                viewHolder.addAdminTxtBtn.setEnabled(false);
                viewHolder.addAdminTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));
                viewHolder.removeMemberImageBtn.setEnabled(false);
                viewHolder.removeMemberTxtBtn.setEnabled(false);
                viewHolder.removeMemberTxtBtn.setTextColor(Color.parseColor("#a6a3a3"));

                if (currentRole == MobileChannelRole.Chair || currentRole == MobileChannelRole.Admin) {
                    viewHolder.removeMemberImageBtn.setEnabled(true);
                    viewHolder.removeMemberTxtBtn.setEnabled(true);
                    viewHolder.removeMemberTxtBtn.setTextColor(getResources().getColor(R.color.common_color_11));
                    viewHolder.removeMemberTxtBtn.setOnClickListener(demoteClickListener);
                    viewHolder.removeMemberImageBtn.setOnClickListener(demoteClickListener);
                    if (currentRole == MobileChannelRole.Chair) {
                        viewHolder.addAdminImageBtn.setEnabled(true);
                        viewHolder.addAdminTxtBtn.setEnabled(true);
                        viewHolder.addAdminTxtBtn.setTextColor(getResources().getColor(R.color.common_color_11));
                        viewHolder.addAdminImageBtn.setOnClickListener(addAdminClickListener);
                        viewHolder.addAdminTxtBtn.setOnClickListener(addAdminClickListener);
                    }
                }
            }

            /*
             * 头像
             */
            if (user != null) {
                // The portrait is reloaded only when the face URL differs from the one stored in
                // the view's tag. Rebinding the same user therefore does not start the image load
                // again. A null URL skips loading.
                String faceUrl = FaceHelper.getFaceUrl(user.iconUrl_100_100, user.iconIndex);
                if (faceUrl != null && !faceUrl.equals(viewHolder.portraitView.getTag())) {
                    viewHolder.portraitView.setTag(faceUrl);
                    FaceHelper.loadFace(user.iconUrl_100_100, user.iconIndex, FaceHelper.FaceType.FriendFace,
                            viewHolder.portraitView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
                }
                // A null or empty nickname is shown as a fixed default name.
                if (StringUtil.isNullOrEmpty(user.nickName)) {
                    viewHolder.nickNameView.setText("手机yy新人");
                } else {
                    viewHolder.nickNameView.setText(user.nickName);
                }

                // Tapping the portrait opens the user's profile page, but only when checkNetToast
                // passes.
                viewHolder.portraitView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        if (checkNetToast()) {
                            ActivityNavigator.toUserInfoPage(getContext(), user.userId);
                        }
                    }
                });
            }


            return convertView;
        }

        /**
         * Cached child views of one row, kept as the row view's tag so they are looked up once per
         * inflated view.
         */
        class MemberViewHolder {
            CircleImageView portraitView;
            TextView nickNameView;
            ImageView menuIndicatorView;
            ViewGroup menuLayout;
            Button addAdminImageBtn;
            Button addAdminTxtBtn;
            Button removeMemberImageBtn;
            Button removeMemberTxtBtn;
        }

    }



}
