/*
 * Carries one answer tip string for a guessing round.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 每轮答题的提示
 */
@DontProguardClass
public class AnswerTipsInfo {
    public String answerTip;


}
