// Stand-in for the OPPO push SDK (com.coloros.mcssdk.callback): registration result.
package com.coloros.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerId);
}
