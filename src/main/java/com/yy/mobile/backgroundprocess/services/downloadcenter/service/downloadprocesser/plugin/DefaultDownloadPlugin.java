/*
 * Concrete plugin with no overrides: it takes a controller and listener like any plugin but keeps
 * the base behaviour of ignoring every event and returning false.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadTaskController;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.MessageListener;

/**
 * default plugin
 */
public class DefaultDownloadPlugin extends AbstractDownloadPlugin {

    public DefaultDownloadPlugin(DownloadTaskController taskManager, MessageListener messageListener) {
        super(taskManager, messageListener);
    }

}
