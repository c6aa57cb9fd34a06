/*
 * Hosts a voice chat room screen: it reads a top channel id, a sub channel id, a template id and a
 * boss-room origin from saved state or the launching intent. It then shows the matching room
 * template, joins the channel through the room core and reacts to the results that arrive as
 * annotated observer callbacks. Those callbacks handle join success or failure, password prompts,
 * kicks, logout, connectivity changes and channel updates. A swipe detector fed from every touch
 * opens the online-user list on a left swipe. The home navigation list is fetched once and falls
 * back to a JSON copy kept in the config database.
 */
package com.yy.peiwan.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.common.http.HttpManager;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.swipe.SwipeDetector;
import com.yy.common.swipe.SwipeEvent;
import com.yy.common.template.BackHandler;
import com.yy.common.template.Template;
import com.yy.common.template.TemplateContainer;
import com.yy.common.template.TemplateManager;
import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.common.util.config.ConfigDatabase;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.yy.core.consts.ConstDefine;
import com.garvato.core.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.network.IConnectivityClient;
import com.yy.core.network.IConnectivityCore;
import com.yy.core.param.CommonParams;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.RoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.statistic.StatisticsReporter;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.home.api.HomeApi;
import com.yy.peiwan.home.module.HomeNavConfig;
import com.yy.peiwan.home.module.HomeNavItem;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.FragmentUtil;
import com.yy.peiwan.util.NavigationUtils;
import com.bratevik.outlet.SessEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

/**
 * Implements TemplateContainer so a template can attach to this activity. The back stack lets
 * attached components take over the back key before the activity does.
 */
public class ChannelActivity extends BaseActivity implements TemplateContainer {
    private static String TAG = "ChannelActivity";

    /**
     * Template id: 0 and 1 are the values this code branches on, choosing the background, pull
     * version, detail request and kick wording. Any other value still builds a template but takes
     * none of those branches.
     */
    private int templeId = 0;

    /**
     * Top-level channel id; a value of 0 or less makes enterChannel show the channel-missing
     * dialog instead of joining.
     */
    public long channelSid;

    /**
     * Sub channel id; 0 never triggers a sub-channel switch in joinChannel, so a full join is made
     * instead.
     */
    public long channelSsid;

    /**
     * Weak references, so a handler that has been collected is skipped and popped by onBackPressed
     * rather than kept alive.
     */
    private Stack<WeakReference<BackHandler>> backStack = new Stack<>();

    /**
     * Counts consecutive channel-info errors; onChannelChanged resets it to 0 once valid info
     * arrives.
     */
    private int reloadCount = 0;

    /**
     * Retry budget: errors one and two rejoin silently, and the third makes reloadCount 3 > 2 and
     * shows the failure dialog.
     */
    private final int maxReloadCount = 2;

    private Template template;

    /**
     * Always set to the same object as template by initTemplate; onBackPressed uses it to clear
     * extras.
     */
    private Template currentTemplate = null;

    /**
     * Passed to RoomCore.setRoomMode before each join and compared with the server-push origin
     * when the activity is destroyed.
     */
    private int bossRoomFrom = 0;

    private SwipeDetector swipeDetector;

    /**
     * Set true while the password dialog is open and cleared by its cancel and dismiss callbacks
     * and at the start of every join result.
     */
    boolean passwordRequested = false;

