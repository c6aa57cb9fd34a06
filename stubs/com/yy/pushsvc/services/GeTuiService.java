// Stand-in for the YY push SDK (com.yy.pushsvc.services): the service the GeTui SDK runs its push
// link in. The GeTui SDK is not in this build, so it holds nothing and stops itself.
package com.yy.pushsvc.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GeTuiService extends Service {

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
