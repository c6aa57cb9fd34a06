/*
 * Decodes a notification broadcast with title, description, URL, payload and an optional string
 * map, and answers when a notification should be shown based on the map's notification_ctrl value.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.util.StringUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

public class InternalServiceBroadcastMsg extends Marshallable {
    public String title;
    public String description;
    public String url;
    public byte[] payload;
    public Map<String,String> exMsgs = null;    // 扩展信息定义为Map

    public static final String PUSH_NOTIFICATION_TICKER = "ticker";
    public static final String PUSH_NOTIFICATION_ACTIVITY = "activity";
    public static final String PUSH_NOTIFICATION_CTL_INFO = "notification_ctrl";    // 控制信息

    // 提示信息控制信息
    public static final String NOTIFY_WHEN_APP_NOT_RUNNING          = "0";   // 0: 进程不存在时
    public static final String NOTIFY_WHEN_APP_IN_BACKGROUND        = "1";   // 1: app处于后台时
    public static final String NOTIFY_WHEN_APP_NOT_IN_FRONTGROUND   = "2";   // 2: app不在前台时

    @Override
    public void unmarshall(byte[] buffer) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        // The buffer is read as little-endian before the base class takes it over.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        super.unmarshall(byteBuffer);
        // A leading int is popped ahead of the three UTF-8 strings, each read with popString16.
        int length = popInt();
        title = popString16("utf-8");
        description = popString16("utf-8");
        url = popString16("utf-8");
        payload = popBytes();       // 解析 payload 信息

        // 解析扩展信息
        if (this.hasRemainingBuffer()) {
            // The map is read only when bytes remain after the payload; otherwise exMsgs stays
            // null.
            exMsgs = popMap(String.class, String.class);
        }
    }

    /**
     * Returns null when there is no map or the map lacks notification_ctrl.
     */
    private String getCtlMsg() {
        String result = null;
        if(exMsgs != null) {
            // 检查是否包含控制信息
            if(exMsgs.containsKey(PUSH_NOTIFICATION_CTL_INFO)) {
                result = exMsgs.get(PUSH_NOTIFICATION_CTL_INFO);
            }
        }
        return result;
    }

    /**
     * At most one of the three checks is true for a given value: "1" makes only the background
     * check true, and any value other than "0", "1" or "2" makes all three false.
     */
    public boolean notifyWhenAppNotRunning() {
        String ctlMsg = this.getCtlMsg();
        // A missing or empty control value means no notification in every case.
        if(StringUtil.isNullOrEmpty(ctlMsg)) {
            return false;
        }
        else {
            return ctlMsg.equals(NOTIFY_WHEN_APP_NOT_RUNNING);      // app进程不存在
        }
    }

    public boolean notifyWhenAppInBackGround() {
        String ctlMsg = this.getCtlMsg();
        if(StringUtil.isNullOrEmpty(ctlMsg)) {
            return false;
        }
        else {
            return ctlMsg.equals(NOTIFY_WHEN_APP_IN_BACKGROUND);    // app处于后台
        }
    }

    public boolean notifyWhenAppNotInFrontGround() {
        String ctlMsg = this.getCtlMsg();
        if(StringUtil.isNullOrEmpty(ctlMsg)) {
            return false;
        }
        else {
            return ctlMsg.equals(NOTIFY_WHEN_APP_NOT_IN_FRONTGROUND);   // app不在前台
        }
    }
}
