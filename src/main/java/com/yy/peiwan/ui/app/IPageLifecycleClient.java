/*
 * Callback contract reporting a sociaty, by sid, finished through a kick.
 */
package com.yy.peiwan.ui.app;

import com.garvato.core.ICoreClient;

public interface IPageLifecycleClient extends ICoreClient {
    void onFinishSociatyByKicked(long sid);
}
