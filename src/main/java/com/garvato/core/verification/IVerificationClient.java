/*
 * Callback interface the verification core calls to close the verification dialog.
 */
package com.garvato.core.verification;

import com.garvato.core.ICoreClient;

/**
 * 验证客户端
 */
public interface IVerificationClient extends ICoreClient {
    void dismissDialog();
}
