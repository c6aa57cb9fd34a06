package com.yy.mobile.backgroundprocess.services;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

/**
 * The client side of one background service: postMessage sends to the service (queued until the
 * background process is connected), dispatchMessage receives what the service sends, and
 * dispatchBatch gets the messages left unsent when the connection failed.
 */
public abstract class BaseServiceHandler extends AbstractMessageDispatcher {

    public BaseServiceHandler(Context context, int serviceId) {
        super(context, serviceId);
    }

    public void postMessage(Message message) {
        enqueueMessage(message);
    }

    public abstract void dispatchMessage(Message message);

    public void dispatchBatch(ArrayList<Message> messages) {
    }

    /**
     * Stops listening to the service.
     */
    public void release() {
        unregister();
    }

    @Override
    protected void onMessage(Message message) {
        dispatchMessage(message);
    }

    @Override
    protected void onPendingMessages(ArrayList<Message> messages) {
        dispatchBatch(messages);
    }
}
