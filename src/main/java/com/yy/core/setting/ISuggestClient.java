/*
 * Listener that SuggestCore calls through onSendFeedback after a feedback upload succeeds, fails
 * or finds no logs.
 */
package com.yy.core.setting;

import com.yy.common.notification.NotifyListener;

public interface ISuggestClient extends NotifyListener {

    public void onSendFeedback();

}
