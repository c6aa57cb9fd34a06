/*
 * Runs the download center inside the background process. Client messages arrive through
 * handleClientRegistration, and task events come back through the DownloadTaskListener methods
 * from the DownloadTaskManager this service owns. Both paths use the same ordered handler list:
 * each handler is asked in turn and asking stops at the first one that returns true, so list order
 * decides which handler wins. Before state changes and retries are forwarded, success or error
 * statistics are recorded through DownloadStatsHelper while the host callback is active.
 * Connectivity broadcasts reach the task manager through onIntent.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import com.yy.mobile.backgroundprocess.ProcessContextProvider;
import com.yy.mobile.backgroundprocess.services.AbstractBackgroundService;
import com.yy.mobile.backgroundprocess.services.BackgroundServiceHost;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.DownloadTaskManager;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.DownloadTaskListener;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.DownloadProcessor;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.MessageListener;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin.DefaultDownloadPlugin;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin.PluginDownloadStatsPlugin;
import com.yy.mobile.util.log.LogHelper;

import java.util.LinkedList;

/**
 * 下载服务的具体实现
 */
public class DownloadService extends AbstractBackgroundService implements DownloadTaskListener, MessageListener {
    private static final String LOG_TAG = "bgprocess:DownloadService";

    /**
     * Created in the constructor with this service as its listener, so every task event the
     * manager raises lands in the callbacks below; every handler is built with this same instance.
     */
    private DownloadTaskManager taskManager;
    /**
     * Ordered chain filled once by registerHandlers; its iteration order is the priority order for
     * every dispatch loop in this class.
     */
    private final LinkedList<DownloadMessageHandler> handlers = new LinkedList<DownloadMessageHandler>();

    public DownloadService(int serviceID, BackgroundServiceHost backgroundService) {
        super(serviceID, backgroundService);
        this.taskManager = new DownloadTaskManager(backgroundService, this);
        registerHandlers();
        // 依次询问处理器，遇到第一个返回true的即停止
        boolean isActive = false;
        for (DownloadMessageHandler handler : handlers) {
            isActive = handler.isActive();
            if (isActive) {
                break;
            }
        }
    }

    /**
     * Order matters: DefaultDownloadPlugin is offered every request and event first and
     * DownloadProcessor last, so an earlier handler can claim a message before the later ones see
     * it.
     */
    private void registerHandlers() {
        handlers.add(new DefaultDownloadPlugin(taskManager, this));
        handlers.add(new PluginDownloadStatsPlugin(taskManager, this));
        handlers.add(new DownloadProcessor(taskManager, this));
    }

    @Override
    public void handleClientRegistration(Message msg) {

        if (msg == null) {
            return;
        }

        int msgCode = msg.what;

        if (!LogHelper.isTestEnv()) {
            LogHelper.debug(LOG_TAG, "handleMessage:" + msgCode + " data:" + msg.getData());
        }

        // Create, start, cancel and pause requests carry a TaskBundle rebuilt from the message
        // data. If no handler claims one, control falls through to the block below, where its code
        // is neither register nor unregister, so it is offered to onUnhandledMessage as well.
        if (msgCode == DownloadCodes.CodeSeq.MSG_CREATE_TASK) {
            TaskBundle taskBundle = TaskBundle.fromBundle(msg.getData());
            for (DownloadMessageHandler handler : handlers) {
                boolean handled = handler.onCreateRequest(taskBundle);
                if (handled) {
                    return;
                }
            }
        } else if (msgCode == DownloadCodes.CodeSeq.MSG_START_TASK) {
            TaskBundle taskBundle = TaskBundle.fromBundle(msg.getData());
            for (DownloadMessageHandler handler : handlers) {
                boolean handled = handler.onStartRequest(taskBundle);
                if (handled) {
                    return;
                }
            }
        } else if (msgCode == DownloadCodes.CodeSeq.MSG_CANCEL_TASK) {
            TaskBundle taskBundle = TaskBundle.fromBundle(msg.getData());
            for (DownloadMessageHandler handler : handlers) {
                // An arg1 of 1 is passed as the keepFile flag, and any other value passes false.
                boolean handled = handler.onCancelRequest(taskBundle, msg.arg1 == 1);
                if (handled) {
                    return;
                }
            }
        } else if (msgCode == DownloadCodes.CodeSeq.MSG_PAUSE_TASK) {
            TaskBundle taskBundle = TaskBundle.fromBundle(msg.getData());
            for (DownloadMessageHandler handler : handlers) {
                boolean handled = handler.onPauseRequest(taskBundle);
                if (handled) {
                    return;
                }
            }
        }

        // Register and unregister codes go to the base class implementation; every other code gets
        // a last chance through each handler's onUnhandledMessage.
        if (msgCode == DownloadCodes.CodeSeq.MSG_REGISTER_CLIENT) {
            super.handleClientRegistration(msg);
        } else if (msgCode == DownloadCodes.CodeSeq.MSG_UNREGISTER_CLIENT) {
            super.handleClientRegistration(msg);
        } else {
            for (DownloadMessageHandler handler : handlers) {
                boolean handled = handler.onUnhandledMessage(msg);
                if (handled) {
                    return;
                }
            }
        }
    }

