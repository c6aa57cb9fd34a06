/*
 * Single hook through which task processors hand event messages outward.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

public interface MessageCallback {
    void deliverMessage(Message message);
}
