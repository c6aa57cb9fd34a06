package com.yy.core.msgcenter;

import com.yy.common.notification.NotifyListener;
import com.yy.core.msgcenter.bean.MsgCenterListBean;
import com.yy.core.msgcenter.bean.MsgCenterPushInfo;
import com.yy.core.msgcenter.bean.MsgCenterSwitchInfo;
import com.yy.core.msgcenter.bean.MsgRecyclerInfo;

/**
 * class:IMsgCenterNotify:
 *
 * 消息中心消息通知层接口
 */
public interface IMsgCenterNotify extends NotifyListener {
    /** 拉取消息回调 */
    void onNewCenterMsg(MsgCenterListBean msgCenterList);

    /** 回收消息回调 */
    void onMsgRecycle(MsgRecyclerInfo msgRecyclerInfo);

    /** 托单功能开关状态记录通知 */
    void onQuerySwitchResponse(MsgCenterSwitchInfo switchInfo);

    /**
     * 托单功能开关设置通知
     * @param type 托单设置类型
     * @param isChecked 是否选中标志
     */
    void onSetSwitchResponse(int type, int isChecked);

    /**
     * 新的Push消息通知到达 通知
     * @param pushInfo PUSH消息数据
     */
    void onNewPushMsg(MsgCenterPushInfo pushInfo);

    /**
     * 响应打开PUSH消息 通知
     * @param pushInfo PUSH消息数据
     */
    void onPushMsgClick(MsgCenterPushInfo pushInfo);

    /**
     * 个人中心消息列表中未签署的托单 签署结果通知
     * @param  resCode 签署结果
     * @param  resMsg 签署结果描述
     */
    void onDealSignResult(int resCode,String resMsg);
}
