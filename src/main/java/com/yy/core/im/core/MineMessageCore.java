/*
 * Keeps the user's message settings. The push switch goes straight to ChatPushStateManager. A
 * notice switch is sent to the server with a caller-chosen task id, and the singleton, registered
 * with CoreManager on first use, relays the answer's task id, uid and result to IMineMessageClient
 * so the caller can pair answer with request. Receiving the answer does not write the local copy;
 * only putUserMsgSetting does.
 */
package com.yy.core.im.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.garvato.core.im.IMineMessageClient;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.PwJsonSender;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.mobile.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's message settings: the order push switch (through ChatPushStateManager) and the
 * notice switches, set on the server (answered in IMineMessageClient.onUpdateUserMsgSettingState,
 * matched by task id) and kept here per user as last confirmed.
 */
public class MineMessageCore {

    private static final String TAG = "MineMessageCore";
    private static final String PREFS = "MineMessageCore";

    private static final MineMessageCore INSTANCE = new MineMessageCore();

    public static MineMessageCore getInstance() {
        return INSTANCE;
    }

    private MineMessageCore() {
        CoreManager.addClient(this);
    }

    public void queryChatPushState() {
        ChatPushStateManager.getInstance().queryChatPushState();
    }

    public void setChatPushState(int state) {
        ChatPushStateManager.getInstance().setChatPushState(state);
    }

    public void setUserMsgSetting(int taskId, String key, boolean on) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", AuthManager.getInstance().getUserId());
            params.put("taskId", taskId);
            // onReceive reads taskId and uid back from the answer's data; when the answer lacks
            // them, 0 is passed on.
            params.put("key", key);
            params.put("value", on);
        } catch (JSONException e) {
            Logger.error(TAG, "setUserMsgSetting: " + e);
        }
        PwJsonSender.send(UriConstants.MC_SET_MSG_SETTING_REQ, params);
    }

    /** The setting as last confirmed for the signed-in user; on until set. */
    public boolean getUserMsgSetting(String key) {
        // The key is the setting name followed by the user id, e.g. "notice" for uid 123 is stored
        // as "notice123", so each signed-in user keeps a separate value.
        return prefs().getBoolean(key + AuthManager.getInstance().getUserId(), true);
    }

    public void putUserMsgSetting(String key, boolean on) {
        prefs().edit().putBoolean(key + AuthManager.getInstance().getUserId(), on).apply();
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @CoreEvent(coreClientClass = IPwProtoClient.class)
    public void onReceive(String json, long uri, long seq, int result, String reason) {
        if (uri == UriConstants.MC_SET_MSG_SETTING_RESP) {
            // Only taskId and uid are read from this data; the result goes on separately as
            // code(result), e.g. 1 becomes 0.
            JSONObject data = PwJsonSender.answerData(json, result, reason);
            NotificationCenter.INSTANCE.getObserver(IMineMessageClient.class)
                    .onUpdateUserMsgSettingState(data.optInt("taskId"), data.optLong("uid"), PwJsonSender.code(result));
        }
    }
}
