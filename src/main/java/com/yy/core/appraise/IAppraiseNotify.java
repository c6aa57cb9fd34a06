/*
 * Listener called back with a resId and an error message for appraise and report actions.
 */
package com.yy.core.appraise;

import com.yy.common.notification.NotifyListener;

public interface IAppraiseNotify extends NotifyListener {
    public void appraiseNotify(int resId, final String errMsg);
    public void reportNotify(int resId, final String errMsg);
}
