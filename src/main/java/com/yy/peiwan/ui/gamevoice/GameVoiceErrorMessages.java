package com.yy.peiwan.ui.gamevoice;

import android.content.Context;

/**
 * What to tell the user when the channel refuses to let them in.
 */
public class GameVoiceErrorMessages {
    /** the channel (or sub channel) has a password and the one given is wrong or missing */
    public static final int CODE_WRONG_PASSWORD = 401;

    public static String getMessage(Context context, int code) {
        switch (code) {
            case CODE_WRONG_PASSWORD:
                return "频道密码错误";
            default:
                return "进入频道失败（错误码：" + code + "）";
        }
    }

    public static String getErrorMessage(Context context, int code) {
        return getMessage(context, code);
    }
}
