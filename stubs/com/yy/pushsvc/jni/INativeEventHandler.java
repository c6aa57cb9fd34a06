// Stand-in for the YY push SDK (com.yy.pushsvc.jni): receiver of the native push link's events.
package com.yy.pushsvc.jni;

public interface INativeEventHandler {
    void onEvent(int msgType, byte[] data);
}
