/*
 * Empty marker posted on the event bus when Small plugin setup fails.
 */
package com.yy.peiwan.host;

/**
 * 插件加载失败事件
 */
public final class SmallSetupFailedEvent {

    public SmallSetupFailedEvent(){

    }
}
