package com.yy.peiwan.ui.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.accounts.MeFragment;
import com.yy.peiwan.ui.activity.LolBoxUpgradeService;
import com.yy.peiwan.ui.fragment.MainFragment;
import com.yy.peiwan.ui.message.MessageListFragment;
import com.yy.peiwan.ui.notify.YYAppReceiver;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.miniyy.IMiniYYCore;
import com.garvato.core.message.IMessageClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen with three tabs. Their fragments live in container_fl and are shown or hidden, never
 * replaced.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();

    public final String tabMain = "tab_main";
    public final String tabMessage = "tab_message";
    public final String tabMe = "tab_me";

    public String currentTab; //当前Tab
    ImageView redDotView;
    List<TabItem> tabs;

    private YYAppReceiver appReceiver;
    private MessageCountListener messageCountListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_activity);
        initViews();
        initReceiverAndVersionCheck();
        onViewsReady();
    }

    /**
     * Drops the unread-count listener and unregisters the receiver that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreManager.removeClient(messageCountListener);
        unregisterAppReceiver(appReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkVoiceBall();
    }

    /**
     * Runs on every resume, reading the setting straight from CacheStore. Channel-always-show
     * enters or exits based on channel state. Always-show always enters. Any other value leaves
     * the ball alone.
     */
    private void checkVoiceBall() {
        Logger2.error("MainActivity", "checkYYVoiceBall %s", getFloatingSetting());
        if ("floating_setting_channel_always_show".equals(getFloatingSetting())) {
            if (ChannelState.In_Channel == CoreManager.getGameVoiceCore().getCurrentChannelState()) {
                CoreManager.getCore(IMiniYYCore.class).notifyEnterGame();
            } else {
                CoreManager.getCore(IMiniYYCore.class).notifyExitGame();
            }
        } else if ("floating_setting_always_show".equals(getFloatingSetting())) {
            CoreManager.getCore(IMiniYYCore.class).notifyEnterGame();
        }
    }

    //获取语音球的显示设置
    private String getFloatingSetting() {
        return CacheStore.getInstance().get("floating_setting_key");
    }

    /**
     * List order is the order tabs are processed and fragments added. Each container's tag is its
     * tab tag, which lets onClick route taps by tag.
     */
    protected void initViews() {
        tabs = new ArrayList<>();
        TabItem main = new TabItem();
        main.tabTag = tabMain;
        main.container = findViewByIdCompat(R.id.main_rl);
        main.icon = (ImageView) findViewByIdCompat(R.id.main_iv);
        main.label = (TextView) findViewByIdCompat(R.id.main_tv);
        TabItem message = new TabItem();
        message.tabTag = tabMessage;
        message.container = findViewByIdCompat(R.id.message_rl);
        message.icon = (ImageView) findViewByIdCompat(R.id.message_iv);
        message.label = (TextView) findViewByIdCompat(R.id.order_tv);
        TabItem me = new TabItem();
        me.tabTag = tabMe;
        me.container = findViewByIdCompat(R.id.me_rl);
        me.icon = (ImageView) findViewByIdCompat(R.id.me_iv);
        me.label = (TextView) findViewByIdCompat(R.id.me_tv);

        tabs.add(main);
        tabs.add(message);
        tabs.add(me);

        for(TabItem tabItem : tabs){
            tabItem.container.setTag(tabItem.tabTag);
            tabItem.container.setOnClickListener(this);
        }

        // First display happens while currentTab is still null, which skips the login prompt in
        // showTab.
        showTab(tabMain);

        redDotView = (ImageView) findViewByIdCompat(R.id.red_dot_iv);
        messageCountListener = new MessageCountListener();
        CoreManager.addClient(messageCountListener);
    }

    protected void initReceiverAndVersionCheck() {
        appReceiver = new YYAppReceiver();
        registerAppReceiver(appReceiver);

        // Requests the service version 3 seconds after creation; the reply arrives in
        // onGetServiceVersion.
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                CoreManager.getCore(IPwServiceClient.class).getServiceVersion();
            }
        }, 3000L);
    }

    protected void onViewsReady() {}


    @Override
    public void onClick(View v) {
        if(v.getTag() instanceof String){
            showTab((String) v.getTag());
        }
    }

    //展示tab
    private void showTab(String tabTag) {
        // Re-selecting the current tab, or passing an empty tag, does nothing.
        if(TextUtils.isEmpty(tabTag) || (currentTab != null && currentTab.equals(tabTag))){
            return;
        }
        if (tabTag.equals(tabMessage)){
            boolean isLogined = CoreManager.getCore(IAuthCore.class).isLogined();
            // Asks for login only on a later switch to messages while logged out. The tab is still
            // shown and the event still sent.
            if(currentTab != null && !isLogined) ActivityNavigator.navigateToLogin(this,false);//不是第一次展示并且是未登录情况下需要登录
            CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanEvent("20014643");
        } else if (tabTag.equals(tabMe)){
            CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanEvent("20014645");
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //所有Tab中的Fragment隐藏，选中的显示出来，没有添加的添加进来
        for(TabItem tabItem : tabs){
            String tag = tabItem.tabTag;
            // Fragments are looked up by tag first, so ones the FragmentManager already holds are
            // reused instead of added again.
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if(fragment == null){
                if (tag.equals(tabMain)) {
                    fragment = new MainFragment();
                } else if (tag.equals(tabMessage)) {
                    fragment = MessageListFragment.newInstance();
                } else if (tag.equals(tabMe)) {
                    fragment = new MeFragment();
                }
                fragmentTransaction.add(R.id.container_fl, fragment, tag);
            }
            // Only the chosen tab is shown and marked selected; currentTab changes only here.
            if (tabTag.equals(tag)){
                fragmentTransaction.show(fragment);
                tabItem.icon.setSelected(true);
                tabItem.label.setSelected(true);
                currentTab = tabTag;
            } else {
                fragmentTransaction.hide(fragment);
                tabItem.icon.setSelected(false);
                tabItem.label.setSelected(false);
            }
        }
        // The transaction is queued and runs later on the main thread.
        fragmentTransaction.commit();
    }

    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back is consumed here. If more than 2000 ms have passed since the last press, it toasts
        // and records the time; a second press within 2000 ms shuts the app down. Since
        // lastBackPressTime starts at 0, the first press always toasts.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //退出程序
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                //第一次按back键
                ToastUtils.show("在按一次推出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                //完全退出程序
                GarvaToApp.instance.shutdown();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerAppReceiver(YYAppReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.duowan.gamevoice.push.receiver.msg");
        filter.addAction("com.duowan.gamevoice.CLEAR_IM_MSG");

        // Priority orders this receiver among others for ordered broadcasts of these actions.
        filter.setPriority(100);
        registerReceiver(receiver, filter);
    }

    private void unregisterAppReceiver(YYAppReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /**
     * Registered with CoreManager. A positive unread total shows the red dot; zero or less hides
     * it.
     */
    class MessageCountListener {
        @CoreEvent(coreClientClass = IMessageClient.class)
        public void onUnReadCountChanged(int total) {
            if (total > 0) {
                showTip();
            } else {
                hideTip();
            }
        }
    }

    public void hideTip() {
        redDotView.setVisibility(View.GONE);
    }

    public void showTip() {
        redDotView.setVisibility(View.VISIBLE);
    }

    /**
     * The red dot is cleared on logout.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        hideTip();
    }

    /**
     * 获取服务版本号
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetServiceVersion(int version, String desc, final String downloadUrl, String impurtant, int apkSize) {
        int localVerCode = VersionHelper.getVersionCode(this);
        Logger2.info(TAG, "localVersion =" + localVerCode + " server version = " + version);
        // Prompts only when the local version code is below the fixed constant and a download URL
        // came back. The server version is only logged.
        if (localVerCode < 2131558555 && !TextUtils.isEmpty(downloadUrl)) {
            getDialogManager().showOkCancelDialog(getString(R.string.str_find_new_version), "升级", "取消", true,
                    new DialogManager.ConfirmCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            // OK starts LolBoxUpgradeService with the apk name and download URL as
                            // extras. Cancel does nothing.
                            Intent intent = new Intent(MainActivity.this, LolBoxUpgradeService.class);
                            intent.putExtra("apkName", "peiwan.apk");
                            intent.putExtra("downLoadUrl", downloadUrl);
                            startService(intent);
                        }
                    }
            );
        }
    }

    /**
     * View handles for one tab. tabTag serves as both the fragment tag and the container's view
     * tag.
     */
    public class TabItem{
        String tabTag;
        View container; //容器
        TextView label; //标签
        ImageView icon; //图标

    }
}
