package com.yy.core.msgcenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.common.mLog.Logger;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.mobile.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per module of the message center, the newest push id received and the newest one the user
 * read; a module has unread messages while the first is above the second. Kept across runs.
 */
public class MsgCenterCore {

    private static final String PREFS = "MsgCenterCore";
    private static final String KEY_LATEST = "latest_push_id_";
    private static final String KEY_LAST_READ = "last_read_push_id_";

    private static final MsgCenterCore INSTANCE = new MsgCenterCore();

    public static MsgCenterCore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getLatestPushId(int module) {
        return prefs().getLong(KEY_LATEST + module, 0L);
    }

    /**
     * Only a newer id replaces the stored one.
     */
    public void saveLatestPushId(int module, long pushId) {
        if (pushId > getLatestPushId(module)) {
            prefs().edit().putLong(KEY_LATEST + module, pushId).apply();
        }
    }

    public long getLastReadPushId(int module) {
        return prefs().getLong(KEY_LAST_READ + module, 0L);
    }

    public void setLastReadPushId(int module, long pushId) {
        prefs().edit().putLong(KEY_LAST_READ + module, pushId).apply();
    }

    /**
     * The module's messages older than lastPushId (0 for the newest); answered in
     * IMsgCenterNotify.onNewCenterMsg.
     */
    public void requestMsgList(int module, long lastPushId) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", AuthManager.getInstance().getUserId());
            params.put("module", module);
            params.put("lastPushId", lastPushId);
        } catch (JSONException e) {
            Logger.error(this, "requestMsgList: " + e);
        }
        MsgCenterVisitManager.getInstance().send(UriConstants.MC_MSG_LIST_REQ, params);
    }

    /**
     * Answers a channel's signing invitation (result: the user's choice); answered in
     * IMsgCenterNotify.onDealSignResult.
     */
    public void dealSign(int result, long channelId, long messageId) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", AuthManager.getInstance().getUserId());
            params.put("result", result);
            params.put("channelId", channelId);
            params.put("messageId", messageId);
        } catch (JSONException e) {
            Logger.error(this, "dealSign: " + e);
        }
        MsgCenterVisitManager.getInstance().send(UriConstants.MC_DEAL_SIGN_REQ, params);
    }
}
