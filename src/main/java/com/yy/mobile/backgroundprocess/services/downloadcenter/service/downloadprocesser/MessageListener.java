/*
 * Sink for the Android Messages that the processor and plugins send to clients.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

public interface MessageListener {
    void broadcastToClients(Message message);
}
