/*
 * Serializable drawing operation sent by a user in a channel; optType holds FLAG_REDO, FLAG_UNDO
 * or FLAG_CLEAR, and pathId names the affected path.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 画画的操作信息
 */
@DontProguardClass
public class PaintOptInfo implements Serializable {
    public static int FLAG_REDO = 0; // 重做
    public static int FLAG_UNDO = 1; // 撤销
    public static int FLAG_CLEAR = 2; // 清除

    public String uid;
    public String topSid;
    public int optType;
    public String pathId;

}
