package com.yy.peiwan.ui.setting.suggest;

import android.text.TextUtils;

/**
 * The feedback text sent to the feedback server: the user's text, then '#' and the contact when
 * one was given (SuggestFragment takes '#' out of both parts first, so it only separates them).
 */
public class FeedbackBuilder {
    public static final char SEPARATOR = '#';

    public static String build(String text, String contact) {
        String feedback = text == null ? "" : text;
        if (TextUtils.isEmpty(contact)) {
            return feedback;
        }
        return feedback + SEPARATOR + contact;
    }
}
