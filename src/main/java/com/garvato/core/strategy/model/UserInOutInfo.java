/*
 * One user's entry or exit record: uid, score, online status, type and join time.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 用户对应的进入退出信息
 */
@DontProguardClass
public class UserInOutInfo implements Serializable {
    public String uid;
    public int score;
    public int status; //在线状态
    public int type;
    public String joinTime;
}
