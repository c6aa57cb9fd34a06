/*
 * Security-center screen with rows for a violation query, password recovery and account unban. The
 * violation row builds a URL from UriProvider.SAFE_CENTER_VIOLATION_QUERY, adds the user's uid and
 * web token when logged in, and opens it in the in-app web view. The password row opens password
 * recovery only when checkNetToast returns true. onDestroy removes the session cookies held by the
 * web view.
 */
package com.yy.peiwan.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;

/**
 *
 *<br> Description:   安全中心
 */
public class SafeCenterActivity extends BaseActivity {

    private ViewGroup violationQueryLayout;

    private ViewGroup findPwdLayout;

    private ViewGroup accountLiftbanLayout;

    private SimpleTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safecenter);
        initTitleBar();
        initViolationQuery();
        initFindPwd();
        initAccountLiftban();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_safe_center));
        titleBar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initViolationQuery() {
        violationQueryLayout = (ViewGroup) findViewById(R.id.ll_violation_query);
        violationQueryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openViolationQuery();
            }
        });
    }

    public void initFindPwd() {
        findPwdLayout = (ViewGroup) findViewById(R.id.ll_find_pwd);
        findPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 找回登录密码
                if (checkNetToast()) {
                    ActivityNavigator.toFindPassword(getContext());
                }
            }
        });
    }

    public void initAccountLiftban() {
        accountLiftbanLayout = (ViewGroup) findViewById(R.id.ll_account_liftban);
        accountLiftbanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO 解封账户

            }
        });
    }

    private void openViolationQuery() {
        String queryUrl = UriProvider.SAFE_CENTER_VIOLATION_QUERY;
        if (queryUrl != null && queryUrl.length() > 0 && !queryUrl.startsWith("http://") && !queryUrl.startsWith("https://")) {
            queryUrl = "http://" + queryUrl;
        }

        if (URLUtil.isValidUrl(queryUrl)) {

            long uid = CoreManager.getAuthCore().getUserId();
            // A uid of 0 or a logged-out state opens the page without the uid and ticket
            // parameters. Example: uid 123 yields base + "/index?uid=123&ticket=" + the web token.
            if (uid != 0 && CoreManager.getAuthCore().isLogined()) {
                queryUrl += "/index?uid=" + uid;
                queryUrl += "&ticket=" + CoreManager.getAuthCore().getWebToken();
                Logger2.info(this, "violation uid: " + uid);
            }
            ActivityNavigator.toWebView(this, queryUrl, 17, false, false, "history", false);
            return;
        } else {
            // A URL that fails validation opens nothing and only shows a toast.
            toast("invalid url!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CookieSyncManager.createInstance must come before getInstance, which otherwise throws
        // IllegalStateException; removeSessionCookie then drops the cookies that have no expiry.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }
}
