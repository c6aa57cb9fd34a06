/*
 * Builds and keeps current the personal-center screen: the avatar, nickname, signature, balance,
 * room number and a set of entry rows whose visibility depends on login state and on a role bit
 * mask. onCreateView finds the views, renders the cached user, then starts network requests whose
 * answers arrive through the @NotifyObserver callbacks, which redraw the same views. The role mask
 * in userTypeFlags drives applyUserType and the speed-order click branch. Two per-user preference
 * flags, written when the embody switch and the speed-order status answers arrive, let
 * applyUserType restore those rows before any new answer comes in.
 */
package com.yy.peiwan.accounts;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.http.HttpManager;
import com.yy.common.http.HttpObserver;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.CommonUtils;
import com.yy.common.util.SerialIdGenerator;
import com.yy.common.util.pref.PrefHelper;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.bean.AccountInfo;
import com.yy.core.auth.db.AccountDao;
import com.yy.core.consts.CoreError;
import com.yy.core.consts.UrlConsts;
import com.yy.core.coupon.ICouponNotify;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.RoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.UserRoomInfo;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.core.SpeedOrderCore;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.core.user.IUploadPortraitNotify;
import com.yy.core.user.IUserNotify;
import com.yy.core.user.UserManager;
import com.yy.core.user.bean.UserInfo;
import com.yy.peiwan.BearApp;
import com.yy.peiwan.R;
import com.yy.peiwan.accounts.api.AccountApi;
import com.yy.peiwan.accounts.bean.EmbodySwitchModel;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.channel.TransferActivity;
import com.yy.peiwan.coupon.CouponManager;
import com.yy.peiwan.util.FragmentUtil;
import com.yy.peiwan.util.NavigationUtils;

import java.util.Map;

