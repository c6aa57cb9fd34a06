/*
 * Core side of the MiniYY notices; each call is dispatched to IMiniYYClient listeners, optionally
 * after a delay in milliseconds.
 */
package com.garvato.core.gamevoice.miniyy;

import com.garvato.core.IBaseCore;

public interface IMiniYYCore extends IBaseCore{


    void notifyEnterGame();

    void notifyExitGame();

    void setEnable(boolean enable, boolean userCancel);

    /**
     *  @see #setEnable(boolean, boolean)
     */
    void setEnable(boolean enable, int delayMillis, boolean userCancel);

    void removePreTransitionView(int delayMillis);
}
