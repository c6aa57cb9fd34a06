// Stand-in for the Taobao ACCS SDK (com.taobao.accs, used by Umeng push): the service Umeng keeps
// its channel in; Umeng push is not in this build, so it stops itself.
package com.taobao.accs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChannelService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