/**
 * @Description:
 * 陪陪个人中心页面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag passed to every Logger call in this fragment.
     */
    public static final String LOG_TAG = MeFragment.class.getSimpleName();

    //登录按钮
    private TextView loginTv;
    //用户名 or　昵称
    private TextView userNameTv;
    //用户头像
    private ImageView avatarIv;
    //设置
    private View settingLayout;
    //红点
    private ImageView accountRedDot;
    //我的余额
    private View moneyLayout;
    //订单中心
    private View orderCenterLayout;
    //老板房间
    private View bossRoomLayout;
    //从这里进
    private View iWantEnterLayout;
    //个人信息
    private View userInformationLayout;
    //用户签名
    private TextView userSignatureTv;
    //个人信息分割线
    View peiInfoLine;
    //速接单分割线
    View speedOrderLine;
    //陪聊房分割线
    View chatLine;
    //从这里进分割线
    View wantEnterLine;
    //老板房间分割线
    View bossRoomLine;
    //我的房间号,陪聊房间号
    private TextView chatRoomNumTv;
    //陪聊房layout
    private View chatLayout;
    //速接单layout
    private View userSpeedOrderLayout;
    //速接单
    private TextView speedOrderTv;
    //我赚啦layout
    private View earningLayout;
    /**
     * Holds the serial id of the most recent peipei info request; each requestPeipeiInfo call
     * overwrites it.
     */
    long requestId;
    //我的余额
    private TextView myYueTv;
    private View earningLine;
    /**
     * Link opened by the earning row; it stays empty until loadEmbodySwitch gets a non-empty
     * refUrl, so a click before then does nothing.
     */
    private String embodyUrl ="";

    /**
     * Role bit mask last given to applyUserType: 1 personal info, 2 speed order, 4 chat room, -1
     * logged out.
     */
    private int userTypeFlags;

    public static MeFragment newInstance() {
        MeFragment meFragment = new MeFragment();
        return meFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before refreshUserInfo, because showUserInfo writes to the views it
        // looks up.
        View view = inflater.inflate(R.layout.fragment_me, null);
        bindViews(view);
        refreshUserInfo();
        bindClickListeners();
        return view;
    }

    private void loadEmbodySwitch() {
        // Asks the server whether the earning entry is enabled and keeps the answer in a per-user
        // preference that applyUserType reads on later passes.
        HttpManager.getInstance()
                .createApi(AccountApi.class)
                .getEmbodySwitch(UrlConsts.EMBODY_SWITCH_URL)
                .a(bindToLifecycle())
                .b(io.reactivex.f.a.b())
                .a(io.reactivex.a.b.a.a())
                .subscribe(new HttpObserver<EmbodySwitchModel>() {
                    @Override
                    public void onResult(EmbodySwitchModel result) {
                        Logger.info("EmbodySwitchModel", "respons=" + result);
                        // Any missing level (null result, null date, empty refUrl) counts as
                        // switched off.
                        if (result != null && result.date != null && !TextUtils.isEmpty(result.date.refUrl)) {
                            // The key is the user id followed by "EmbodySwitch", so each account
                            // keeps its own flag.
                            PrefHelper.getInstance().putBoolean(AuthManager.getInstance().getUserId() + "EmbodySwitch", true);
                            earningLayout.setVisibility(View.VISIBLE);
                            earningLine.setVisibility(View.VISIBLE);
                            embodyUrl = result.date.refUrl;
                        } else {
                            PrefHelper.getInstance().putBoolean(AuthManager.getInstance().getUserId() + "EmbodySwitch", false);
                            earningLayout.setVisibility(View.GONE);
                            earningLine.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.error("EmbodySwitchModel", "error msg---=" + e);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so each branch handles exactly one view that
        // bindClickListeners registered.
        if (v == iWantEnterLayout) {  //我想进
            if(AuthManager.getInstance().hasLogin()) {
                NavigationUtils.toWebView(getActivity(), UrlConsts.ENTER_PEIPEI_URL);
            } else {
                toLogin();
            }
        } else if (v == settingLayout) {  //设置
            NavigationUtils.toSetting(getActivity());
        } else if (v == moneyLayout) {  //我的余额
            if(isLogin()) {
                // Opening the balance page clears both the account dot and the mine dot, and hides
                // the dot here at once instead of waiting for onChangeCouponRedDot.
                if(CouponManager.getInstance().hasRedDot("red_dot_account")){
                    CouponManager.getInstance().clearRedDot("red_dot_account");
                    CouponManager.getInstance().clearRedDot("red_dot_mine");
                    accountRedDot.setVisibility(View.GONE);
                }
                NavigationUtils.toMyBalance(getActivity());
            } else {
                toLogin();
            }
        } else if (v == loginTv) { //登录
            toLogin();
        } else if (v == userNameTv) {//昵称
            NavigationUtils.toNicknamePage(getActivity());
        } else if (v == avatarIv) {//头像
            if (!isLogin()) {
                toLogin();
            } else {
                NavigationUtils.toUserInfo(getActivity(), AuthManager.getInstance().getUserId());
                StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "0201", "0002");
            }
        } else if (v == orderCenterLayout) {//订单中心
            if(!isLogin()) {
                toLogin();
            } else {
                NavigationUtils.toOrderCenter(getActivity());
            }
        } else if (v == userInformationLayout) {//个人信息
            if(isLogin()) {
                NavigationUtils.toPeipeiInfo(getActivity());
            } else {
                toLogin();
            }
        } else if (v == userSpeedOrderLayout) {//速接单
            if(isLogin()) {
                // Bit 2 of the role mask chooses the page: with mask 6, 6 & 2 = 2 opens the
                // speed-order page; with mask 5, 5 & 2 = 0 opens the application page.
                if ((userTypeFlags & 2) > 0) {
                    NavigationUtils.toSpeedOrder(getActivity());
                } else {
                    NavigationUtils.toSpeedOrderApply(getActivity());
                }
            } else {
                toLogin();
            }
        } else if (v == chatLayout) {// 陪聊房
            if(isLogin()) {
                Logger.info(LOG_TAG, "TopSid=" + RoomCore.getInstance().getCurrentTopSid() + "SubSid=" + RoomCore.getInstance().getCurrentSubSid());
                // Opens the channel with the channel id taken from the room info that RoomV2Core
                // holds.
                NavigationUtils.toChannel(getActivity(), NavigationUtils.ChannelVersionType.Channel_New.mType,RoomV2Core.getInstance().getMyRoomInfo().channelId);
                StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "0201", "0001");
            } else {
                toLogin();
            }
        } else if (v == earningLayout) {//我赚啦
            if(isLogin()) {
                // Nothing happens when embodyUrl is still empty, even though a saved preference
                // may already have made the row visible.
                if (!CollectionUtils.isEmpty(embodyUrl)) {
                    NavigationUtils.toWebViewWithFlags(getActivity(), embodyUrl, 0, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
                }
            } else {
                toLogin();
            }
        } else if (v == bossRoomLayout) {//老板房
            if(isLogin()) {
                // The boss room goes through the transfer screen with 0 as its id and the
                // boss-room transfer type.
                NavigationUtils.toTransfer(getActivity(), 0L, TransferActivity.TransferType.BossRoomType);
            } else {
                toLogin();
            }
        }
    }

    public void bindViews(View view) {
        loginTv = view.findViewById(R.id.login_tv);
        userNameTv = view.findViewById(R.id.user_name_tv);
        avatarIv = view.findViewById(R.id.circle_iv);
        settingLayout = view.findViewById(R.id.setting_rl);
        moneyLayout = view.findViewById(R.id.money_rl);
        orderCenterLayout = view.findViewById(R.id.order_center_rl);
        bossRoomLayout = view.findViewById(R.id.boss_room_rl);
        iWantEnterLayout = view.findViewById(R.id.i_want_enter_layout);
        userInformationLayout = view.findViewById(R.id.user_information_rl);
        userSignatureTv = view.findViewById(R.id.user_signature_tv);
        peiInfoLine = view.findViewById(R.id.pei_info_line);
        chatRoomNumTv = view.findViewById(R.id.chat_room_num);
        chatLayout = view.findViewById(R.id.chat_rl);
        bossRoomLine = view.findViewById(R.id.boss_room_line);
        chatLine = view.findViewById(R.id.chat_line);
        speedOrderLine = view.findViewById(R.id.speed_oerder_line);
        wantEnterLine = view.findViewById(R.id.want_enter_line);
        userSpeedOrderLayout = view.findViewById(R.id.user_speedorder_rl);
        speedOrderTv = view.findViewById(R.id.speed_tv);
        earningLayout = view.findViewById(R.id.earning_rl);
        earningLine = view.findViewById(R.id.earning_line);
        myYueTv = view.findViewById(R.id.my_yue);
        accountRedDot = view.findViewById(R.id.account_red_dot);
        Logger.info(LOG_TAG, "UserRoomInfo" + RoomV2Core.getInstance().getMyRoomInfo());
        if(isLogin()) {
            // Any positive value shows the boss room row; 100 is only used as such a value.
            updateBossRoomVisibility(100);
            if (RoomV2Core.getInstance().getMyRoomInfo() != null) {
                // Applies the role mask from room info that is already held, so the rows are
                // correct before onGetMyRoomInfo delivers a fresh value.
                applyUserType(RoomV2Core.getInstance().getMyRoomInfo().userType.getType());
            }
        } else {
            // -1 hides every role-dependent row; see applyUserType.
            applyUserType(-1);
            updateBossRoomVisibility(-1);
        }
        if (isLogin()){
            // The balance answer comes back later through onQueryUserInfo.
            queryUserInfo();
        }
    }

    public void refreshUserInfo() {
        if(isLogin()) {
            // Draws the cached user at once, then asks for fresh details, which arrive in
            // onRequestDetailUserInfo.
            loadCachedUserInfo(0);
            requestPeipeiInfo();
        } else {
            showUserInfo((UserInfo) null) ;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws from the cache each time the fragment is shown again, since updates may have
        // come in while it was hidden.
        if(!hidden) {
            UserInfo userInfo = UserManager.getInstance().getCacheUserInfo();
            showUserInfo(userInfo);
        }
    }

    public void bindClickListeners() {
        avatarIv.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        orderCenterLayout.setOnClickListener(this);
        bossRoomLayout.setOnClickListener(this);
        iWantEnterLayout.setOnClickListener(this);
        userInformationLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        userSpeedOrderLayout.setOnClickListener(this);
        earningLayout.setOnClickListener(this);
    }

    private void showUserInfo(UserInfo userInfo) {
        // Avatar sources are tried in this order: 100x100, the plain icon URL, 144x144, then
        // 640x640; the first non-empty one wins.
        String headUrl = "";
        if (userInfo != null) {
            if (CollectionUtils.isEmpty(userInfo.iconUrl_100_100)) {
                if (CollectionUtils.isEmpty(userInfo.iconUrl)) {
                    if (CollectionUtils.isEmpty(userInfo.iconUrl_144_144)) {
                        if (CollectionUtils.isEmpty(userInfo.iconUrl_640_640)) {
                            headUrl = "";
                        } else {
                            headUrl = userInfo.iconUrl_640_640;
                        }
                    } else {
                        headUrl = userInfo.iconUrl_144_144;
                    }
                } else {
                    headUrl = userInfo.iconUrl;
                }
            } else {
                headUrl = userInfo.iconUrl_100_100;
            }

            // With no URL at all and a positive iconIndex, the index is saved on the current
            // account and a URL is built from a string-resource format; with index 0 or less the
            // URL stays empty and the default portrait is used.
            if (headUrl.equals("") && userInfo.iconIndex > 0) {
                AccountInfo currentUser = AuthManager.getInstance().getCurrentAccount();
                if (currentUser != null) {
                    currentUser.iconIndex = userInfo.iconIndex;
                    AccountDao.getInstance().saveAccount(currentUser);
                    headUrl = BearApp.getContext().getString(R.string.str_friend_head_index_url_format, userInfo.iconIndex);

                }
            }
            // The default portrait is passed in as a fallback for an empty or failing URL.
            ImageLoader.getInstance().loadImage(headUrl, avatarIv, ImageConfig.circleImageConfig(), R.drawable.default_portrait, true);
            loginTv.setVisibility(View.GONE);
            userNameTv.setVisibility(View.VISIBLE);
            userNameTv.setText(userInfo.nickName);
            userSignatureTv.setVisibility(View.VISIBLE);
            if (CollectionUtils.isEmpty( userInfo.signature)) {
                // An empty signature is replaced by a fixed placeholder line.
                userSignatureTv.setText("这老板很吝啬，一句话都没留下");
            }else{
                userSignatureTv.setText(userInfo.signature);
            }

        } else {
            ImageLoader.getInstance().loadImageRes(R.drawable.default_portrait, avatarIv, ImageConfig.circleImageConfig(), true);
            userNameTv.setVisibility(View.GONE);
            loginTv.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, so the signature keeps its space in the layout while logged
            // out.
            userSignatureTv.setVisibility(View.INVISIBLE);
        }
        // The room number is shown only when logged in and RoomV2Core holds room info; otherwise
        // the text is cleared.
        if (!isLogin() || RoomV2Core.getInstance().getMyRoomInfo() == null) {
            chatRoomNumTv.setText("");
        } else {
            chatRoomNumTv.setText("" + RoomV2Core.getInstance().getMyRoomInfo().channelId);
        }
    }

    private void loadCachedUserInfo(long uid) {
        UserInfo userInfo = UserManager.getInstance().getCacheUserInfo();
        Logger.info(LOG_TAG, "loadUserInfo mCacheInfo=" + userInfo);
        showUserInfo(userInfo);

        // The flag sent with the detail request is the result of CommonUtils.checkFileExists on
        // the activity.
        boolean fileExists = CommonUtils.checkFileExists(getActivity());
        // The detail request always uses the id from AuthManager, not the uid parameter.
        UserManager.getInstance().requestDetailUserInfo(AuthManager.getInstance().getUserId(), fileExists);
    }

    /***************************************************UI通知**************************************************************************/
    @NotifyObserver(notifyClass = IUserNotify.class)
    public void onRequestDetailUserInfo(long userId, UserInfo userInfo, boolean fromNetwork, CoreError coreError) {
        Logger.info(LOG_TAG, "onRequestDetailUserInfo userId=" + userId);
        // Only network answers for the logged-in user are drawn; answers for other users are
        // ignored.
        if (fromNetwork) {
            if (userId == AuthManager.getInstance().getUserId()) { //个人信息
                showUserInfo(userInfo);
            }
        } else {
            // An answer not from the network triggers another request for the same user, this time
            // with the flag set to false.
            UserManager.getInstance().requestDetailUserInfo(userId, false);
        }
    }

    @NotifyObserver(notifyClass = IUploadPortraitNotify.class)
    public void onUploadPortrait(String headUrl, Map<String, String> photoUrls, Throwable coreError) {
        // Nothing is redrawn when the upload failed.
        if (coreError == null) {  //头像
            String url = "";
            // Upload results are tried in this order: 100*100, 144*144, 640*640, then 60*60.
            if (CollectionUtils.isEmpty( photoUrls.get("100*100"))) {
                if (CollectionUtils.isEmpty( photoUrls.get("144*144"))) {
                    if (CollectionUtils.isEmpty( photoUrls.get("640*640"))) {
                        if (CollectionUtils.isEmpty( photoUrls.get("60*60"))) {
                            url = "";
                        } else {
                            url = photoUrls.get("60*60");
                        }
                    } else {
                        url = photoUrls.get("640*640");
                    }
                } else {
                    url = photoUrls.get("144*144");
                }
            } else {
                url = photoUrls.get("100*100");
            }
            Logger.debug("personalInfo","url :%s",url);
            ImageLoader.getInstance().loadImage(url, avatarIv, ImageConfig.circleImageConfig(), R.drawable.default_portrait, true);
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // Repeats the startup sequence for the newly logged-in account: cached profile, peipei
        // info, balance, then the boss room row.
        loadCachedUserInfo(uid);
        requestPeipeiInfo();
        queryUserInfo();
        updateBossRoomVisibility(100);
    }

    @Override
    public void onLogout() {
        super.onLogout();
        showUserInfo((UserInfo) null);
        applyUserType(-1);
        updateBossRoomVisibility(-1);
        // The null check keeps this safe when logout arrives before the views exist.
        if (myYueTv != null) {
            myYueTv.setText("");
        }
    }

    // 获取陪陪信息
    public void requestPeipeiInfo() {
        long currentUid = AuthManager.getInstance().getUserId();
        // Each call takes a new serial id, so the answer can be matched to the latest request.
        requestId = SerialIdGenerator.next();    // 获取流水号ID
        PwServiceApiCore.getInstance().getPeipeiInfoByUidReq(requestId, currentUid);
    }

    /**
     * 获取我的房间
     * @param info
     */
    @NotifyObserver(notifyClass = IRoomV2Client.class)
    public void onGetMyRoomInfo(UserRoomInfo info) {
        Logger.info(LOG_TAG, "onGetMyRoomInfo" + info);
        // Sets the room number and re-applies the role mask carried with the room info, which may
        // show or hide rows.
        if (info != null && chatRoomNumTv != null) {
            chatRoomNumTv.setText("" + info.channelId);
            applyUserType(info.userType.getType());
        }
    }

    @NotifyObserver(notifyClass = SOrderClient.class)
    public void notifySpeedOrderStatus(int code) {
        // The null check skips the update until bindViews has run.
        if (userSpeedOrderLayout != null) {
            // Status 0 shows the speed-order row; any other code hides it. Either result is saved
            // under the user id plus "BCanSpeedOder" so applyUserType can restore it.
            if (code == 0) {
                speedOrderTv.setText("极速接单");
                userSpeedOrderLayout.setVisibility(View.VISIBLE);
                speedOrderLine.setVisibility(View.VISIBLE);
                PrefHelper.getInstance().putBoolean(AuthManager.getInstance().getUserId() + "BCanSpeedOder", true);
            } else {
                PrefHelper.getInstance().putBoolean(AuthManager.getInstance().getUserId() + "BCanSpeedOder", false);
                userSpeedOrderLayout.setVisibility(View.GONE);
                speedOrderLine.setVisibility(View.GONE);
            }
        }
    }


    //红点显示与消失
    @NotifyObserver(notifyClass = ICouponNotify.class, threadMode = ThreadMode.UI)
    public void onChangeCouponRedDot() {
        // The dot is updated only while the balance row is visible.
        if (moneyLayout.getVisibility() == View.VISIBLE) {
            if (CouponManager.getInstance().hasRedDot("red_dot_account")) {
                accountRedDot.setVisibility(View.VISIBLE);
            } else {
                accountRedDot.setVisibility(View.GONE);
            }
        }
    }
    /***************************************************UI通知**************************************************************************/


    private void updateBossRoomVisibility(long uid) {
        // Callers pass 100 when logged in and -1 when logged out; only the sign matters here.
        if (uid > 0) {
            bossRoomLayout.setVisibility(View.VISIBLE);
            bossRoomLine.setVisibility(View.VISIBLE);
            // The position is read in a posted runnable so that it runs after the current work,
            // when the row just made visible can be measured.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Rect location = FragmentUtil.getLocationRect(bossRoomLayout);
                    BossRoomCore.getInstance().saveMyBossRoomPosition(location);
                }

            });
        } else {
            bossRoomLayout.setVisibility(View.GONE);
            bossRoomLine.setVisibility(View.GONE);
            // Saving null clears any stored boss room position while the row is hidden.
            BossRoomCore.getInstance().saveMyBossRoomPosition(null);
        }
    }

    /**
     * 根据用户角色位控制入口显示：
     * 0x01-个人信息；0x02-速接单；0x04-陪聊房；-1表示未登录
     */
    private void applyUserType(int userType) {
        // Called from bindViews before the views may exist in other paths; returning here also
        // leaves userTypeFlags unchanged.
        if (userInformationLayout == null) {
            return;
        }
        userTypeFlags = userType;
        // Every role row starts hidden, so each pass depends only on the new mask and the saved
        // preferences.
        userInformationLayout.setVisibility(View.GONE);//个人信息
        peiInfoLine.setVisibility(View.GONE);
        chatLayout.setVisibility(View.GONE);//陪聊房
        chatLine.setVisibility(View.GONE);
        userSpeedOrderLayout.setVisibility(View.GONE);//速接单
        speedOrderLine.setVisibility(View.GONE);
        earningLayout.setVisibility(View.GONE);//我赚啦
        earningLine.setVisibility(View.GONE);
        iWantEnterLayout.setVisibility(View.GONE);//我想进
        wantEnterLine.setVisibility(View.GONE);
        if (userTypeFlags != -1) {

            //我赚啦
            if (PrefHelper.getInstance().getBoolean(AuthManager.getInstance().getUserId() + "EmbodySwitch", false)) {
                earningLayout.setVisibility(View.VISIBLE);
                earningLine.setVisibility(View.VISIBLE);
            }
            // The speed-order row first follows the saved status; a mask without bit 2 hides it
            // again below.
            if (PrefHelper.getInstance().getBoolean(AuthManager.getInstance().getUserId() + "BCanSpeedOder", false)) {
                speedOrderTv.setText("极速接单");
                userSpeedOrderLayout.setVisibility(View.VISIBLE);
                speedOrderLine.setVisibility(View.VISIBLE);
            }

            if ((userTypeFlags & 1) > 0) {//个人信息
                userInformationLayout.setVisibility(View.VISIBLE);//个人信息
                peiInfoLine.setVisibility(View.VISIBLE);
                // With bit 1 set, the switch is fetched again so that the saved preference and
                // embodyUrl get refreshed.
                loadEmbodySwitch();
            } else {
                userInformationLayout.setVisibility(View.GONE);
                peiInfoLine.setVisibility(View.GONE);
                //陪陪信息隐藏我赚啦也要隐藏
                earningLayout.setVisibility(View.GONE);//我赚啦
                earningLine.setVisibility(View.GONE);
            }

            if ((userTypeFlags & 2) > 0) { //速接单
                // With bit 2 set, the fresh status arrives later through notifySpeedOrderStatus.
                SpeedOrderCore.getInstance().querySpeedOrderStatus(AuthManager.getInstance().getUserId());
            } else {
                userSpeedOrderLayout.setVisibility(View.GONE);
                speedOrderLine.setVisibility(View.GONE);
            }

            if ((userTypeFlags & 4) > 0) { //陪聊房
                chatLayout.setVisibility(View.VISIBLE);
                chatLine.setVisibility(View.VISIBLE);
            }

            // The enter row shows only when neither bit 1 nor bit 2 is set: mask 4 gives 4 & 3 = 0
            // and shows both the chat room and the enter row, while mask 3 shows personal info and
            // speed order but not the enter row.
            if ((userTypeFlags & 3) == 0) {
                iWantEnterLayout.setVisibility(View.VISIBLE);
                wantEnterLine.setVisibility(View.VISIBLE);
            }
        }
    }


    public void queryUserInfo(){
        // The answer is handled in onQueryUserInfo.
        PwServiceApiCore.getInstance().queryUserInfoReq();
    }

    @NotifyObserver(notifyClass = IRoomClient.class, threadMode = ThreadMode.UI)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData usr){
        // Empty or missing answers leave the current balance text as it is.
        if (null == usr || null == usr.users || 0 == usr.users.length){
            return;
        }

        if (null != myYueTv){
            try {
                // 校验余额格式，非数字时不显示
                Float.valueOf(usr.users[0].official_balance);
                myYueTv.setText(usr.users[0].official_balance + "元");
            }catch (NumberFormatException e){
                Logger.debug(LOG_TAG,"onQueryUserInfo NumberFormatException ",e);
            }
        }
    }

}
