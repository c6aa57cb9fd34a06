/*
 * Per-user score record with uid, score, online status, type and join time, the same fields as
 * UserInOutInfo.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 绘图者的分数信息
 */
@DontProguardClass
public class UserScoreInfo implements Serializable {
    public String uid;
    public int score;
    public int status; //在线状态
    public int type;
    public String joinTime;
}
