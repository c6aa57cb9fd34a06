/*
 * A notification observer that also receives cancel and OK callbacks, marked Keep against code
 * shrinking.
 */
package com.yy.peiwan.splash;

import android.support.annotation.Keep;

import com.yy.common.notification.NotificationObserver;

@Keep
public interface IPrivacyDelegate extends NotificationObserver {
    void onCancel();

    void onOk();
}
