package com.yy.peiwan.host;

/**
 * 插件激活失败事件
 */
public final class SmallActiveFailEvent {
}
