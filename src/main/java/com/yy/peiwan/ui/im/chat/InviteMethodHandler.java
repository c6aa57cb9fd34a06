package com.yy.peiwan.ui.im.chat;

import com.garvato.core.im.gvpprotocol.base.Method;

/**
 * Handles a tap on an invitation message (a GVP method such as "inviteJoinTeam") in a chat list.
 */
public interface InviteMethodHandler {
    void onInviteMethod(Method method);
}
