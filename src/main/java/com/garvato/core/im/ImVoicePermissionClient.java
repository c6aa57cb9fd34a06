/*
 * Callback that listeners implement to receive a message string when a voice permission check
 * fails.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

/**
 * @Funtion: 私信语音权限回调
 */
public interface ImVoicePermissionClient extends ICoreClient {
    void voicePermissionFail(String msg);
}
