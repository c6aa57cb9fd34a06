/*
 * Reports device memory. Total RAM is parsed in megabytes from the MemTotal line of /proc/meminfo
 * and cached in a static field, and available memory is queried from ActivityManager. Failures are
 * swallowed, so total comes back as 0 and available as -1.
 */
package com.tencent.smtt.sdk;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemMemory {
	
	private static int cachedTotalMemoryMb = 0;

	public static int lowMemoryThresholdMb = 600;

	private static final String PROC_MEMINFO = "/proc/meminfo";
	private static final String PROC_MEMTOTAL_TAG = "MemTotal:";		  

	/**
	 * 获取总内存大小
	 *
	 * @return 返回内存大小，单位Mo
	 */
	public static int getTotalMemoryMb() {
		// Only a positive result short-circuits, so after a failed read (cached as 0) each later
		// call reads the file again.
		if(cachedTotalMemoryMb > 0) {
			return cachedTotalMemoryMb;
		}

	    int total = 0;
	    BufferedReader bufReader = null;

	    try {
	        FileReader fileReader = new FileReader(PROC_MEMINFO);
	        bufReader = new BufferedReader(fileReader, 8192);

	        String line = "";
	        while ((line = bufReader.readLine()) != null) {
	            if (-1 != line.indexOf(PROC_MEMTOTAL_TAG)) {
	            	String totalMemoryStr = line.substring(line.indexOf(PROC_MEMTOTAL_TAG) + PROC_MEMTOTAL_TAG.length()).trim();

					// The value is given in kB. For "MemTotal:  3869524 kB" the digits before 'k'
					// are 3869524, and integer division by 1024 yields 3778 MB.
					if (totalMemoryStr != null && totalMemoryStr.length() != 0 && totalMemoryStr.contains("k")) {
						if (-1 != totalMemoryStr.indexOf("k")) {
							int totalKb = Integer.parseInt((totalMemoryStr.substring(0, totalMemoryStr.indexOf("k"))).trim());
							total = totalKb / 1024;
						}
					}
	                // Stops at the first MemTotal line even when its value could not be parsed,
	                // which leaves total at 0.
	                break;
	            }
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (Throwable e) {
	        e.printStackTrace();
	    } finally {
	        if (bufReader != null) {
	            try {
	                bufReader.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    cachedTotalMemoryMb = total;
	    return cachedTotalMemoryMb;
	}

	public static long getAvailableMemory(Context context) {
	    // 获取android当前可用内存大小
	    try {
	    	ActivityManager am  = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mInfo);
			return mInfo.availMem;
	    }catch (Throwable e) {
			e.printStackTrace();
		}
		// Returned when the service lookup or query throws; on success the value is availMem, in
		// bytes.
		return -1;
	} 
	
}
