/*
 * Single-callback observer that receives the Im1v1MsgInfo for each added message tip.
 */
package com.yy.core.im;

import com.yy.common.notification.NotifyListener;
import com.garvato.core.im.Im1v1MsgInfo;

public interface ImTipsNotify extends NotifyListener
{
    void onAddMsgTip(Im1v1MsgInfo im1v1MsgInfo);
}
