package com.garvato.core.im;

import com.garvato.core.ICoreClient;

/**
 * The user's messages. The cores notify most events by name; the answers of the order push
 * switch and of the notice settings are declared here.
 */
public interface IMineMessageClient extends ICoreClient{

    /**
     * The server told whether order pushes are stopped (state 1) or not (0).
     */
    void onGetChatPushStateRes(int errCode, int state);

    /**
     * The server set the order push switch (errCode 0) or refused.
     */
    void onSetChatPushStateRes(int errCode);

    /**
     * The server set a notice setting of uid (resCode 0) or refused; taskId names the request.
     */
    void onUpdateUserMsgSettingState(int taskId, long uid, int resCode);
}
