/*
 * Spaces out DbQueryCommand sends for each unique id: each id gets a counter holding a window
 * start and a count, and insertCommand either sends a command at once or delays it until the
 * window ends. The counters map is static, so all instances share it, while the limits belong to
 * each instance.
 */
package com.garvato.core.db;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * 基于时间的策略</br>
 * 如：在指定时间内最多允许多少次命令执行
 * 
 *
 */
public class TimeLimitedStrategy {
	/** 临界期限内最多允许的命令执行次数 */
	private int thresholdCount = 30;
	
	/** 临界期限大小（毫秒） */
	private long thresholdTime = 2000;
	
	private static SparseArray<CounterRobot> counters = new SparseArray<CounterRobot>();
	
	public TimeLimitedStrategy(){}
	
	/**
	 * Only the window length changes; the count limit stays at 30.
	 */
	public TimeLimitedStrategy(long thresholdTime){
		
		this.thresholdTime = thresholdTime;
	}
	
	public void insertCommand(DbQueryCommand command){
		
		if(command == null)return;
		
		CounterRobot robot = counters.get(command.getUniqueId());
		
		if(null == robot){
			// The first command for an id is sent at once, and its new counter starts the window
			// now with waitCount 0, so this command is not counted, unlike a reset, which counts
			// as 1.
			command.sendCommand(0);
			counters.put(command.getUniqueId(), new CounterRobot());
		}else{
			if(null == robot.command){
				robot.command = command;
			}
			
			long time = SystemClock.uptimeMillis();
			// For example, with 2000 ms, a window opened at 1000 resets for any command at 3000 or
			// later.
			boolean countResetFlag = time - robot.startTimestamp >= thresholdTime;
			
			if(countResetFlag){
				robot.startTimestamp = time;
				robot.waitCount = 1;
				command.sendCommand(0);
			}else{
				robot.waitCount ++ ;
				
				// Once waitCount reaches thresholdCount (30) within one window, a command waits
				// until the window ends; below that it is sent at once.
				if(robot.waitCount >= thresholdCount){
					
					// The delay is the time left in the window: with a start at 1000 and a current
					// time of 1500, this gives 2000 - 500 = 1500 ms.
					command.sendCommand(thresholdTime - (time - robot.startTimestamp));
				}else{
				    command.sendCommand(0);
				}
			}
		}
	}
	
	
	private static class CounterRobot{
		
		long startTimestamp = SystemClock.uptimeMillis();
		int waitCount = 0;
		DbCommand command;
	}
	
	
}
