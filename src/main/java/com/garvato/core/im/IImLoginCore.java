/*
 * Contract of the IM login core: reading the login state, setting it with notification, logging
 * in, logging in again, logging out and changing the online state.
 */
package com.garvato.core.im;

import com.garvato.core.IBaseCore;
import com.garvato.core.user.UserInfo;

public interface IImLoginCore extends IBaseCore {

    public IImLoginClient.ImState getImState();

    public void setAndNotifyStateChange(IImLoginClient.ImState state);

    public boolean isImLogined();

    void login();

    void reLogin();

    void logout();

    /**
     * 用户操作修改在线状态
     * @param newState
     */
    void changeOnlineState(UserInfo.OnlineState newState);
}
