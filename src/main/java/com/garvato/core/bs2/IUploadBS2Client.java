/*
 * Callback for finished uploads: err is null on success, and bs2Name is null on failure.
 */
package com.garvato.core.bs2;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

public interface IUploadBS2Client extends ICoreClient {

    void onUploadFinish(String context, String bs2Name, String rawFilePath, CoreError err);
}
