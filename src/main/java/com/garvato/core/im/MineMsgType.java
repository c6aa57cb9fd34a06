package com.garvato.core.im;

/**
 * MineMessageInfo parcels this enum by ordinal. Inserting or reordering constants changes how
 * existing parcels decode.
 */
public enum MineMsgType {

    /**
     * 朋友消息
     */
    FriendMsg,
    /**
     * 群消息（频道、团队）
     */
    GroupMsg,
    /***
     * 系统消息
     */
    SysMsg,
    /***
     * 添加好友请求消息
     */
    AddFriend,
    /***
     * 添加群
     */
    AddGroup,
    /**
     * 小助手通知消息
     */
    YYNotice,
    /**
     * 添加群的回执
     */
    AddReceiveGroup,

    /**
     * 无种类
     */
    None,


    PrivateMsg,
    /**
     * 申请加入群
     */
    JOIN_SOCIATY
}
