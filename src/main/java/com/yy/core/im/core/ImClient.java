package com.yy.core.im.core;

import com.garvato.core.im.ImFriendInfo;

/**
 * What the chat screens need from the IM side: the cached info of a user and a request to fetch it.
 */
public interface ImClient {

    /** Cached info of uid, or null when it has not arrived yet. */
    ImFriendInfo getFriendInfo(long uid);

    /** Asks the server for the info of uid; the answer fills the cache read by getFriendInfo. */
    void requestFriendInfo(long uid);
}
