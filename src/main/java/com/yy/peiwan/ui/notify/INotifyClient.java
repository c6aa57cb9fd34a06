package com.yy.peiwan.ui.notify;

import com.garvato.core.ICoreClient;
import com.garvato.core.sociaty.vo.GroupMsgNotifyInfo;

/**
 * Told of the push notices that reach the running app (see YYAppReceiver).
 */
public interface INotifyClient extends ICoreClient {

    void onNotify(NotifyMessage message);

    void onGroupMsgNotify(GroupMsgNotifyInfo groupMsgNotifyInfo);
}
