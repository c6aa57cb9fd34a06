package com.yy.core.msgcenter;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.json.JsonUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.PwJsonSender;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.msgcenter.bean.MsgCenterInfo;
import com.yy.core.msgcenter.bean.MsgCenterListBean;
import com.yy.core.msgcenter.bean.MsgCenterSwitchInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message center as the user visits it: which module's page is open (pushes of that module
 * need no notice), and the switches of the rob-order pushes. It sends the message center's
 * requests over the program's peiwan protocol and hands their answers to IMsgCenterNotify.
 */
public class MsgCenterVisitManager {

    private static final String TAG = "MsgCenterVisitManager";

    private static final MsgCenterVisitManager INSTANCE = new MsgCenterVisitManager();

    /** The module whose page is open; -1 when none. */
    private int visitingType = -1;

    public static MsgCenterVisitManager getInstance() {
        return INSTANCE;
    }

    private MsgCenterVisitManager() {
        CoreManager.addClient(this);
    }

    public void setVisitingType(int type) {
        visitingType = type;
    }

    public void querySwitch(int module) {
        send(UriConstants.MC_QUERY_SWITCH_REQ, params(module, -1));
    }

    /** state: 1 to receive the module's pushes, 0 not to. */
    public void setSwitch(int module, int state) {
        send(UriConstants.MC_SET_SWITCH_REQ, params(module, state));
    }

    private JSONObject params(int module, int state) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", AuthManager.getInstance().getUserId());
            params.put("module", switchId(module));
            if (state >= 0) {
                params.put("flag", state);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "params: " + e);
        }
        return params;
    }

    /** The server names the rob-order push switch 1 (the keys of MsgCenterSwitchInfo). */
    private static int switchId(int module) {
        return module == MsgCenterInfo.TYPE_QIANG_MSG ? 1 : module;
    }

    void send(long uri, JSONObject params) {
        PwJsonSender.send(uri, params);
    }

    @CoreEvent(coreClientClass = IPwProtoClient.class)
    public void onReceive(String json, long uri, long seq, int result, String reason) {
        IMsgCenterNotify notify = NotificationCenter.INSTANCE.getObserver(IMsgCenterNotify.class);
        if (uri == UriConstants.MC_MSG_LIST_RESP) {
            notify.onNewCenterMsg(JsonUtil.fromJson(data(json, result).toString(), MsgCenterListBean.class));
        } else if (uri == UriConstants.MC_QUERY_SWITCH_RESP) {
            notify.onQuerySwitchResponse(JsonUtil.fromJson(data(json, result).toString(), MsgCenterSwitchInfo.class));
        } else if (uri == UriConstants.MC_SET_SWITCH_RESP) {
            notify.onSetSwitchResponse(PwJsonSender.code(result), data(json, result).optInt("module"));
        } else if (uri == UriConstants.MC_DEAL_SIGN_RESP) {
            notify.onDealSignResult(PwJsonSender.code(result), reason);
        }
    }

    private static JSONObject data(String json, int result) {
        return PwJsonSender.answerData(json, result, "");
    }
}
