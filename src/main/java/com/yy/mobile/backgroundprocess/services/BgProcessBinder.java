package com.yy.mobile.backgroundprocess.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.yy.mobile.backgroundprocess.RemoteBackgroundProcess;
import com.yy.mobile.backgroundprocess.Util.ForegroundServiceStarter;
import com.yy.mobile.util.log.LogHelper;

import java.util.ArrayList;

public class BgProcessBinder {
    private static final String TAG = "bgprocess:BgProcessBinder";
    private ConnectionState connectionState = ConnectionState.CONNECTION_IDLE;
    private ArrayList<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
    private Messenger messenger;
    private Context context;

    public BgProcessBinder(Context context) {
        this.context = context;
    }

    public void addListener(ConnectionListener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);
    }

    private void notifyListeners(boolean isConnected) {

        for (ConnectionListener listener : listeners) {
            if (listener != null) {
                if (isConnected) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected();
                }
            }
        }
    }

    private int retryCount = 0;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug(TAG, "Remote Process Service connected");
            }
            connectionState = ConnectionState.CONNECTION_CONNECTED;
            messenger = new Messenger(service);
            retryCount = 0;
            notifyListeners(true);
        }

        public void onServiceDisconnected(ComponentName className) {
            messenger = null;
            connectionState = ConnectionState.CONNECTION_IDLE;
            scheduleReconnect();
        }
    };

    private void scheduleReconnect() {
        //only reconnect if someone care
        if (listeners.size() > 0) {
            if (retryCount < 1) {
                retryCount++;
                connect();
            } else {
                notifyListeners(false);
            }
        }
    }

    public boolean isConnected() {
        return connectionState == ConnectionState.CONNECTION_CONNECTED;
    }

    public boolean isWaiting() {
        return connectionState == ConnectionState.CONNECTION_WAITING;
    }

    public boolean isIdle() {
        return connectionState == ConnectionState.CONNECTION_IDLE;
    }

    public void connect() {
        if (ConnectionState.CONNECTION_IDLE == connectionState) {
            connectionState = ConnectionState.CONNECTION_WAITING;
            startRemoteService();
            bindRemoteService();
        }
    }

    private void startRemoteService() {
        try {
            if(context != null) {
                Intent intent = new Intent(context, RemoteBackgroundProcess.class);
                ForegroundServiceStarter.startForegroundService(context, intent);
            }
        } catch (SecurityException exc) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug(TAG, "catch security exception while starting download service :" + exc.toString());
            }
        }
    }

    private void bindRemoteService() {
        try {
            Intent intent = new Intent(context, RemoteBackgroundProcess.class);
            intent.setAction(RemoteBackgroundProcess.class.getName());
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            connectionState = ConnectionState.CONNECTION_WAITING;
        } catch (Exception e) {
            connectionState = ConnectionState.CONNECTION_IDLE;
            scheduleReconnect();
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug(TAG, "doBindService()" + e.toString());
            }
        }
    }

    public boolean sendMessage(Message message) {

        if (!LogHelper.isTestEnv()) {
            LogHelper.debug(TAG, "sendMessage:" + message.toString());
        }

        if (connectionState != ConnectionState.CONNECTION_CONNECTED) {
            connect();
            return false;
        }
        try {
            messenger.send(message);
            return true;
        } catch (RemoteException exc) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug(TAG, "sendMessage:" + exc.toString());
            }
            //force rebind
            serviceConnection.onServiceDisconnected(null);
        }
        return false;
    }

    public interface ConnectionListener {
        public void onConnected();

        public void onDisconnected();
    }

    enum ConnectionState {
        CONNECTION_IDLE,
        CONNECTION_CONNECTED,
        CONNECTION_WAITING,
    }
}
