/*
 * Implements IMiniYYCore by logging each call and asking the handler core to invoke the matching
 * IMiniYYClient method on the main thread, either right away or after delayMillis. No state is
 * kept between calls; callers reach the clients solely through these notifications.
 */
package com.garvato.core.gamevoice.miniyy;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.IHandlerCore;

public class MiniYYCoreImpl extends AbstractBaseCore implements IMiniYYCore {


    @Override
    public void notifyEnterGame() {
        Logger2.e(this, "MiniYY -- notifyEnterGame");
        // The client method is looked up by name, so these strings must stay equal to the
        // IMiniYYClient method names and the arguments must fit their parameters.
        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IMiniYYClient.class, "enterGame");
    }

    @Override
    public void notifyExitGame() {
        Logger2.e(this, "MiniYY -- notifyExitGame");
        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IMiniYYClient.class, "exitGame");
    }

    @Override
    public void setEnable(boolean enable, boolean userCancel) {
        Logger2.e(this, "MiniYY -- setEnable %b", enable);
        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IMiniYYClient.class, "setEnable", enable, userCancel);
    }

    @Override
    public void setEnable(boolean enable, int delayMillis, boolean userCancel) {
        Logger2.e(this, "MiniYY -- setEnable %b", enable);
        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThreadDelayed(delayMillis, IMiniYYClient.class, "setEnable", enable, userCancel);
    }

    @Override
    public void removePreTransitionView(int delayMillis) {
        Logger2.e(this, "MiniYY -- removePreTransitionView");
        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThreadDelayed(delayMillis, IMiniYYClient.class, "onRemovePreTransitionView");
    }
}
