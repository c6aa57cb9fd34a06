/*
 * Builds download statistics records as string maps and sends each one to HiidoSDK under the
 * dldownload event. Every record carries res (2 for a duplicate, 1 for success, 0 for error), the
 * file name, a uid value and an optional dgroup. Success and error records also add the retry
 * count, the excex flag, the time elapsed since the task was created and error details taken from
 * the task's errorinfo list.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.DownloadRequestManager;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadStatsHelper {

    /**
     * A null file name drops the report. Here endTime is sent under the uid key, which the other
     * two reports fill with the caller's duration.
     */
    public static void reportDuplicateStats(String fileName, long endTime, String dgroup) {
        if (fileName == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>(12);
        int res = 2;
        map.put("res", String.valueOf(res));
        map.put("name", fileName);
        map.put("uid", String.valueOf(endTime));
        if (dgroup != null) {
            map.put("dgroup", dgroup);
        }
        sendStats(map);
    }

    public static void addDownloadSuccessStats(Context context, TaskBundle task, long duration, String dgroup) {
        if (task == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>(12);
        int res = 1;
        map.put("res", String.valueOf(res));
        map.put("name", task.getStringValue("filename"));
        map.put("net", String.valueOf(NetworkUtils.getNetworkType(context)));
        map.put("retry", String.valueOf(task.getIntValue("crtimes")));
        map.put("excex", DownloadRequestManager.isExcex() ? "1" : "0");
        // tust is the number of milliseconds since the ctime stamp that
        // DownloadTaskManager.createTask stores on the task.
        map.put("tust", String.valueOf(System.currentTimeMillis() - task.getLongValue("ctime")));

        // Only retried tasks add relativeinfo, which is the toString of every error entry whose
        // netc is "1", joined with no separator. With entries whose netc values are "1", "0" and
        // "1", the first and third are joined; if none match, the key is left out.
        if (task.getIntValue("crtimes") > 0) {
            Object errorInfo = task.getExtraMap().get("errorinfo");
            ArrayList<HashMap<String, String>> errorList = null;
            if (errorInfo instanceof ArrayList<?>) {
                errorList = (ArrayList<HashMap<String, String>>) errorInfo;
            }

            if (errorList != null) {
                StringBuilder relativeInfo = new StringBuilder();
                for (int i = 0; i < errorList.size(); i++) {
                    HashMap<String, String> errorEntry = errorList.get(i);
                    if (errorEntry != null && StringUtils.isEqual("1", errorEntry.get("netc"))) {
                        relativeInfo.append(errorEntry.toString());
                    }
                }

                if (relativeInfo.length() > 0) {
                    map.put("relativeinfo", relativeInfo.toString());
                }
            }
        }

        map.put("uid", String.valueOf(duration));
        if (dgroup != null) {
            map.put("dgroup", dgroup);
        }
        sendStats(map);
        if (!LogHelper.isTestEnv()) {
            LogHelper.debug("DownloadStatsHelper", "addDownloadSuccessStats :" + map.toString());
        }
    }

    public static void addDownloadErrorStats(Context context, TaskBundle task, long duration, String dgroup) {
        if (task == null) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        int res = 0;
        map.put("res", String.valueOf(res));
        map.put("name", task.getStringValue("filename"));
        map.put("retry", String.valueOf(task.getIntValue("crtimes")));
        map.put("excex", DownloadRequestManager.isExcex() ? "1" : "0");
        map.put("tust", String.valueOf(System.currentTimeMillis() - task.getLongValue("ctime")));

        Object errorInfo = task.getExtraMap().get("errorinfo");
        ArrayList<HashMap<String, String>> errorList = null;
        if (errorInfo instanceof ArrayList<?>) {
            errorList = (ArrayList<HashMap<String, String>>) errorInfo;
        }

        // The newest error entry is merged in whole, so any of its keys named res, name, retry or
        // tust replace the values set above. uid and dgroup are written afterwards and so override
        // the entry.
        if (errorList != null && errorList.size() > 0) {
            int index = errorList.size() - 1;
            HashMap<String, String> errorEntry = errorList.get(index);
            if (errorEntry != null) {
                map.putAll(errorEntry);
            }

            // Entries before the newest are joined into relativeinfo. With a single entry the
            // value is an empty string, but it is still sent.
            index = errorList.size() - 1;
            StringBuilder relativeInfo = new StringBuilder();
            for (int i = 0; i < index; i++) {
                errorEntry = errorList.get(i);
                if (errorEntry != null) {
                    relativeInfo.append(errorEntry.toString());
                }
            }
            map.put("relativeinfo", relativeInfo.toString());
        }

        map.put("uid", String.valueOf(duration));
        if (dgroup != null) {
            map.put("dgroup", dgroup);
        }
        sendStats(map);
        if (!LogHelper.isTestEnv()) {
            LogHelper.debug("DownloadStatsHelper", "addDownloadErrorStats :" + map.toString());
        }
    }

    private static void sendStats(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        StatisContent statisContent = new StatisContent();
        for (Map.Entry<String, String> e: map.entrySet()) {
            statisContent.put(e.getKey(), e.getValue());
        }
        // Any Throwable from the SDK is logged and swallowed, so a reporting failure does not
        // propagate to the download callbacks that triggered it.
        try {
            HiidoSDK.nus().nvt("dldownload", statisContent);
        } catch (Throwable e) {
            LogHelper.errorThrowable("DownloadStatsHelper HiidoSDK:", e);
        }

    }

}
