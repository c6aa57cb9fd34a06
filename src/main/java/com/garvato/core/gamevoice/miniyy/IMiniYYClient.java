/*
 * Callback interface through which game enter, exit, enable and transition-removal notices reach
 * MiniYY clients.
 */
package com.garvato.core.gamevoice.miniyy;

import com.garvato.core.ICoreClient;

public interface IMiniYYClient extends ICoreClient {

    void enterGame();

    void exitGame();

    void setEnable(boolean enable, boolean userCancel);

    /**
     * 去除对游戏的过渡遮罩层
     */
    void onRemovePreTransitionView();
}
