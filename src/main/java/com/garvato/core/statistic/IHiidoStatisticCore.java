/*
 * Contract for the statistics core. It holds the event ids, labels and property keys sent as
 * literal strings, plus methods for page lifecycle, one-shot events, timed events with
 * begin/end/cancel, resource-access and count reports, and fixed-format PeiWan events.
 * HiidoStatisticImpl implements it on top of HiidoSDK.
 */
package com.garvato.core.statistic;

import android.app.Activity;
import android.content.Context;

import com.yy.hiidostatis.api.b;
import com.yy.hiidostatis.defs.obj.Property;
import com.garvato.core.IBaseCore;

/**
 * HiidoSDK
 */
public interface IHiidoStatisticCore extends IBaseCore {

    /**
     * Opaque numeric-string event ids, passed as-is wherever an event id is expected.
     */
    String KEY_TAB_CATEGORY = "20014639";
    String KEY_CAGORY_BTN = "20014641";
    String KEY_TAB_MSG = "20014643";//首页-TAB-消息
    String KEY_TAB_ME = "20014645";//首页-TAB-我的
    String KEY_CHANGE_NEXT = "20014647";//首页-顶部换一批
    String KEY_PEIPEI_SKILL = "20014649";
    String KEY_PEIPEI_SKILL_ORDER = "20014651";
    String KEY_CHANNEL_ROOM = "20014653";//频道页
    String KEY_IM_CHAT = "20014655";//会话聊天页
    String KEY_IM_SEND = "20014657";//发送消息

    String KEY_HONOR_MANAGER_SAVE = "20014659";


    /**
     * Event ids and Property keys are sent exactly as written, so changing a value changes what is
     * recorded.
     */
    String EVENT_ID_SHOW_VOICE_BALL = "ShowVoiceBall";
    String EVENT_ID_JOIN_CHANNEL = "JoinChannel";
    String PROPERTY_KEY_SUB_SID = "subsid";
    String PROPERTY_KEY_TOP_SID = "topsid";

    String EVENT_ID_GROUP_PUSH_SEND = "GroupPushSend";//群内推送

    String EVENT_ID_CREATE_SOCIATY = "CreateSociaty";//创建家族
    String EVENT_ID_JOIN_SOCIATY = "JoinSociaty";//加入家族

    String PROPERTY_KEY_SOCIATY_ID = "sociatyid";//家族Id

    String EVENT_ID_ENTER_TEAM_ROOM = "EnterTeamRoom";//进入小队房间

    String EVENT_LABEL_JOIN_TOP_CHANNEL = "TopChannel";
    String EVENT_LABEL_JOIN_SUB_CHANNEL = "SubChannel";

    /**
     * ACTION_ID_JOIN_CHANNEL has the same value as EVENT_ID_JOIN_CHANNEL, so both report
     * "JoinChannel".
     */
    String ACTION_ID_JOIN_CHANNEL = "JoinChannel";
    String ACTION_ID_CHANGE_CHANNEL = "ChangeSubChannel";

    String EVENT_ID_PUSH="Push";


    String EVENT_ID_PUSH_RECEIVE="PushReceiveSucceed";

    /**
     * Labels that go with EVENT_ID_PUSH and EVENT_ID_PUSH_RECEIVE to tell the kinds of push apart.
     */
    String EVENT_LABEL_PUSH_CHANNEL_MSG="ChannelMsg";//有频道消息推送
    String EVENT_LABEL_PUSH_IM="IM";//离线消息推送
    String EVENT_LABEL_PUSH_TEAM_MSG="TeamMsg";//小队消息
    String EVENT_LABEL_PUSH_GROUP_MSG="GroupMsg";//群聊消息
    String EVENT_LABEL_PUSH_BIND="bind";//绑定成功
    String EVENT_LABEL_PUSH_UNBIND="unbind";//解绑成功
    String EVENT_LABEL_PUSH_UNKNOWN="Unknown";//未知消息



    String EVENT_ID_CHANNEL_MEDIA_WARNING = "channelMediaWarning";

    String EVENT_LABEL_CHANNEL_MEDIA_LINK_DISCONNECTED = "channelMediaLinkDisconnected";//媒体连接断开

    String EVENT_ID_CHANNEL_AUDIO_WARNING = "channelAudioWarning";

    String EVENT_LABEL_CHANNEL_AUDIO_PACKET_LOSS = "channelAudioPacketLoss";//多次丢包
    String EVENT_LABEL_CHANNEL_AUDIO_NO_VOICE = "channelAudioNoVoice";//主播无声

    public void init(Context context);

    void onResume(long uid, Activity activity);

    void onPause(Activity activity);

    void sendEventStatistic(long uid, String eventId, String label, Property property);

    void sendEventStatistic(long uid, String eventId, String label);

    void sendEventStatistic(long uid, String eventId);

    void sendStatisticContent(String appKey, b property);

    void sendEventTimeStatistic(long uid, String eventKey, double times);

    void sendEventTimeStatistic(long uid, String eventKey, double times, String label);

    /**
     * Begin stores a start time under event_id + label. End reports the elapsed whole seconds once
     * and forgets the start, and cancel forgets it without reporting.
     */
    void sendEventTimeStatisticBegin(String event_id, String label);

    void sendEventTimeStatisticEnd(long uid, String event_id, String label);

    void cancelEventTimeStatistic(String event_id, String label);

    /**
     * The label-less variants use event_id alone as the key, so they collide with the labelled
     * ones when the label is empty.
     */
    void sendEventTimeStatisticBegin(String event_id);

    void sendEventTimeStatisticEnd(long uid, String event_id);

    void cancelEventTimeStatistic(String event_id);

    /**
     * 上报一次成功对某个资源的访问
     *
     * @param result  本次访问结果成功还是失败
     * @param Action  访问操作标示
     * @param DataKey 访问的数据源
     * @param Dura    访问耗时
     */
    void reportSuccess(long result, String Action, String DataKey, long Dura, String Desc);

    /**
     * 上报一次失败对某个资源的访问
     *
     * @param result   本次访问结果成功还是失败
     * @param EventKey 失败的类型
     * @param Action   访问操作标示
     * @param Error    失败是的错误信息
     * @param DataKey  访问的数据源
     * @param Desc     失败的原因
     */
    void reportFailure(long result, String EventKey, String Action, String Error, String DataKey, String Desc);


    /**
     * Counts an occurrence total for EventKey; the overload below adds a DataKey.
     */
    void reportCountEvent(long result, String EventKey, double Times);


    void reportCountEvent(long result, String EventKey, double Times, String DataKey);

    /**
     * In HiidoStatisticImpl, the current uid and fixed fields are added to a payload sent under
     * "mbsdkprotocol", and the tab variant also attaches tabid as JSON in moreinfo.
     */
    void sendPeiWanEvent(String event_id);

    void sendPeiWanTabCategoryEvent(String event_id, String tabid);
}
