/*
 * Asks the server whether order pushes are on and switches them, through PwJsonSender. The
 * singleton registers with CoreManager when first built, so its onReceive hears every peiwan
 * answer; it keeps only the two chat-push answers and relays them to the IMineMessageClient
 * observer, with the result in this code's form (success 0).
 */
package com.yy.core.im.core;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.garvato.core.im.IMineMessageClient;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.PwJsonSender;
import com.yy.core.ent.peiwan.protocols.UriConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the user gets pushes of orders dispatched to them: asked of and set on the server over
 * the program's peiwan protocol; the answers reach IMineMessageClient (onGetChatPushStateRes,
 * onSetChatPushStateRes).
 */
public class ChatPushStateManager {

    private static final String TAG = "ChatPushStateManager";

    private static final ChatPushStateManager INSTANCE = new ChatPushStateManager();

    public static ChatPushStateManager getInstance() {
        return INSTANCE;
    }

    private ChatPushStateManager() {
        CoreManager.addClient(this);
    }

    public void queryChatPushState() {
        // -1 is a marker that makes send leave state out, so the query carries only the uid.
        send(UriConstants.MC_QUERY_CHAT_PUSH_REQ, -1);
    }

    /** state: 1 to stop the pushes, 0 to get them. */
    public void setChatPushState(int state) {
        send(UriConstants.MC_SET_CHAT_PUSH_REQ, state);
    }

    private void send(long uri, int state) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", AuthManager.getInstance().getUserId());
            // A negative state is never sent.
            if (state >= 0) {
                params.put("state", state);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "send: " + e);
        }
        PwJsonSender.send(uri, params);
    }

    @CoreEvent(coreClientClass = IPwProtoClient.class)
    public void onReceive(String json, long uri, long seq, int result, String reason) {
        // Only the query's answer carries a state; in both answers a protocol result of 1 reaches
        // the observer as 0, and 0 as -1.
        if (uri == UriConstants.MC_QUERY_CHAT_PUSH_RESP) {
            NotificationCenter.INSTANCE.getObserver(IMineMessageClient.class)
                    .onGetChatPushStateRes(PwJsonSender.code(result), state(json));
        } else if (uri == UriConstants.MC_SET_CHAT_PUSH_RESP) {
            NotificationCenter.INSTANCE.getObserver(IMineMessageClient.class).onSetChatPushStateRes(PwJsonSender.code(result));
        }
    }

    private static int state(String json) {
        // Only "state" is read from the data, so the 0 and "" passed in change nothing here; a
        // missing state reads as 0.
        return PwJsonSender.answerData(json, 0, "").optInt("state");
    }
}
