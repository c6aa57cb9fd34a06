/*
 * Starts a user's file upload and supplies timestamp-based name strings.
 */
package com.garvato.core.bs2;

import com.garvato.core.IBaseCore;

public interface IUploadBS2Core extends IBaseCore {

    void upload(String context, long uid, String rawFilePath, String bs2Name);

    String getRandomStr();

}
