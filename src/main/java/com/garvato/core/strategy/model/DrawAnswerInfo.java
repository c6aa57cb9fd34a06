/*
 * Serializable reply to a submitted answer, naming the user, the channel and the answer text.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 发送答案的回复
 */
@DontProguardClass
public class DrawAnswerInfo implements Serializable{
    public String uid;
    public String topSid;
    public String answer;
    public int isAnswer; //是否答案 0:不是，1:是
}
