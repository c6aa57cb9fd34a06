/*
 * Finds a process by exact name among the running app processes the system reports, and gives its
 * process id and total PSS in kilobytes. A null context, service or process list falls through to
 * "not running".
 */
package com.yy.mobile.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.List;

/**
 * 进程内存信息。
 */
public class ProcessMemoryUtil {

    /**
     * "pid=.. pss=..KB" of the running process of this name, "not running" when there is none.
     */
    public static String getMemoryInfo(Context context, String processName) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(processName)) {
                    Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(new int[]{info.pid});
                    // An absent or empty memory result prints pss=0KB instead of failing.
                    int pss = memory == null || memory.length == 0 ? 0 : memory[0].getTotalPss();
                    return "pid=" + info.pid + " pss=" + pss + "KB";
                }
            }
        }
        return "not running";
    }
}
