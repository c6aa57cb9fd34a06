/*
 * Serializable record of a user whose microphone was closed, holding the user id, account role and
 * nickname, with a toString for logging.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 关麦推送的信息
 */
@DontProguardClass
public class CloseMicInfo implements Serializable {
    public String uid;
    public String role; //账号的角色
    public String nick;

    @Override
    public String toString() {
        // Each string field is quoted, so a null field prints as 'null' inside quotes.
        return "CloseMicInfo{" +
                "uid='" + uid + '\'' +
                ", role='" + role + '\'' +
                ", nick='" + nick + '\'' +
                '}';
    }
}
