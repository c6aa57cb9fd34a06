/*
 * Defines the integer codes for push messages and maps decodable codes to new message objects.
 * Native event handling relies on newMessage: it returns a fresh, empty object that the caller
 * fills with unmarshall, or null when a code has no case.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class EventType {

    //发给推送服务上行消息
    public static final int EVENT_LOGIN = 0;
    /**
     * Codes are not in numeric order; several request and response pairs differ by one, for
     * example login 0 pairs with login result 1 and fetch 8 pairs with fetch result 9.
     */
    public static final int EVENT_RELOGIN_FAILED = 32;
    public static final int EVENT_FORCE_OUT = 5;
    public static final int EVENT_PING = 2;
    public static final int EVENT_FETCH_PUSH_MSG = 8;
    public static final int EVENT_REG_CARED_APP = 11;
    public static final int EVENT_PUSH_INIT_ENV = 13;
    public static final int EVENT_UNREG_PUSH_APP = 15;
    public static final int EVENT_PUSH_MSG_STAT = 17;
    public static final int EVENT_REG_PUSH_APP_V2 = 19;
    public static final int EVENT_UNREG_PUSH_APP_V2 = 21;
    public static final int EVENT_UPLOAD_PUSH_STATE = 35;

    //Push服务发给App下行消息
    public static final int EVENT_LOGIN_RES = 1;
    /**
     * A response is the matching request code plus one: ping 2 pairs with pong 3, unregister 15
     * with 16, V2 register 19 with 20 and state upload 35 with 36.
     */
    public static final int EVENT_PONG = 3;
    public static final int EVENT_PUSH_NOTIFICATION = 7;
    public static final int EVENT_FETCH_PUSH_MSG_RES = 9;
    public static final int EVENT_FETCH_PUSH_MSG_ACK = 10;
    public static final int EVENT_REG_CARED_APP_RES = 12;
    public static final int EVENT_MSG_DIRECT = 14;
    public static final int EVENT_UNREG_PUSH_APP_RES = 16;
    public static final int EVENT_PUSH_MSG_STAT_ACK = 18;
    public static final int EVENT_REG_PUSH_APP_RES_V2 = 20;
    public static final int EVENT_UNREG_PUSH_APP_RES_V2 = 22;
    public static final int EVENT_UPLOAD_PUSH_STATE_RES = 36;

    /////////////push模块内部和native心跳交互消息定义//////////
    public static final int EVENT_CTL_INFO = 24;
    /**
     * These heartbeat codes, 23 to 25, fall between the V2 unregister result (22) and the tag
     * codes (26 to 29).
     */
    public static final int EVENT_PUSH_SVC_INFO = 23;
    public static final int EVENT_PUSH_REPORT_INFO = 25;

    public static final int EVENT_CHANNEL_STATE = 99;
    public static final int EVENT_NATIVE_LOG = 100;

    public static final int EVENT_NETWORK_CHANGE = 31;
    public static final int EVENT_CONN_TO_AP = 34;

    //push管理的tag
    public static final int EVENT_SET_TAG_RES = 26;
    /**
     * For tags the result is one below the request: set 27 pairs with result 26 and delete 29
     * pairs with result 28.
     */
    public static final int EVENT_PUSH_DEL_TAG = 29;
    public static final int EVENT_DEL_TAG_RES = 28;
    public static final int EVENT_PUSH_SET_TAG = 27;

    public static final int EVENT_UPDATE_SIM_INFO = 37;

    //push内部消息
    public static final int INTERNAL_EVENT_APP_REGISTER = 200;
    /**
     * Codes 200 to 205 are internal, and newMessage has no case for them.
     */
    public static final int INTERNAL_EVENT_APP_DEREGISTER = 201;
    public static final int INTERNAL_EVENT_SM_TIMER = 202;
    public static final int INTERNAL_EVENT_NETWORK_CHANGED = 203;
    public static final int INTERNAL_EVENT_NETWORK_ACCESS = 204;
    public static final int INTERNAL_EVENT_PROC_EXIT = 205;

    /**
     * Codes 300 to 302 have no case in newMessage either.
     */
    public static final int EVENT_TEST = 300;
    public static final int EVENT_LINK_RECONNECT = 301;
    public static final int EVENT_CURRENT_LINK_RECONNECT = 302;

    /**
     * Each call builds a new object, so decoded state is never shared between calls.
     */
    public static Marshallable newMessage(int type) {
        Marshallable ret = null;
        switch (type) {
            case EVENT_LOGIN:
                ret = new PushLogin();
                break;
            case EVENT_LOGIN_RES:
                ret = new PushLoginRes();
                break;
            case EVENT_PING:
                ret = new APPing();
                break;
            case EVENT_PONG:
                ret = new APPong();
                break;
            case EVENT_PUSH_NOTIFICATION:
                ret = new PushNotification();
                break;
            case EVENT_FORCE_OUT:
                ret = new ForceOut();
                break;
            case EVENT_FETCH_PUSH_MSG:
                ret = new FetchPushMsg();
                break;
            case EVENT_FETCH_PUSH_MSG_RES:
                ret = new FetchPushMsgRes();
                break;
            case EVENT_FETCH_PUSH_MSG_ACK:
                ret = new FetchPushMsgAck();
                break;
            case EVENT_REG_CARED_APP:
                ret = new RegCaredApp();
                break;
            case EVENT_REG_CARED_APP_RES:
                ret = new RegCaredAppRes();
                break;
            case EVENT_UNREG_PUSH_APP:
                ret = new UnregPushApp();
                break;
            case EVENT_UNREG_PUSH_APP_RES:
                ret = new UnregPushAppRes();
                break;
            case EVENT_PUSH_MSG_STAT:
                ret = new PushMsgStat();
                break;
            case EVENT_PUSH_MSG_STAT_ACK:
                ret = new PushMsgStatAck();
                break;
            case EVENT_MSG_DIRECT:
                ret = new PushMsgDirect();
                break;
            case EVENT_REG_PUSH_APP_RES_V2:
                ret = new PushEvtRegPushAppResV2();
                break;
            case EVENT_UNREG_PUSH_APP_RES_V2:
                ret = new PushEvtUnRegPushAppResV2();
                break;
            case EVENT_CTL_INFO:
                ret = new PushEvtCtlInfo();
                break;
            case EVENT_CHANNEL_STATE:
                ret = new PushChannelState();
                break;
            // Native log events decode into this package's PushLog message class; EventType
            // imports no other PushLog, so this is not the util logger.
            case EVENT_NATIVE_LOG:
                ret = new PushLog();
                break;
            case EVENT_SET_TAG_RES:
                ret = new PushEvtSetTagRes();
                break;
            case EVENT_DEL_TAG_RES:
                ret = new PushEvtDelTagRes();
                break;
            case EVENT_RELOGIN_FAILED:
                ret = new PushEvtReloginFailed();
                break;
            case EVENT_CONN_TO_AP:
                ret = new PushEvtConnToAp();
                break;
            case EVENT_UPLOAD_PUSH_STATE_RES:
                ret = new PushEvtUploadTypeStatesRes();
                break;
        }

        // Null for any code without a case, including requests such as 13 (init env), 19, 21, 27
        // and 29, so callers must check the result.
        return ret;
    }
}
