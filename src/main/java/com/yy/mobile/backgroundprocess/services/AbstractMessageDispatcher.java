package com.yy.mobile.backgroundprocess.services;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.util.log.LogHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class AbstractMessageDispatcher implements BgProcessBinder.ConnectionListener {
    private final LinkedList<Message> pendingMessages = new LinkedList<Message>();
    private final Handler handler = new MessageHandler();
    private final Messenger messenger = new Messenger(handler);
    private static BgProcessBinder binder;
    private int serviceId;
    private int maxRetries = 2;

    public AbstractMessageDispatcher(Context context, int serviceId) {
        this.serviceId = serviceId;

        if (binder == null) {
            binder = new BgProcessBinder(context);
        }

        if (!binder.isConnected() && !binder.isWaiting()) {
            binder.connect();
        }
        binder.addListener(this);
    }

    public void enqueueMessage(Message message) {
        if (message == null) {
            return;
        }
        pendingMessages.addLast(message);
        flushPending();
    }

    protected abstract void onMessage(Message message);

    private void sendToRemote(Message message) {
        binder.sendMessage(message);
    }

    private void flushPending() {

        if (binder.isConnected()) {
            //flush message
            while (!pendingMessages.isEmpty() && binder.isConnected()) {
                Message pending = pendingMessages.remove();
                if (!binder.sendMessage(pending)) {
                    pendingMessages.addFirst(pending);
                }
            }
        } else if (binder.isIdle()) {
            binder.connect();
        }
    }

    private void drainPending() {
        if (pendingMessages.isEmpty()) {
            return;
        }

        ArrayList<Message> pending = new ArrayList<Message>();
        pending.addAll(pendingMessages);
        pendingMessages.clear();
        onPendingMessages(pending);
    }

    protected abstract void onPendingMessages(ArrayList<Message> messages);

    @Override
    public void onConnected() {
        Message message = createMessage();
        message.what = DownloadCodes.CodeSeq.REGISTER_CLIENT;
        message.replyTo = messenger;
        sendToRemote(message);
        flushPending();
    }

    @Override
    public void onDisconnected() {
        drainPending();
    }

    public void unregister() {
        binder.removeListener(this);
        if (binder.isConnected()) {
            Message message = createMessage();
            message.what = DownloadCodes.CodeSeq.UNREGISTER_CLIENT;
            message.replyTo = messenger;
            binder.sendMessage(message);
        }
    }

    private Message createMessage() {
        Message msg = Message.obtain();
        msg.arg1 = this.serviceId;
        return msg;
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug("bgprocess:AbstractMessageDispater", "handleMessage:" + msg.toString());
            }
            AbstractMessageDispatcher.this.onMessage(msg);
        }
    }
}
