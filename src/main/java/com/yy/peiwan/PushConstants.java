package com.yy.peiwan;

/** 跟推送相关的常量 */
public final class PushConstants {

  /** 发送推送消息或者接收推送消息相关的权限 */
  public static final class PushPermissions {

    /** 接收自有消息推送的权限 */
    public static final String MESSAGE_PERMISSION =
        "com.yy.peiwan.push.permission.MESSAGE";

    /** 接收自有小米消息推送的权限 */
    public static final String MIPUSH_RECEIVE_PERMISSION =
        "com.yy.peiwan.permission.MIPUSH_RECEIVE";

    /** 接收自有极光消息推送的权限 */
    public static final String JPUSH_MESSAGE_PERMISSION =
        "com.yy.peiwan.permission.JPUSH_MESSAGE";
  }
}
