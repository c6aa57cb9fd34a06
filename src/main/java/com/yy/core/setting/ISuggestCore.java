package com.yy.core.setting;

import android.content.Context;

/**
 * Sends the user's feedback with the zipped logs.
 */
public interface ISuggestCore {

    void sendFeedback(Context context, String feedBackText, String achieveUrl);
}
