/*
 * Null-safe string comparison used to match perf types, and a cached check of whether the host app
 * is debuggable, which gates debug logging.
 */
package com.yy.mobile.perf.collect;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class PerfUtils {
	public static boolean isEqual(String text1, String text2) {
        return compareText(text1, text2, false);
    }
	
	 /**
	  * Two nulls count as equal, while one null against a non-null string does not.
	  */
	 public static boolean compareText(final String text1, final String text2, final boolean ignoreCase) {
        if (text1 != null && text2 != null) {
            if (ignoreCase) {
                return text1.equalsIgnoreCase(text2);
            } else {
                return text1.equals(text2);
            }
        }
        if (text1 == null && text2 == null) {
            return true;
        }

        return false;
    }
	 
	 private static volatile boolean debugFlag = false;
	 private static volatile boolean debugChecked = false;
	 
    /**
     * The flag is cached only after a successful read. Before AppContext has an application, or
     * when the read throws, the method returns false without caching, so a later call tries again.
     */
    public static boolean isDebug() {
        if (debugChecked) {
            return debugFlag;
        }

        final Application application = AppContext.getApplication();
        if (application == null) {
            return false;
        }

        try {
        	debugFlag = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        	debugChecked = true;
            return debugFlag;
        } catch (Exception e) {
        	return false;
        }
    }
}
