/*
 * Dispatches messages on the thread of the given Looper. Only a message whose what equals 150
 * triggers target.processMessage; every other message is dropped without effect.
 */
package com.tencent.smtt.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {
  final MessageTarget target;

  MessageHandler(MessageTarget target, Looper myLooper) {
    super(myLooper);
    this.target = target;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 150:
        this.target.processMessage();
        return;
      default:
        return;
    }
  }
}
