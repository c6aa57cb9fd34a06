package com.yy.peiwan.ui.utils.rest;

/**
 * Invalid is declared first, so its ordinal() is 0; inserting a constant shifts the ordinals of
 * all constants after it.
 */
public enum ApiMathCode {

    /**
     * 非法的code
     */

    Invalid,

    /**
     * 前往登录
     */

    Login,

    /**
     * 前往注册
     */

    Register,

    /**
     * 进入频道
     */

    JoinChannel,

    /**
     * 进入小频道
     */

    JoinSubChannel,

    /**
     * 打开新窗口前往网页
     */

    GoWebInNewWindow,

    /**
     * 打开个人中心
     */

    UserInfo,

    /**
     * 进入im消息
     */
    IM_MESSAGE,

    /**
     * 反馈
     */
    FeedBack,

    /**
     * 前往多人频道
     */
    GameVoiceCenter,
    /**
     * 频道id、小频道id
     */
    GameVoiceChannel,
    /**
     * 切换tab
     */
    MainTab,
}
