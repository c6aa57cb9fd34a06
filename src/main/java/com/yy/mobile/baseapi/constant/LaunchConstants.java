/*
 * Holds three fixed action strings, each equal to its constant's name without the ACTION_ prefix.
 */
package com.yy.mobile.baseapi.constant;

public interface LaunchConstants {
    String ACTION_START_MAIN = "START_MAIN";
    String ACTION_NOTIFICATION_CLICK = "NOTIFICATION_CLICK";
    String ACTION_NOTIFICATION_RECEIVE = "NOTIFICATION_RECEIVE";
}
