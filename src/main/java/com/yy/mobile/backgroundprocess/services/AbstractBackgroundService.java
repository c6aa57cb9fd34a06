package com.yy.mobile.backgroundprocess.services;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.util.log.LogHelper;

import java.util.ArrayList;

public abstract class AbstractBackgroundService {
    private final int serviceId;
    private final ArrayList<Messenger> clients = new ArrayList<Messenger>();
    private static final String TAG = "bgprocess:AbstractBackgroundService";
    protected BackgroundServiceHost callback;

    public AbstractBackgroundService(int id, BackgroundServiceHost callback) {
        this.serviceId = id;
        this.callback = callback;
    }

    public void onRelease() {

    }

    public void onIntent(Intent intent) {

    }

    public void handleClientRegistration(Message msg) {
        if (msg == null) {
            return;
        }

        if (msg.what == DownloadCodes.CodeSeq.REGISTER_CLIENT) {
            if (msg.replyTo != null && !clients.contains(msg.replyTo)) {
                clients.add(msg.replyTo);
            }
        } else if (msg.what == DownloadCodes.CodeSeq.UNREGISTER_CLIENT) {
            if (msg.replyTo != null && clients.contains(msg.replyTo)) {
                clients.remove(msg.replyTo);
            }
        }

    }

    public final int getServiceId() {
        return serviceId;
    }

    /**
     * @param msg Message to broadcast
     */
    protected void broadcastToClients(Message msg) {
        if (msg != null) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                try {
                    Messenger messenger = clients.get(i);
                    messenger.send(msg);
                } catch (RemoteException e) {
                    if (!LogHelper.isTestEnv()) {
                        LogHelper.debug(TAG, "service id:" + getServiceId()
                                + " Client Messenger is not here, remove it");
                    }
                    clients.remove(i);
                }
            }
        }
    }
}
