/*
 * Measures CPU use from /proc/stat for the cpu perf type. Each monitor reads jiffy totals on its
 * own serial executor. start takes a baseline snapshot, stop takes a second one and reports the
 * busy share of the jiffies between them, and watch reports the busy share from a single
 * cumulative read. Since start and stop post to the same serial executor, the baseline is read
 * before the stop read runs. finish sets the shared flag, which suppresses a pending stop report
 * and aborts a read in progress.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.collect.PerfConstants.PerfTypes;
import com.yy.mobile.perf.collect.PerfUtils;
import com.yy.mobile.perf.executor.SerialExecutor;
import com.yy.mobile.perf.executor.PerfTaskExecutor;
import com.yy.mobile.perf.executor.PerfTaskExecutor.TaggedRunnable;
import com.yy.mobile.perf.log.PerfLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CpuController extends ControllerBase {
	public CpuController(MonitorListener listener) {
		super(PerfTypes.CPU_TYPE, listener);
	}

	@Override
	public MonitorBase createMonitor(String key,
			HashMap<String, String> config) {
		return new CpuMonitor(key, config);
	}
	
	private static class CpuMonitor extends MonitorBase{
		private volatile  SerialExecutor executor;
		private volatile  CpuSnapshot lastSnapshot;
		
		public CpuMonitor(String key, HashMap<String, String> config) {
			super(key, config);
		}
		
		/**
		 * Created on first use. start, stop and watch all post through this one executor, so their
		 * tasks run in the order they were posted.
		 */
		private SerialExecutor getExecutor(){
			if(executor == null){
				executor = PerfTaskExecutor.getInstance().newSerialExecutor();
			}
			return executor;
		}

		@Override
		public void start() {
			// Clearing the flag lets a monitor that was finished earlier run and report again.
			finished = false;
			PerfLog.debug("lllllllll", "start1!");
			getExecutor().postDelayed(new TaggedRunnable() {				
				@Override
				public void run() {
					PerfLog.debug("lllllllll", "start2!");
					lastSnapshot = readCpuSnapshot();
				}
			}, 0);
			
		}

		@Override
		public void stop() {
			// Once finished, stop posts nothing, so no onStopped follows the onFinished.
			if(finished){
				return;
			}
			
			getExecutor().postDelayed(new TaggedRunnable() {				
				@Override
				public void run() {
					// Checked again on the worker thread, because finish may run between posting
					// and running.
					if(finished){
						return;
					}
					
					CpuSnapshot snapshot = readCpuSnapshot();
					
					int usp = -1;
					HashMap<String, String> result = null;
					
					if(lastSnapshot != null && snapshot != null){
						//计算cpu使用占比
						if(lastSnapshot.totalJiffies > 0 && snapshot.totalJiffies > 0 && snapshot.totalJiffies != lastSnapshot.totalJiffies){
							// Busy jiffies are total minus idle. For example, a baseline of 1000
							// total and 800 idle (busy 200) against a later 1400 total and 1100
							// idle (busy 300) gives (300-200)*100/400 = 25.
							usp = (int) (((snapshot.totalJiffies - snapshot.idleJiffies) - (lastSnapshot.totalJiffies - lastSnapshot.idleJiffies)) * 100/ (snapshot.totalJiffies - lastSnapshot.totalJiffies));
						}
						
						// A result is built whenever both snapshots exist, even when usp is -1. A
						// missing snapshot leaves the result null, which reportStat skips.
						result = new HashMap<String, String>(1);
						result.put("usp", String.valueOf(usp));
					}
					
					// Finished is checked after the read too, so a finish during the read stops
					// the report.
					if(stateListener != null && !finished){
						stateListener.onStopped(key, config, result);
					}
				}
			}, 0);
		}

		@Override
		public void watch() {
			getExecutor().postDelayed(new TaggedRunnable() {
				@Override
				public void run() {
					CpuSnapshot snapshot = readCpuSnapshot();
					
					// A null snapshot means the read was aborted by finish; the watch still
					// reports, with a null result.
					if(snapshot == null){
						if(resultListener != null){
							resultListener.onResult(key, config, null);
						}
						return;
					}
					
					int usp = -1;
					if(snapshot.totalJiffies > 0){
						// For example, 5000 total and 4000 idle gives (1000*100)/5000 = 20.
						usp = (int) (((snapshot.totalJiffies - snapshot.idleJiffies) * 100)/ snapshot.totalJiffies);
					}
					HashMap<String, String> result = new HashMap<String, String>(1);
					result.put("usp", String.valueOf(usp));
					
					if(resultListener != null){
						resultListener.onResult(key, config, result);
					}
				}
			}, 0);
		}
		
		private static class CpuSnapshot{
			long totalJiffies;
			long idleJiffies;
			int cpuCount;
		}
		
		/**
		 * Sums the numbers of every line that starts with cpu. It returns null only when finish
		 * interrupts the read. On an IOException it returns the partial sums, which may be zero,
		 * and callers then treat zero totals as -1.
		 */
		public CpuSnapshot readCpuSnapshot(){
			CpuSnapshot snapshot = new CpuSnapshot();
			
			BufferedReader reader = null;
			Pattern aPattern = null;
			Matcher aMatcher = null;
			try {
				// A space must come before the digits, so the number in a cpuN label is not
				// matched and only the counters are.
				aPattern = Pattern.compile( " [0-9]+" );
				
				reader = new BufferedReader(new FileReader("/proc/stat"), 8192);
				int jiffIndex = 0;
				String jiffString;
				do {
					jiffString = reader.readLine();
					if (jiffString == null) {
						break;
					}
					
					//如果被打断了，就直接返回
					if(finished){
						snapshot = null;
						break;
					}
					
					// The aggregate cpu line and each per-core cpuN line all match, so cpuCount
					// includes the aggregate line. Both totals add up the values of all matching
					// lines.
					if (jiffString.toLowerCase().startsWith("cpu")) {
						long jiff = 0;
						snapshot.cpuCount++;
						
						aMatcher = aPattern.matcher(jiffString);
						
						jiffIndex = 0;
						while (aMatcher.find()) {
							try {
								jiff = Long.parseLong(aMatcher.group(0).trim());
								snapshot.totalJiffies += jiff;
								// The fourth counter on each line, index 3, is idle in /proc/stat
								// field order. Every counter, idle included, also goes into the
								// total.
								switch (jiffIndex) {
								case 3:
									//idle
									snapshot.idleJiffies += jiff;
									break;

								default:
									break;
								}
								jiffIndex++;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				} while (true);
			} catch (IOException e) {
				PerfLog.debug("CPUController", "get CPU info error:", e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						PerfLog.debug("CPUController", "get CPU info error2:", e);
					}
				}
			}
			
			if(PerfUtils.isDebug()){
				if(snapshot != null)
					PerfLog.debug("CpuController", "totalJiffies:" + snapshot.totalJiffies + " totalIdle:" + snapshot.idleJiffies + " cpunum:" + snapshot.cpuCount);
			}
			
			return snapshot;
		}
	}
}
