/*
 * Shows a consent dialog that cannot be dismissed without pressing one of its two buttons. The
 * answer is stored as a boolean in a private SharedPreferences file, and the IPrivacyDelegate
 * observer obtained from NotificationCenter is told which button was pressed. The static readers
 * give a three-way answer: null while nothing is stored, otherwise the stored value. Reading and
 * writing both go through prefs(), which needs an application context from AppConfig or, failing
 * that, AppInfo.
 */
package com.yy.peiwan.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.yy.common.notification.NotificationCenter;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.config.AppConfig;

/**
 * 隐私协议弹窗：同意或拒绝后通知 IPrivacyDelegate。同意与否保存在本地；
 * 未回答（或拒绝）时 isAgreed 为 null / false，下次启动再问。
 */
public class PrivacyPopupComponent extends DialogFragment {

    /**
     * TAG is also the fragment tag, so show can find an instance that is already added.
     */
    private static final String TAG = "PrivacyPopupComponent";
    private static final String PREF_NAME = "privacy_policy";
    private static final String KEY_AGREED = "privacy_agreed";

    public static void show(FragmentManager fm) {
        // Skips a null manager, a manager whose state is already saved (DialogFragment.show
        // commits a transaction, which throws after the state is saved), and a second copy while
        // one is already added.
        if (fm == null || fm.isStateSaved() || fm.findFragmentByTag(TAG) != null) {
            return;
        }
        new PrivacyPopupComponent().show(fm, TAG);
    }

    /**
     * Returns null when neither context source has a context; readers then report no answer and
     * writes are dropped.
     */
    private static SharedPreferences prefs() {
        Context context = AppConfig.getInstance().getAppContext();
        if (context == null) {
            context = AppInfo.getInstance().getContext();
        }
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved answer for the current policy version; null while the user has not answered.
     */
    public static Boolean isAgreed() {
        SharedPreferences prefs = prefs();
        // The contains check is what separates "never answered" (null) from a stored refusal
        // (false).
        if (prefs == null || !prefs.contains(KEY_AGREED)) {
            return null;
        }
        return prefs.getBoolean(KEY_AGREED, false);
    }

    /**
     * Returns the same three-way result as isAgreed, as do the two methods after it.
     */
    public static Boolean getPrivacyState() {
        return isAgreed();
    }

    public static Boolean isAllowPrivacy() {
        return isAgreed();
    }

    public static Boolean isPrivacyAccepted() {
        return isAgreed();
    }

    private static void saveAgreed(boolean agreed) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes asynchronously, but the in-memory preferences already hold the value,
            // so a following isAgreed sees it.
            prefs.edit().putBoolean(KEY_AGREED, agreed).apply();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog, so the only ways out are the two
        // buttons, which both save an answer.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》和《隐私政策》后继续使用。")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer is saved before the observer runs, so an observer that calls
                        // isAgreed already gets true.
                        saveAgreed(true);
                        NotificationCenter.INSTANCE.getObserver(IPrivacyDelegate.class).onOk();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A refusal is stored as false, so after it isAgreed returns false, not
                        // null.
                        saveAgreed(false);
                        NotificationCenter.INSTANCE.getObserver(IPrivacyDelegate.class).onCancel();
                    }
                })
                .create();
    }
}
