package com.yy.peiwan.host;

/**
 * 插件加载失败事件
 */
public final class SmallSetupFailEvent {
}
