/*
 * Describes the current round's word to draw: round and sequence numbers, the word, its id, its
 * length and two on-screen prompts, all as strings.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 每轮答案的出题信息
 */
@DontProguardClass
public class CurAnswerInfo {
    public String round;
    public String seqNo;
    public String drawWord;
    public String drawWordId;
    public String wordLength;
    public String firstPrompt; // 画面中的第一个提示
    public String secondPrompt; // 画面中的第二个提示
}