    /**
     * 处理状态变化
     */
    @Override
    public void onTaskStateChanged(TaskBundle task, int oldState) {
        // The state is read from the bundle passed in, and a missing state counts as 1. The values
        // 4 and 5 are the ones DownloadTaskManager stores on error and on success, and only they
        // produce a statistics record before the handlers are told.
        int state = task.getIntValueOr("state", 1);
        // Statistics need the host callback for its uptime, so nothing is recorded when the
        // callback is absent or inactive.
        if (callback != null && callback.isActive()) {
            if (state == 4) {
                DownloadStatsHelper.addDownloadErrorStats(ProcessContextProvider.getContext(), task, callback.getUptime(), "2");
            } else if (state == 5) {
                DownloadStatsHelper.addDownloadSuccessStats(ProcessContextProvider.getContext(), task, callback.getUptime(), "2");
            }
        }
        for (DownloadMessageHandler handler : handlers) {
            boolean handled = handler.onStateUpdated(task, oldState);
            if (handled) {
                return;
            }
        }
    }

    @Override
    public void onTaskRemoved(TaskBundle task) {
        for (DownloadMessageHandler handler : handlers) {
            boolean handled = handler.onTaskFinished(task);
            if (handled) {
                return;
            }
        }
    }

    @Override
    public void onTaskRetry(TaskBundle task) {

        // Retry statistics are sent at most once per task: when mrtimes exceeds 10 and crtimes is
        // exactly 5, an error record is sent and datacollected is set, so later retries skip it.
        // For example, mrtimes 12 with crtimes 5 reports once, while crtimes 4 or 6 reports
        // nothing. DownloadTaskManager.onRetry has already advanced crtimes before this runs,
        // unless the last error was a network change.
        if (callback != null && task != null && callback.isActive()) {
            Object obj = task.getExtraMap().get("datacollected");
            int capacity = 10;
            if (obj == null || obj instanceof Boolean && !((Boolean) obj)) {
                int mrtimes = task.getIntValue("mrtimes");
                if (mrtimes > capacity) {
                    if (task.getIntValue("crtimes") == 5) {
                        DownloadStatsHelper.addDownloadErrorStats(ProcessContextProvider.getContext(), task, callback.getUptime(), "2");
                        task.getExtraMap().put("datacollected", true);
                    }
                }
            }
        }

        for (DownloadMessageHandler handler : handlers) {
            boolean handled = handler.onTaskRetry(task);
            if (handled) {
                return;
            }
        }

    }

    @Override
    public void onTaskCreated(TaskBundle task) {
        for (DownloadMessageHandler handler : handlers) {
            boolean handled = handler.onTaskError(task);
            if (handled) {
                return;
            }
        }
    }

    @Override
    public void onTaskProgress(TaskBundle task, long previousSize) {
        for (DownloadMessageHandler handler : handlers) {
            boolean handled = handler.onProgressUpdated(task, previousSize);
            if (handled) {
                return;
            }
        }
    }

    @Override
    public void broadcastToClients(Message msg) {
        super.broadcastToClients(msg);
    }

    @Override
    public void onIntent(Intent intent) {
        // Only connectivity change broadcasts are acted on, and the task manager passes them on to
        // its request manager.
        if (intent != null) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                taskManager.onConnectivityChanged();
            }
        }
    }

}
