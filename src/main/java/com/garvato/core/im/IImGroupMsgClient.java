/*
 * Listener notified with each new group message; the constant holds the callback's name.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

public interface IImGroupMsgClient extends ICoreClient {

    final static String ON_RECEIVE_NEW_GROUP_MSG = "onReceiveNewGroupMsg";

    void onReceiveNewGroupMsg(ImGroupMsgInfo msgInfo);

}