    /**
     * Navigation items filled by loadHomeNavConfig; a non-empty list stops any further request.
     */
    List<HomeNavItem> homeNavItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);

        StatisticsReporter.getInstance().reportEvent("20014653");
        StatisticsReporter.getInstance().reportAction("0301", "0001");

        // Saved state wins over the intent so a recreated activity rejoins the same room even if
        // the intent is stale.
        if (savedInstanceState != null) {
            channelSid = savedInstanceState.getLong("channel_sid");
            channelSsid = savedInstanceState.getLong("channel_ssid");
            templeId = savedInstanceState.getInt("temple_id");
            bossRoomFrom = savedInstanceState.getInt("extra_boss_room_from");
            Logger.info(TAG, "onCreate savedInstanceState sid = " + channelSid + "; ssid = " + channelSsid);
        } else if (getIntent() != null) {
            channelSid = getIntent().getLongExtra("channel_sid", 0);
            channelSsid = getIntent().getLongExtra("channel_ssid", 0);
            // The field's current value (0 on a fresh instance) is the default, so a missing extra
            // selects template 0.
            templeId = getIntent().getIntExtra("temple_id", templeId);
            bossRoomFrom = getIntent().getIntExtra("extra_boss_room_from", 0);
            Logger.info(TAG, "onCreate getIntent sid = " + channelSid + "; ssid = " + channelSsid);
        }

        // Ids must be read before these calls, because the template, the background and the join
        // all depend on them.
        checkNetworkWithToast();

        loadBackground();
        enterChannel();

        // A swipe must travel at least 60dp, converted to pixels for this screen, to count.
        swipeDetector = new SwipeDetector(DensityUtil.dip2px(this, 60));

        // The subscription is bound to the activity lifecycle so it stops with the screen; results
        // are handled on the main thread because they show a fragment.
        swipeDetector.observeSwipe().compose(this.<SwipeEvent>bindToLifecycle()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SwipeEvent>() {

            @Override
            public void accept(final SwipeEvent event) {
                try {
                    if (event == SwipeEvent.SWIPED_LEFT) {
                        FragmentUtil.showFragment(ChannelActivity.this, getSupportFragmentManager(), null,
                                ChannelOnlineUserComponent.class, "channel_online");
                        StatisticsReporter.getInstance().reportAction("0301", "0008");
                    }
                } catch (Exception e) {
                    Logger.logThrowable(TAG, e);
                }
            }
        });
    }

    /**
     * Chooses the drawable and cache signature by template id; ids other than 0 and 1 load
     * nothing.
     */
    private void loadBackground() {
        if (templeId == 0) {
            Glide.with(this).load(R.drawable.room_background)
                    .signature(new StringSignature("base_room_background_key"))
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                      GlideAnimation<? super GlideDrawable> glideAnimation) {
                        }
                    });
        } else if (templeId == 1) {
            Glide.with(this).load(R.drawable.my_room_bg)
                    .signature(new StringSignature("boss_room_background_key"))
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                      GlideAnimation<? super GlideDrawable> glideAnimation) {
                        }
                    });
        }
    }

    @Override
    @NotifyObserver(client = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {
        // Only the transition into NetworkUnavailable shows a toast; recovery is only logged, and
        // changes between two available states do nothing.
        if (oldState != IConnectivityCore.ConnectivityState.NetworkUnavailable
                && newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            showToastMessage("网络不给力!");
        } else if (oldState == IConnectivityCore.ConnectivityState.NetworkUnavailable
                && newState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            Logger.debug("ChannelActivity", "->onConnectivityChange network is ok!");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector before normal dispatch, so swipes are seen even when a
        // child view consumes the event; dispatch itself is unchanged.
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void enterChannel() {

        // The template is shown before the id check so the room layout exists even when the error
        // dialog is displayed.
        initTemplate(templeId);

        if (channelSid <= 0) {
            // Any dialog already open is dismissed first so the missing-channel message replaces
            // it; confirming closes the activity.
            getPicCodeDialog().dismissDialog();
            getPicCodeDialog().showOkDialog("该频道不存在", false, false, new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    }
            );

        } else {
            joinChannel(null);
        }
    }

    @NotifyObserver(client = IRoomClient.class)
    public void onChannelKickoff(SessEvent.ETSessKickoff et) {
        getPicCodeDialog().dismissDialog();

        String msg = "你被接待踢出聊天室";
        // In the boss room the wording depends on who kicked: the boss uid from BossRoomCore
        // versus anyone else. Template 0 keeps the default text.
        if (templeId == 1) {
            long ownerUid = BossRoomCore.getInstance().getBossUid();
            if (et.admin == ownerUid) {
                msg = "你被老板踢出小窝";
            } else {
                msg = "你被客服踢出小窝";
            }
        }
        getPicCodeDialog().showOkDialog(msg, false, false,
                new ConfirmDialog.ConfirmCallback() {

                    @Override
                    public void onOk() {
                        finish();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Uses the same keys onCreate reads back, so all four values survive recreation.
            outState.putLong("channel_sid", channelSid);
            outState.putLong("channel_ssid", channelSsid);
            outState.putInt("temple_id", templeId);
            outState.putInt("extra_boss_room_from", bossRoomFrom);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first because initTemplate reads the "from" extra through getIntent and must see
        // the new intent.
        setIntent(intent);

        if (getIntent() != null) {
            channelSid = getIntent().getLongExtra("channel_sid", 0);
            channelSsid = getIntent().getLongExtra("channel_ssid", 0);
            // Defaults to the current template id, so a new intent without the extra keeps the
            // present template.
            templeId = getIntent().getIntExtra("temple_id", templeId);
            bossRoomFrom = getIntent().getIntExtra("extra_boss_room_from", 0);
            initTemplate(templeId);
            Logger.info(TAG, "onNewIntent sid = " + channelSid + "; ssid = " + channelSsid);
            ChannelInfo currentChannelInfo = RoomCore.getInstance().getCurrentChannelInfo();
            // Rejoins only when no channel is active or the top or sub id differs; the same room
            // keeps its existing session and only the template is refreshed.
            if (currentChannelInfo == null
                    || currentChannelInfo.topSid != channelSid
                    || currentChannelInfo.subSid != channelSsid) {
                showLoadingStatus();
                joinChannel(null);
            }
        }
    }

    @NotifyObserver(client = IAuthNotify.class)
    public void onLogout() {
        //退出频道
        RoomCore.getInstance().leaveChannel();
        //退出Activity
        finish();
    }

    @NotifyObserver(client = IAuthNotify.class)
    public void onKickOff(byte[] bytes, int reason) {
        ToastUtils.show("您的账号在其他端登陆,3秒后自动离开");
        // The three-second delay is bound to the activity lifecycle; leaving, finishing and
        // logging out run only if that binding has not ended when the timer fires.
        Observable.timer(3, TimeUnit.SECONDS).compose(this.<Long>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                        //退出频道
                            RoomCore.getInstance().leaveChannel();
                        //退出Activity
                        finish();

                        //通知退出登录
                        AuthManager.getInstance().logout();
                    }
                });
    }


    @NotifyObserver(client = IRoomClient.class)
    public void notifyMobileChannelInfoError() {
        // Clears any loading view before deciding. The counter is incremented before comparison,
        // so the dialog appears on the third consecutive error.
        removeStatusFragment();
        if (++reloadCount > maxReloadCount) {
            showLoadFailedDialog();
        } else {
            joinChannel(null);
        }
    }

    protected void showLoadFailedDialog() {
        // Cancel leaves and finishes. Retry calls joinChannel without resetting reloadCount, so if
        // it fails again the count is already above 2 and the dialog returns at once.
        getPicCodeDialog().showChoiceDialog(getString(R.string.load_channel_failed), getString(R.string.reload_data),
                getString(R.string.exit_channel), false, new ConfirmDialog.ChoiceCallback() {

                    @Override
                    public void onCancel() {
                        RoomCore.getInstance().leaveChannel();
                        finish();
                    }

                    @Override
                    public void onOk() {
                        joinChannel(null);
                    }
                });
    }


    /**
     * Switches sub channel only when a channel is active, the target sub id is non-zero, the top
     * id matches and the sub id differs; every other case is a full join. Example: current 100/200
     * with target 100/300 switches, target 100/0 or 101/300 does a full join. A password chooses
     * the overloads that carry it.
     */
    private void joinChannel(String passwd) {
        Logger.info(this, "joinChannel");
        boolean isChangeSubChannel = false;
        ChannelInfo currentChannelInfo = RoomCore.getInstance().getCurrentChannelInfo();
        if (currentChannelInfo != null
                && channelSsid != 0
                && currentChannelInfo.topSid == channelSid
                && currentChannelInfo.subSid != channelSsid) {
            isChangeSubChannel = true;
        }

        // Template 0 and unknown templates both use the new version; only template 1 uses the
        // boss-wait version.
        long pullVersion = RoomCore.VersionType.Version_New.mType;
        if (templeId == 0) {
            pullVersion = RoomCore.VersionType.Version_New.mType;
        } else if (templeId == 1) {
            pullVersion = RoomCore.VersionType.Version_Boss_Wait.mType;
        }
        // The mode must be set before either request so the core applies it to this join.
        RoomCore.getInstance().setRoomMode(bossRoomFrom);
        if (isChangeSubChannel) {
            Logger.info(this, "changeSubChannel topSid:%d subSid:%d", channelSid, channelSsid);
            // With no password the password-less overload passes false; otherwise true plus the
            // password is sent.
            if (CollectionUtils.isTextEmpty(passwd)) {
                RoomCore.getInstance().changeSubChannel(channelSid, channelSsid, false, pullVersion);
            } else {
                RoomCore.getInstance().changeSubChannel(channelSid, channelSsid, true, passwd, pullVersion);
            }
        } else {
            Logger.info(this, "joinChannel topSid:%d subSid:%d", channelSid, channelSsid);
            if (CollectionUtils.isTextEmpty(passwd)) {
                RoomCore.getInstance().joinChannel(channelSid, channelSsid, pullVersion);
            } else {
                RoomCore.getInstance().joinChannel(channelSid, channelSsid, passwd, pullVersion);
            }
            Logger.debug("joinChannel", "joinChannel");
        }
    }

    @NotifyObserver(client = IRoomClient.class)
    public void yourMicrophoneBeClosed(String msg) {
        // resumed comes from BaseActivity; a closed-microphone notice is dropped while the screen
        // is in the background.
        if (resumed) {
            showToastMessage(msg);
        }
    }

    @NotifyObserver(client = IRoomClient.class)
    public void notifyMobileChannelInfoFail(boolean isNoChannel) {
        removeStatusFragment();
        // A missing channel gets a dialog that finishes on confirm; any other failure shows a
        // toast and finishes immediately.
        if (isNoChannel) {
            getPicCodeDialog().showOkDialog(getString(R.string.has_no_channel), false, false,
                    new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    });
        } else {
            showToastMessage("进频道失败");
            finish();
        }
    }

    @NotifyObserver(client = IRoomClient.class)
    public void onRequestJoinChannel(final ChannelInfo channelInfo, final CoreError coreError) {
        // Cleared on every result, so a later failure starts from a closed-dialog state.
        passwordRequested = false;
        Logger.debug(this, "onRequestJoinChannel error code = " + (coreError == null ? null : coreError.code));
        // Hidden for every outcome, before the success or error branch runs.
        this.hideLoading();
        if (coreError == null) {
            // After a successful join, room details come from the core that matches the template
            // id; other ids request nothing. channelInfo is dereferenced here, so success is
            // expected to carry it.
            if (template != null && template.getTemplateId() == 0) {
                RoomV2Core.getInstance().requestRoomDetail(channelInfo.topSid);
            } else if (template != null && template.getTemplateId() == 1) {
                //我的小窝
                BossRoomCore.getInstance().requestRoomDetail(channelInfo.topSid);
            }
        } else if (coreError.code == 6 || coreError.code == 401 || coreError.code == 405) {
            Logger.info(TAG, " onRequestJoinChannel parseJoinError SUB_Channel_Join_NoChannel = " + coreError.code);
            //不是前台应用
            if (!resumed) {
                Logger.info(TAG, "onRequestJoinChannel  not isResumed");
                return;
            }

            if (passwordRequested) {
                ToastUtils.show("密码输入有误");
            }
            passwordRequested = true;

            //退出频道
            RoomCore.getInstance().leaveChannel();
            getPicCodeDialog().showInputDialog(getString(R.string.str_user_need_passwd), false, true, true,
                    new ConfirmDialog.InputCallback() {
                        @Override
                        public void onCancel() {
                            if (isActivityAlive()) {
                                finish();
                            }
                            passwordRequested = false;
                        }

                        @Override
                        public boolean onConfirm(String passwd) {
                            // Returning false keeps the dialog open, so an empty entry shows a
                            // toast and lets the user type again.
                            boolean dismiss = true;

                            if (TextUtils.isEmpty(passwd)) {
                                ToastUtils.show("密码不能为空");
                                dismiss = false;
                            } else {
                                joinChannel(passwd);
                            }

                            return dismiss;
                        }

                        @Override
                        public void onDismiss() {
                            passwordRequested = false;
                        }
                    });
        } else {
            // Every other error replaces any open dialog with a failure message that finishes the
            // activity on confirm.
            getPicCodeDialog().dismissDialog();
            getPicCodeDialog().showOkDialog("进入频道失败", false, false,
                    new ConfirmDialog.ConfirmCallback() {

                        @Override
                        public void onOk() {
                            finish();
                        }
                    });
        }

    }

    @NotifyObserver(client = IRoomClient.class)
    public void onChannelChanged(ChannelInfo channelInfo) {
        // The loading view is removed only once the core reports In_Channel, so an update that
        // arrives mid-join keeps the loading state.
        ChannelState channelState = RoomCore.getInstance().getCurrentChannelState();
        if (channelInfo != null && channelState == ChannelState.In_Channel) {
            removeStatusFragment();
        }

        if (channelInfo != null) {
            // Each non-null update is forwarded to UI observers and restarts the retry budget used
            // by notifyMobileChannelInfoError.
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onUpdateChannelInfo(channelInfo);
            reloadCount = 0;
        }
    }


    /**
     * Registers the id with TemplateManager and fetches its template. A previous template is
     * detached and destroyed only when its id differs; the same id reuses the object and attaches
     * it again. The "from" extra of the current intent is copied into the template's extras before
     * it is shown in the room layout, and the navigation config is loaded last.
     */
    private void initTemplate(int subTempleId) {
        Logger.info(TAG, "lm initTemplate templateId == " + subTempleId);
        TemplateManager.getInstance().setCurrentTemplateId(subTempleId);
        currentTemplate = TemplateManager.getInstance().getTemplate(subTempleId);
        if (template != null && template.getTemplateId() != currentTemplate.getTemplateId()) {
            template.detach();
            template.destroy();
        }

        template = currentTemplate;

        currentTemplate.attach(this);

        Intent intent = getIntent();
        if (intent.getStringExtra("from") != null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", intent.getStringExtra("from"));
            currentTemplate.setExtras(bundle);
        }

        currentTemplate.show(getSupportFragmentManager(), R.id.channel_room_layout);

        loadHomeNavConfig();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the top handler first. A collected reference is popped and the method
        // recurses to the next entry. A live handler that can handle back gets the event and is
        // popped when handleBack returns false. When canHandleBack is false nothing happens, so
        // the key is consumed. Only an empty stack reaches the default behaviour, and then the
        // template extras are cleared.
        if (backStack != null && !backStack.isEmpty()) {
            WeakReference<BackHandler> backItemR = backStack.peek();
            BackHandler backItem = backItemR.get();
            if (backItem == null) {
                backStack.pop();
                onBackPressed();
            } else if (backItem.canHandleBack()) {
                if (!backItem.handleBack()) {
                    backStack.pop();
                }
            }

        } else {
            super.onBackPressed();
            if (currentTemplate != null) {
                currentTemplate.setExtras((Bundle) null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Runs the boss-room exit check, releases the template and tells UI observers to show the
        // small live view.
        super.onDestroy();
        handleBossRoomExit();
        if (template != null) {
            template.destroy();
        }
        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onShowSmallLiving(true);
    }

    private void handleBossRoomExit() {
        // Applies only to template 1 entered from a server push while ConfigDatabase.getCount()
        // returns 0. It then opens the main screen with empty data and notifies the boss-room
        // guide observers.
        if (template.getTemplateId() == 1
                && bossRoomFrom == TransferActivity.BossRoomFromType.ServerPush.mType
                && ConfigDatabase.getCount() == 0) {
            NavigationUtils.toMainWithData(this, "");
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onBossRoomGuid();
        }
    }

    @NotifyObserver(client = IChannelUIClient.class)
    public void openCycleMenu(boolean isOpen) {
        // The excluded area is the right half of the screen over the bottom 300dp. Example: on
        // 1080x1920 where 300dp converts to 900px, the rect is (540, 1020, 1080, 1920). Opening
        // the menu sets it; closing clears it so swipes count everywhere again.
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        int screenHeight = ScreenUtil.getScreenHeight(getContext());

        Rect rect = new Rect(screenWidth / 2, screenHeight - DensityUtil.dip2px(this, 300), screenWidth, screenHeight);

        if (isOpen) {
            swipeDetector.setExcludeRect(rect);
        } else {
            swipeDetector.setExcludeRect((Rect) null);
        }

    }

    public int getBossRoomFrom() {
        return bossRoomFrom;
    }

    public void loadHomeNavConfig() {
        // Skips the request when items are already present, so the list is fetched at most once
        // while it holds data.
        if (homeNavItems.size() == 0) {
            // Requested on the io scheduler and observed on the main thread, so homeNavItems is
            // only changed on the main thread.
            HttpManager.getInstance().create(HomeApi.class).getHomeNavConfig(ConstDefine.theme_all_url + new CommonParams().toQueryString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HomeNavConfig>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(HomeNavConfig homeNavConfig) {
                            Logger.info(TAG, "HomeNavConfig = " + homeNavConfig.toString());
                            // Cleared before the null checks, so a response without data or
                            // topList leaves the list empty and the stored JSON unchanged.
                            homeNavItems.clear();
                            if (homeNavConfig.data != null && homeNavConfig.data.topList != null) {
                                homeNavItems.addAll(homeNavConfig.data.topList);
                                Gson gson = new Gson();
                                // The top list is saved as JSON so onError can rebuild it when a
                                // later request fails.
                                ConfigDatabase.getInstance().putString("home_all_tab_infos", gson.toJson(homeNavConfig.data.topList));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, "HomeNavConfig error = " + e);
                            Gson gson = new Gson();
                            Type gsonConfig = new TypeToken<List<HomeNavItem>>() {
                            }.getType();
                            // The fallback uses the last saved JSON. A parse failure is only
                            // logged and leaves gsonItems null, so the list is replaced only by a
                            // non-empty parsed result.
                            String tabInfos = ConfigDatabase.getInstance().getString("home_all_tab_infos");
                            if (!CollectionUtils.isTextEmpty(tabInfos)) {
                                List<HomeNavItem> gsonItems = null;
                                try {
                                    gsonItems = gson.fromJson(tabInfos, gsonConfig);
                                } catch (Throwable t) {
                                    Logger.warn(TAG, "request tab parse json error=" + t);
                                }

                                if (!CollectionUtils.isEmpty(gsonItems)) {
                                    homeNavItems.clear();
                                    homeNavItems.addAll(gsonItems);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        }
    }

    @NotifyObserver(client = IRoomClient.class)
    public void onMultiKickNotify(String topic) {
        // The room is released through the core matching the template: template 0 leaves the
        // channel, template 1 refreshes the boss-room state. The activity finishes if it is still
        // alive.
        getPicCodeDialog().showOkDialog(this.getString(R.string.str_kicked_by_other_client), false, false,
                new ConfirmDialog.ConfirmCallback() {

                    @Override
                    public void onOk() {
                        if (template.getTemplateId() == 0) {
                            RoomV2Core.getInstance().leaveChannel();
                        } else if (template.getTemplateId() == 1) {
                            BossRoomCore.getInstance().refreshMyRoomState();
                        }

                        if (isActivityAlive()) {
                            finish();
                        }
                    }
                });
    }

    @NotifyObserver(client = IRoomClient.class)
    public void onKickMulti(final SessEvent.ETSessMultiKick et) {
        if (et != null) {
            Logger.info(this, "onKickMulti -- onKickMulti sid = " + et.mSid);
        }
        // Cancel finishes the activity. OK rejoins through joinChannelByKickMulti with the current
        // ids. When no current channel info exists, OK does nothing.
        getPicCodeDialog().showOkCancelDialog(getString(R.string.str_kick_other_client), false, new ConfirmDialog.ChoiceCallback() {

            @Override
            public void onCancel() {
                if (isActivityAlive()) {
                    finish();
                }
            }

            @Override
            public void onOk() {
                ChannelInfo currentChannelInfo = RoomCore.getInstance().getCurrentChannelInfo();
                if (currentChannelInfo != null) {
                    long sid = currentChannelInfo.topSid;
                    long ssid = currentChannelInfo.subSid;
                    Logger.info(this, "xiaoming -- onKickMulti sid = " + currentChannelInfo.topSid + " ;subsid = " + currentChannelInfo.subSid + " ;et.sid = " + et.mSid);

                    // A top id of 0 means the core has no usable ids, so the event's sid is used
                    // with sub id 0.
                    if (currentChannelInfo.topSid == 0) {
                        sid = et.mSid;
                        ssid = 0L;
                    }
                    RoomCore.getInstance().joinChannelByKickMulti(sid, ssid, et);
                }
            }
        });
    }

}
