/*
 * Empty marker posted on the event bus when Small plugin activation fails.
 */
package com.yy.peiwan.host;

/**
 * 插件激活失败事件
 */
public final class SmallActiveFailedEvent {

    public SmallActiveFailedEvent(){

    }
}
