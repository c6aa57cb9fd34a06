package com.garvato.core;

/**
 * @ClassName IAppClient.java
 * @Description 应用可见性变化回调
 */

public interface IAppClient extends ICoreClient {

    /**
     * Receives true when the app becomes visible and false when it is hidden.
     */
    public void onAppVisibleChange(boolean visible);



}
