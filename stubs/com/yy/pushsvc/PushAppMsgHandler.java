// Stand-in for the YY push SDK (com.yy.pushsvc): hands tokens and push messages that reach the app to the
// BroadcastActions the app added and to the token listeners.
package com.yy.pushsvc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushAppMsgHandler {
    private static final PushAppMsgHandler INSTANCE = new PushAppMsgHandler();
    private final List<BroadcastAction> actions = new CopyOnWriteArrayList<>();

    public static PushAppMsgHandler getInstance() {
        return INSTANCE;
    }

    public void addBroadcastAction(BroadcastAction action) {
        if (action != null && !actions.contains(action)) {
            actions.add(action);
        }
    }

    public void removeBroadcastAction(BroadcastAction action) {
        actions.remove(action);
    }

    public void onTokenReceived(byte[] token) {
        for (BroadcastAction a : actions) {
            a.onTokenReceived(token);
        }
        if (token != null) {
            YYPushToken.getInstance().dispatch(new String(token));
        }
    }

    public void onPushMsgReceived(long msgId, byte[] msg) {
        for (BroadcastAction a : actions) {
            a.onPushMessageReceived(msgId, msg);
        }
    }
}
