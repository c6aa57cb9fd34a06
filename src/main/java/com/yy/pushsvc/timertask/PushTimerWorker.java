/*
 * Drives a set of periodic PushTimerTask objects from one chain of one-shot java.util.Timer
 * schedules. Each timer fire posts a message to mHandler, so onTimer and every task's run execute
 * on the Handler's thread rather than the Timer thread. onTimer runs each task whose own interval
 * has elapsed, then schedules the next fire. The next fire's delay is the smallest of six
 * countdown slots in TimerTaskExecuteNeedTime, one per known task class. Tasks join through
 * addTask from outside a run or addTaskInTask from inside one, and the screen-state methods reset
 * the keep-alive slot and reschedule while a wait is under way.
 */
package com.yy.pushsvc.timertask;

import android.app.AlarmManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class PushTimerWorker 
{
	private static final String ALARM_BROADCAST_ACTION = "com.yy.push.timer.alarm";
	private static final long 	TIMER_INTERVAL = 1000;
	private static final int 	HANDLER_FLAG = 123454321;
	/**
	 * Delay in ms last chosen for the pending fire; reCalculateAllTimerTasksExecuteNeedTime
	 * subtracts it from every slot as the time that has passed.
	 */
	private 	long 			TIMER_INTERVAL_FLAG = TIMER_INTERVAL;
	// slots: 0 send info to native, 1 state collection, 2 link keep alive,
	// 3 upload collected states, 4 check net access, 5 link monitor
	private 	long[] 			TimerTaskExecuteNeedTime = new long[6];
	/**
	 * Wall-clock ms at which onTimer last scheduled a fire;
	 * screenFromOnToOffReCalculateNextTimerPeriod uses it to take off the part of the wait already
	 * spent.
	 */
	private 	long 			TimerStartTime = 0;

	private 	PushService 	mPushService = null;
	private 	AlarmManager 	mAlarmManager = null;
	
	private 	ArrayList<PushTimerTask> mTaskList = new ArrayList<PushTimerTask>();	
	
	/**
	 * Tasks queued by addTaskInTask while onTimer may be iterating mTaskList; they are merged only
	 * at the end of a tick on which mTaskList is non-empty.
	 */
	private ArrayList<PushTimerTask> mTaskToAddList = new ArrayList<PushTimerTask>();
	/**
	 * Scratch list for one-shot tasks that ran this tick; removal waits until after the for-each
	 * loop, because removing from mTaskList during it would break the iterator.
	 */
	private ArrayList<PushTimerTask> mTaskToRemovedList = new ArrayList<PushTimerTask>();

    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * this worker; that thread runs onTimer and all tasks, while the Timer thread only sends the
     * message.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	if (msg != null)
        	{
        		onTimer(msg.what);
        	}
        }
    };
    
    private Timer 
    mTimer = new Timer();
    private TimerTask mTimerTask = new TimerTask()
    {
		@Override
		public void run()
		{
            Message message = mHandler.obtainMessage();
            message.what = HANDLER_FLAG;
            mHandler.sendMessage(message);
		}
    };
    
	/**
	 * Seeds each slot with its first countdown in ms; with slot 3 at 5000 as the smallest, the
	 * first fire after start comes in 5000 ms.
	 */
	public 
	PushTimerWorker(PushService pushService)
	{
		mPushService = pushService;
		
		TimerTaskExecuteNeedTime[0] 	= 60000L;
		TimerTaskExecuteNeedTime[1] 	= 60000L;
		TimerTaskExecuteNeedTime[2] 	= 30000L;
		TimerTaskExecuteNeedTime[3] 	= 5000L;
		TimerTaskExecuteNeedTime[4] 	= 1800000L;
		TimerTaskExecuteNeedTime[5] 	= 1800000L;
	}
	
	public void 
	start()
	{
		PushLog.inst().log("PushTimerWorker.start enter, sdk ver=" + Build.VERSION.SDK);

		TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
        
        PushLog.inst().log("PushTimerWorker.onTimer, FirstTimerPeriod = " + TIMER_INTERVAL_FLAG);
        // One-shot schedule: the chain continues only because onTimer schedules each following
        // fire.
        mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
	}
	
	public void 
	stop()
	{
		PushLog.inst().log("PushTimerWorker.stop enter");
	}
	
	private void 
	onTimer(int iHandle)
	{
		PushLog.inst().log("PushTimerWorker.onTimer, currentTimerPeriod is = " + TIMER_INTERVAL_FLAG);
		
        // Messages with any other what value are ignored.
        if (iHandle == HANDLER_FLAG && mTaskList != null)
        {
        	synchronized (mTaskList)
			{
                try
                {
                	if(mTaskList != null && mTaskList.size() > 0)
        			{
                		long currentTime = PushTimeCalculator.getCurrentTimeMillis();
                		if (mTaskToRemovedList != null)
                			mTaskToRemovedList.clear();
                		else
                			mTaskToRemovedList = new ArrayList<PushTimerTask>();
    					
        				for (PushTimerTask timerTask : mTaskList)
						{
        					// The 0.98 factor lets a task run slightly early, so timer drift does
        					// not push it to a later tick; a 30000 ms task runs once 29400 ms have
        					// passed since its last run.
        					if (timerTask != null
        							&& currentTime - timerTask.getLastActiveTime() >= timerTask.getInterval() * 0.98)
							{
        						// A throwing task is logged and still gets its last active time
        						// set, so it is retried only after a full interval and the loop
        						// goes on to the other tasks.
        						try
        						{
        							timerTask.run(mPushService);
        						}
        						catch (Exception e)
        						{
        							PushLog.inst().log("PushTimerWorker.onTimer, task=" + timerTask.getClass().getName() + " error: " + StringUtil.exception2String(e));
        						}
        						timerTask.setLastActiveTime(currentTime);        						
        						
        						if (!timerTask.getRepeat())
        						{
        							mTaskToRemovedList.add(timerTask);	
        						}
							}
        					else if (
        							null != timerTask &&
        							currentTime < timerTask.getLastActiveTime())
        					{
            					// The wall clock moved backwards; resetting the last active time
            					// to now keeps the task from waiting until the old, later time
            					// comes round again.
            					PushLog.inst().log("PushTimerWorker.onTimer, " + timerTask.getClass().getName() + " current time < last active time");
        						timerTask.setLastActiveTime(currentTime);						
        					}
						}
    					
    					for (PushTimerTask timerTask : mTaskToRemovedList) 
    					{
    						if (!mTaskList.remove(timerTask))
							{
    	                        PushLog.inst().log("PushTimerWorker.onTimer, remove task=" + timerTask.getClass().getName() + " failed");
							}
						}
    					mTaskToRemovedList.clear();
    					
    					// Tasks queued by addTaskInTask during the loop above join mTaskList here,
    					// after iteration has ended.
    					for (PushTimerTask timerTask : mTaskToAddList) 
    					{
    						if (!mTaskList.add(timerTask))
							{
    	                        PushLog.inst().log("PushTimerWorker.onTimer, add task=" + timerTask.getClass().getName() + " failed");
							}
						}
    					mTaskToAddList.clear();
        			}
                	
                	// A TimerTask that has been scheduled cannot be scheduled again, so each fire
                	// needs a fresh instance.
                	mTimerTask = new TimerTask()
                    {
                		@Override
                		public void run()
                		{
                            Message message = mHandler.obtainMessage();
                            message.what = HANDLER_FLAG;
                            mHandler.sendMessage(message);
                		}
                    };					
            		
        			// Order matters: the slots are counted down by the old period that just
        			// elapsed before the new minimum is taken. With slots
        			// {60000,60000,30000,5000,1800000,1800000} and period 5000 they become
        			// {55000,55000,25000,slot 3's task interval,1795000,1795000}.
        			reCalculateAllTimerTasksExecuteNeedTime();
            		TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();       		
           	
                    // Reached even when mTaskList is empty, so the chain of fires keeps going with
                    // no tasks registered.
                    mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
                	
                    TimerStartTime = PushTimeCalculator.getCurrentTimeMillis();
				}
				catch (Exception e)
				{
                    PushLog.inst().log("PushTimerWorker.onTimer, error: " + StringUtil.exception2String(e));
				}
			}
        }
        
		return;	
	}
	
	public void 
	addTask(PushTimerTask task)
	{
		if (task == null || mTaskList == null)
			return;
		
        PushLog.inst().log("PushTimerWorker.addTask enter, task=" + task.getClass().getName() 
                                        + ", interval=" + task.getInterval() + ", repeat=" + task.getRepeat());
		synchronized (mTaskList)
		{
			if (mTaskList != null)
			{
				// Last active time starts at now, so the task first runs about one interval after
				// being added, not at the next tick.
				task.setLastActiveTime(PushTimeCalculator.getCurrentTimeMillis());
				mTaskList.add(task);
			}
		}
	}
	
	/**
	 * For use from inside a task's run: adding straight to mTaskList during onTimer's for-each
	 * loop would break that iterator, so the task waits in mTaskToAddList until the loop ends.
	 */
	public void 
	addTaskInTask(PushTimerTask task)
	{
		if (task == null || mTaskToAddList == null)
			return;
		
        PushLog.inst().log("PushTimerWorker.addTaskInTask enter, task=" + task.getClass().getName() 
                                        + ", interval=" + task.getInterval() + ", repeat=" + task.getRepeat());
		synchronized (mTaskToAddList)
		{
			if (mTaskToAddList != null)
			{
				task.setLastActiveTime(PushTimeCalculator.getCurrentTimeMillis());
				mTaskToAddList.add(task);
			}
		}
	}
	
	/**
	 * Matches by fully qualified class name, so every instance of that class is removed.
	 */
	public void
	removeThisKindOfTask(String taskName)
	{
		PushLog.inst().log("PushTimerWorker.removeThisKindOfTask enter, task=" + taskName);
		if (taskName == null || mTaskList == null)
			return;

		synchronized (mTaskList)
		{
			if (mTaskList != null)
			{
        		final Iterator<PushTimerTask> iter = mTaskList.iterator();
        		while (iter.hasNext())
        		{
            		PushTimerTask timerTask = iter.next();
            		if (null != timerTask && 
            				timerTask.getClass().getName().equals(taskName))
            		{
                		PushLog.inst().log("PushTimerWorker.removeThisKindOfTask do remove");
            			iter.remove();
            		}
        		}
			}
		}
	}
	
	public boolean
	hasThisKindOfTask(String taskName)
	{
		if (taskName == null)
			return false;
		
		synchronized (mTaskList)
		{
        	for (PushTimerTask timerTask : mTaskList)
			{
        		if (null != timerTask && timerTask.getClass().getName().equals(taskName))
				{
					return true;
				}		
			}
		}
		
		return false;
	}
	
	/**
	 * True only if a different instance of the same class is present; the given task itself is
	 * skipped by reference comparison.
	 */
	public boolean 
	hasThisKindOfTaskNotMyself(PushTimerTask task)
	{
		if (task == null)
			return false;
		
		synchronized (mTaskList)
		{
        	for (PushTimerTask timerTask : mTaskList)
			{
				if (null != timerTask && 
						timerTask.getClass().getName().equals(task.getClass().getName()) &&
						timerTask != task)
				{
					return true;
				}		
			}
		}
		
		return false;
	}
	
	public void 
	screenOffReceivePongReCalculateNextTimerPeriod(long nextPongPeriod)
	{ 
        // The pending fire is cancelled and replaced, since a cancelled TimerTask cannot be
        // scheduled again.
        mTimerTask.cancel();
    	
        mTimerTask = new TimerTask()
        {
    		@Override
    		public void run()
    		{
                Message message = mHandler.obtainMessage();
                message.what = HANDLER_FLAG;
                mHandler.sendMessage(message);
    		}
        };
        
    	// Slot 2 counts down to the keep-alive task, so the next fire comes no later than
    	// nextPongPeriod ms from now.
    	TimerTaskExecuteNeedTime[2] = 
    																nextPongPeriod; 
		TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
		
        mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
        
		// The keep-alive task's own interval changes too, or its 0.98 check in onTimer would still
		// use the old interval.
		for (PushTimerTask timerTask : mTaskList)
		{
			if (null != timerTask && 
					timerTask.getClass().getName().equals("com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask"))
			{
				timerTask.setInterval(nextPongPeriod);	
			}		
		}
		
		return;
	}
	
	public void 
	screenFromOnToOffReCalculateNextTimerPeriod(long nextPongPeriod)
	{
		long lUsedTheTimer = 0;
		
        mTimerTask.cancel();
    	
        mTimerTask = new TimerTask()
        {
    		@Override
    		public void run()
    		{
                Message message = mHandler.obtainMessage();
                message.what = HANDLER_FLAG;
                mHandler.sendMessage(message);
    		}
        };
        
        final long currentTimeMillis = PushTimeCalculator.getCurrentTimeMillis();

        // Equality means slot 2 holds exactly the keep-alive task's full interval, and then it
        // simply takes nextPongPeriod. Otherwise, with interval 30000, nextPongPeriod 180000 and
        // current period 5000, the slot becomes 180000 - 30000 + 5000 = 155000.
        if (TimerTaskExecuteNeedTime[2] 
           == 
           getCurrentTimerTaskInterval(2, mTaskList))
        {
        	TimerTaskExecuteNeedTime[2] = 
        																		nextPongPeriod;
        }
        else
        {
        	TimerTaskExecuteNeedTime[2] = 
        																		nextPongPeriod 
        																		- 
        																		getCurrentTimerTaskInterval(2, mTaskList)
        																		+
        																		TIMER_INTERVAL_FLAG;
        }
        
		TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
		
		// A negative difference means the clock went backwards, so the full period is used.
		if ((currentTimeMillis - TimerStartTime) >= 0)
		{
			// Time already spent waiting, rounded down to whole seconds, is taken off the new
			// period: a period of 5000 with 2300 ms elapsed gives a delay of 5000 - 2000 = 3000
			// ms.
			if ((TIMER_INTERVAL_FLAG - ((currentTimeMillis - TimerStartTime) / 1000 * 1000)) > 0)
			{
				mTimer.schedule(mTimerTask, (TIMER_INTERVAL_FLAG - ((currentTimeMillis - TimerStartTime) / 1000 * 1000)));
			}
			else
			{
				// If the whole new period has already passed, the full period is scheduled and the
				// case is logged.
				lUsedTheTimer = currentTimeMillis - TimerStartTime;
				
				mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
				
				PushLog.inst().log("PushTimerWorker.screenFromOnToOffReCalculateNextTimerPeriod, TimerStartTime is calculated, but would not happen this, usedtime = " 
	                    															+ lUsedTheTimer + ", TIMER_INTERVAL_FLAG = " + TIMER_INTERVAL_FLAG);
			}
		}
		else
		{
			mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
		}
        
		for (PushTimerTask timerTask : mTaskList)
		{
			if (null != timerTask && 
					timerTask.getClass().getName().equals("com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask"))
			{
				timerTask.setInterval(nextPongPeriod);	
			}		
		}
		
		return;
	}
	

	public long 
	calculateRealTimerPeriod()
	{
		// 1800000 ms is the upper bound on the delay; the constructor's seeds give min(60000,
		// 60000, 30000, 5000, 1800000, 1800000) = 5000.
		long FirstTimerPeriod = 1800000L;
		
		for (int i = 0; i < 6; i++)
		{
			if (TimerTaskExecuteNeedTime[i] < FirstTimerPeriod)
			{
				FirstTimerPeriod = TimerTaskExecuteNeedTime[i];
			}
		}
		
		return FirstTimerPeriod;
	}
	
	public void 
	reCalculateAllTimerTasksExecuteNeedTime()
	{
    	for (int i = 0; i < 6; i++)
		{								
			// Slots that reach zero or below are due this tick and restart from their task's
			// current interval.
			TimerTaskExecuteNeedTime[i] -= TIMER_INTERVAL_FLAG;
			
			if (TimerTaskExecuteNeedTime[i] <= 0)
			{
				TimerTaskExecuteNeedTime[i] = getCurrentTimerTaskInterval(i, mTaskList);
			}
		}
    	
    	return;
	}
	
	public long 
	getCurrentTimerTaskInterval(int taskTypeIndex, ArrayList<PushTimerTask> taskList)
	{
		// Slot indexes map to fixed class names, and when several tasks share a class the last one
		// in the list wins. A slot with no matching task falls back to TIMER_INTERVAL, 1000 ms,
		// which then becomes the minimum and makes the worker fire every second.
		long lCurrentInterval = TIMER_INTERVAL;
		
		for (PushTimerTask timerTask : taskList)
		{
			if (taskTypeIndex == 0
					&&
					null != timerTask && 
					timerTask.getClass().getName().equals("com.yy.pushsvc.timertask.PushSendInfoToNativeTimerTask"))
			{
				lCurrentInterval = timerTask.getInterval();	
			}	
			else if (taskTypeIndex == 1
					&&
					null != timerTask && 
					timerTask.getClass().getName().equals("com.yy.pushsvc.timertask.PushStateCollectionTimerTask"))
			{
				lCurrentInterval = timerTask.getInterval();	
			}		
			else if (taskTypeIndex == 2
					&&
					null != timerTask && 
					timerTask.getClass().getName().equals("com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask"))
			{
				lCurrentInterval = timerTask.getInterval();	
			}		
			else if (taskTypeIndex == 3
					&&
					null != timerTask && 
					timerTask.getClass().getName().equals("com.yy.pushsvc.timertask.PushUploadCollectedStatesTimerTask"))
			{
				lCurrentInterval = timerTask.getInterval();	
			}		
			else if (taskTypeIndex == 4
					&&
					null != timerTask && 
					timerTask.getClass().getName().equals("com.yy.pushsvc.timertask.PushCheckNetAccessTimerTask"))
			{
				lCurrentInterval = timerTask.getInterval();	
			}		
			else if (taskTypeIndex == 5
					&&
					null != timerTask && 
					timerTask.getClass().getName().equals("com.yy.pushsvc.timertask.PushLinkMonitorTimerTask"))
			{
				lCurrentInterval = timerTask.getInterval();	
			}		
		}
		
		return lCurrentInterval;
	}	
}
