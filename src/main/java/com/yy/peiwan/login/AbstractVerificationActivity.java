/*
 * Reacts to a failed login on verification screens. handleLoginFailure picks one outcome: a link
 * in the error message is pulled out by extractUrl and opened by openLinkIfValid, code 0 with no
 * network shows a toast, and anything else shows an error dialog. If canShowDialog refuses, the
 * activity just finishes.
 */
package com.yy.peiwan.login;

import com.yy.common.mLog.Logger;
import com.yy.common.util.FileUtils;
import com.yy.core.auth.AuthManager;
import com.garvato.core.CoreError;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.util.NavigationUtils;

public abstract class AbstractVerificationActivity extends BaseActivity {

    protected void handleLoginFailure(CoreError e) {
        Logger.info("AbstractVerificationActivity", "onLoginFailSessionEnd() called");
        if (canShowDialog(this)) {
            // The login is cancelled before any message is shown, on each branch that keeps the
            // activity open.
            AuthManager.getInstance().cancelLogin();
            if (FileUtils.containsLink(e.message)) {
                openLinkIfValid(e.message);
            }
            else if (e.code == 0 && !isNetworkAvailable()){
                ToastUtils.show(R.string.str_network_not_capable);
            }
            else {
                showErrorDialog(e.message, true);
            }
        } else {
            finish();
        }
    }

    protected void showErrorDialog(String msg, boolean showCancel) {
        // A null callback when showCancel is true leaves the activity open on confirm. With false,
        // confirming finishes it.
        ConfirmDialog.ConfirmCallback mConfirmCallback = showCancel ? null : new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        };
        getPicCodeDialog().showMessage(msg, showCancel, showCancel, mConfirmCallback);
    }

    /**
     * 打开链接
     */
    public void openLinkIfValid(String url) {
        url = extractUrl(url);
        if (url == null) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            NavigationUtils.toWebPage(this, url);
        } else if (url.startsWith("channel:")) {
            // channel links are not handled here
        }
    }

    /**
     * 提取链接
     */
    public String extractUrl(String url) {
        String result = null;
        String[] items = url.split("\"");
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].startsWith("http") || items[i].startsWith("channel:")) {
                    result = items[i];
                    break;
                }
            }
        }
        if (result != null && result.endsWith("\\"))
            result = result.substring(0, result.length() - 1);
        return result;
    }
}
