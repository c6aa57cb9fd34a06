package com.yy.mobile.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.yy.mobile.util.log.Logger2;

/**
 * 消息提醒：播放系统通知音、震动。
 */
public class NoticeUtils {
    private static final String TAG = "NoticeUtils";
    private static final long VIBRATE_MILLIS = 300;

    @SuppressWarnings("deprecation")
    public static void playNotice(Context context, boolean voice, boolean vibrate) {
        if (context == null) {
            return;
        }
        if (voice) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            try {
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(VIBRATE_MILLIS);
                }
            } catch (SecurityException e) {
                Logger2.warn(TAG, "no permission to vibrate");
            }
        }
    }
}
