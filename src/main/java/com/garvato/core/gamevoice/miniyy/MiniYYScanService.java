package com.garvato.core.gamevoice.miniyy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yy.mobile.util.log.Logger2;

/**
 * The MiniYY service of the main process (MiniYYVoiceBall checks whether it runs). The channel
 * keep-alive of the push process starts it when the main process is gone
 * (ChannelKeepAliveHelper.startMiniYYService): starting it brings the main process back, and with
 * it the cores that rejoin the saved channel. Kept running (sticky) while the process lives.
 */
public class MiniYYScanService extends Service {
    private static final String TAG = "MiniYYScanService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
