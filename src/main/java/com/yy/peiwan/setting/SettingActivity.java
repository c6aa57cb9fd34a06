/*
 * Builds the settings screen by inflating one row per option into a container and binding a title,
 * arrow, divider and click action to each row. Which rows exist depends on debug mode and login
 * state, and rows appear in the order they are created. The phone-binding status shown on one row
 * comes from a profile fetch whose result arrives in onPhoneBindState. That result is cached in
 * SpeedOrderManager under "key_is_bind_phone", and onResume re-reads the cache. Methods marked
 * with NotificationBinding.NotifyObserver receive cache-cleaned, login and phone-bind-state
 * notifications, and logout goes through a confirm dialog before the screen closes.
 */
package com.yy.peiwan.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.util.EnvHelper;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.consts.UrlConfig;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.ProfileManager;
import com.yy.core.setting.CacheCleaner;
import com.yy.core.setting.ISettingClient;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.coupon.CouponManager;
import com.yy.peiwan.util.NavigationUtils;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ActionBar actionBar;
    private View voiceBallView;

    private ViewGroup itemContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // initSettingItems must run before onResume and before any onPhoneBindState callback,
        // because it assigns bindPhoneView, which setPhoneBoundText writes to.
        initActionBar();
        initVoiceBall();
        initSettingItems();
        initLogoutButton();

        // The profile fetch is requested only after the rows exist, so its bind-state callback has
        // a row to update.
        fetchProfileIfLoggedIn();
    }

    private void fetchProfileIfLoggedIn() {
        if (AuthManager.getInstance().isLoggedIn()) {
            ProfileManager.getInstance().fetchProfile();
        }
    }

    private void initActionBar() {
        actionBar = (ActionBar) findView(R.id.action_bar);
        actionBar.setOnTitleClickListener(this);
    }

    private void initVoiceBall() {
        voiceBallView = findViewById(R.id.voice_ball_floating);
        voiceBallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoiceBallClick();
            }
        });

        voiceBallView.setVisibility(View.GONE);
    }

    private void onVoiceBallClick() {
    }

    private void initSettingItems() {
        // Each create* helper appends to this container, so the order of the bindItem calls below
        // is the top-to-bottom order of the rows.
        itemContainer = (ViewGroup) findViewById(R.id.ll_item_container);

        // 测试
        if (EnvHelper.getInstance().isDebugMode()) {
            bindItem(createItem(itemContainer), "环境设置",
                    true, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SettingActivity.this, EnvSettingActivity.class);
                            startActivity(intent);
                        }
                    });
        }

        // 消息设置
        if (isLoggedIn()) {
            bindItem(createItem(itemContainer), "消息设置", true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.toMsgNotice(getContext());
                }
            });
        }

        // 绑定手机号
        bindItem(createBindPhoneItem(itemContainer), "绑定手机号", true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthManager.getInstance().isLoggedIn()) {
                    NavigationUtils.toUserAccount(SettingActivity.this);
                } else {
                    NavigationUtils.toLoginFromSplash(getContext(), false);
                }
            }
        });

        // 清除缓存
        bindItem(createItem(itemContainer), getString(R.string.str_clean_cache), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is cleared only on confirm; the success toast comes later through
                // onCleanCacheSuccess, not from this callback.
                getPicCodeDialog().show(getString(R.string.str_clean_cache_confirm), true, new ConfirmDialog.ChoiceCallback() {
                    @Override
                    public void onConfirm() {
                        CacheCleaner.getInstance().clean();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // 帮助与反馈
        bindItem(createItemWithId(itemContainer,265), getString(R.string.str_help_suggest), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each parameter is joined with '&', so feedbackUrl must already carry a query
                // string. uid and ticket are added only when logged in; systime is always added.
                // For example, a logged-out click gives feedbackUrl + "&systime=" + the current
                // milliseconds.
                String url = UrlConfig.feedbackUrl;
                if (AuthManager.getInstance().isLoggedIn()) {
                    url = url + "&uid=" + AuthManager.getInstance().getUid()
                            + "&ticket=" + AuthManager.getInstance().getTicket();
                }
                url = url + "&systime=" + System.currentTimeMillis();
                NavigationUtils.toWebPageWithTitle(SettingActivity.this, url, R.string.str_help_feedback);
                StatisticsReporter.getInstance().report("0901", "0001");
            }
        });

        // 关于
        bindItem(createBottomItem(itemContainer), getString(R.string.str_about), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toAbout(SettingActivity.this);
            }
        });
    }

    private void initLogoutButton() {
        final TextView logoutBtn = (TextView) findViewById(R.id.tv_logout);
        // A session shows the button as logout; with no session and not logged in, the button is
        // hidden. Any other state leaves the layout's own text and visibility.
        if (AuthManager.getInstance().hasSession()) {
            logoutBtn.setText("退出登录");
            logoutBtn.setVisibility(View.VISIBLE);
        } else if (!AuthManager.getInstance().isLoggedIn()) {
            logoutBtn.setVisibility(View.GONE);
            logoutBtn.setText("登录");
        }
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice between logout and login is made again at click time rather than
                // reusing the state read when the button was set up.
                if (AuthManager.getInstance().hasSession()) {
                    getPicCodeDialog().show(getString(R.string.str_logout_confirm), true, new ConfirmDialog.ChoiceCallback() {
                        @Override
                        public void onConfirm() {
                            // On confirm, the auth session is ended, coupon data is cleared and
                            // the screen closes, in that order.
                            AuthManager.getInstance().logout();
                            CouponManager.getInstance().clear();
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    //toLogin
                    NavigationUtils.toLogin(SettingActivity.this, true, false);
                }
            }
        });
    }

    /**
     * The row is inflated without a parent and then appended, so it takes the container's default
     * layout params and goes after every row added so far.
     */
    private View createItem(ViewGroup container) {
        View item = getLayoutInflater().inflate(R.layout.layout_setting_item, null);
        container.addView(item);

        return item;
    }

    /**
     * Same as createItem, but it also gives the row a fixed view id.
     */
    private View createItemWithId(ViewGroup container, int viewId) {
        View item = getLayoutInflater().inflate(R.layout.layout_setting_item, null);
        item.setId(viewId);
        container.addView(item);

        return item;
    }

    /**
     * Set only by createBindPhoneItem; setPhoneBoundText depends on it being non-null.
     */
    private TextView bindPhoneView; // 绑定手机号状态textview

    /**
     * Uses the layout with a right-hand text view, which is kept in bindPhoneView to show the
     * bound/unbound label.
     */
    private View createBindPhoneItem(ViewGroup container) {
        View item = getLayoutInflater().inflate(R.layout.layout_setting_with_right_item, null);
        bindPhoneView = (TextView) item.findViewById(R.id.tv_right);
        container.addView(item);

        return item;
    }

    private View createBottomItem(ViewGroup container) {
        View item = getLayoutInflater().inflate(R.layout.layout_setting_bottom_item, null);
        container.addView(item);

        return item;
    }

    /**
     * A null listener or null title leaves the row's existing click handling or layout text in
     * place. The arrow and divider are shown or hidden explicitly, so a row's look depends only on
     * these flags.
     */
    private void bindItem(View itemRootView, String title, boolean showArrow, boolean showDivide, View.OnClickListener clickListener) {
        if (clickListener != null)
            itemRootView.setOnClickListener(clickListener);

        if (title != null) {// 文本
            ((TextView) itemRootView.findViewById(R.id.tv_title)).setText(title);
        }

        if (showArrow)
            itemRootView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        else
            itemRootView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);

        if (showDivide)
            itemRootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        else
            itemRootView.findViewById(R.id.divider).setVisibility(View.GONE);
    }


    /**
     * Called when the cache cleaner reports success; it only shows the success toast.
     */
    @NotificationBinding.NotifyObserver(value = {ISettingClient.class})
    public void onCleanCacheSuccess() {
        showToastMessage(getResources().getString(R.string.str_clean_cache_success));
    }

    private void setPhoneBoundText(boolean isBound) {
        if (isBound) {
            bindPhoneView.setText("已绑定");
        } else {
            bindPhoneView.setText("未绑定");
        }
    }

    @NotificationBinding.NotifyObserver(value = {IAuthNotify.class}, thread = ThreadMode.UI)
    public void onLoginSucceed(long uid) {
        if (AuthManager.getInstance().isLoggedIn()) {
            ProfileManager.getInstance().fetchProfile();
        }
    }

    /**
     * 绑定手机状态拉取回调
     */
    @NotificationBinding.NotifyObserver(value = {IProfileClient.class}, thread = ThreadMode.UI)
    public void onPhoneBindState(int bindState) {
        Logger.debug(this,"onPhoneBindState state="+bindState);
        // Only a state of exactly 1 counts as bound; 0, 2 or any other value shows the unbound
        // label.
        boolean isBindSucceed = (bindState == 1) ? true : false;
        setPhoneBoundText(isBindSucceed);
        // The cache lets onResume show the last known state before a new fetch answers.
        SpeedOrderManager.getInstance().put("key_is_bind_phone", isBindSucceed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新绑定手机状态
        boolean isBindSucceed = SpeedOrderManager.getInstance().getBoolean("key_is_bind_phone", false);
        setPhoneBoundText(isBindSucceed);
    }

    @Override
    public void onClick(View view) {
        // Only the action bar's left view is handled here; setting rows use their own listeners.
        if (view == actionBar.getLeftView()) {
            finish();
        }
    }
}
