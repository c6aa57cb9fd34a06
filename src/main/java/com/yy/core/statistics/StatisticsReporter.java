package com.yy.core.statistics;

import com.yy.common.mLog.Logger;
import com.yy.core.auth.AuthManager;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

/**
 * Reports the pages' statistics events (an event id and a label, with optional properties) to
 * Hiido, under the given user or the signed-in one. A failure of the SDK is logged and never
 * reaches the page.
 */
public class StatisticsReporter {

    private static final String TAG = "StatisticsReporter";

    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    protected StatisticsReporter() {
    }

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    public void report(long uid, String eventId, String label, Property property) {
        Logger.debug(TAG, "report %s %s", eventId, label);
        try {
            if (property == null) {
                HiidoSDK.a().a(uid, eventId, label);
            } else {
                HiidoSDK.a().a(uid, eventId, label, property);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "report %s failed", e, eventId);
        }
    }

    public void report(long uid, String eventId, String label) {
        report(uid, eventId, label, null);
    }

    public void report(String eventId, String label) {
        report(AuthManager.getInstance().getUserId(), eventId, label, null);
    }

    /**
     * An event without a label.
     */
    public void report(String eventId) {
        report(eventId, "");
    }

    public void reportEvent(long uid, String eventId, String label, Property property) {
        report(uid, eventId, label, property);
    }

    public void reportEvent(long uid, String eventId, String label) {
        report(uid, eventId, label, null);
    }

    public void reportEvent(String eventId, String label) {
        report(eventId, label);
    }

    public void reportEvent(String eventId) {
        report(eventId);
    }

    public void reportEventId(String eventId) {
        report(eventId);
    }

    public void reportAction(String eventId, String label) {
        report(eventId, label);
    }
}
