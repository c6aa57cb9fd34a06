/*
 * Serializable player entry for the drawing game, combining identity, avatar, message, total
 * score, role type, join time, answer flag, online state and a list item type.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 绘图者的信息
 */
@DontProguardClass
public class PainterInfo implements Serializable {

    /**
     * 比赛绘图人
     */
    public static final int FLAG_PAINTER = 0;
    /**
     * 集火
     */
    public static final int FLAG_INVITE = 1;

    public String uid;
    /**
     * This flag is kept apart from type, and nothing in this class keeps the two consistent.
     */
    public boolean isPainter;
    public String logo;
    public String msg;
    public String name;
    public String allScore;
    public int type; // 0， 绘图 1 ：集火
    public String joinTime;
    public int isAnswer;
    public int status; //在线状态
    public int itemType;

    @Override
    public String toString() {
        // Lists every field for logging; strings are quoted, while numbers and the boolean are
        // not.
        return "PainterInfo{" +
                "uid='" + uid + '\'' +
                ", isPainter=" + isPainter +
                ", logo='" + logo + '\'' +
                ", msg='" + msg + '\'' +
                ", name='" + name + '\'' +
                ", allScore='" + allScore + '\'' +
                ", type=" + type +
                ", joinTime='" + joinTime + '\'' +
                ", isAnswer=" + isAnswer +
                ", status=" + status +
                ", itemType=" + itemType +
                '}';
    }
}
