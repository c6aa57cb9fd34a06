/*
 * Queues an HTTP message on each run and, only when the device is on Wi-Fi, asks HttpTaskMgr to
 * handle its queued tasks and records the run time under PushCmdUploadLog.
 */
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.HttpTaskMgr;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

public class PushUploadLogTimerTask extends PushTimerTask 
{
	public PushUploadLogTimerTask(long interval, boolean bRepeat)
	{
		super(interval, bRepeat);
	}

	@Override
	public void 
	run(PushService pushService)
	{		
		// post msg
        final PushMessage httpPushMsg = new PushMessage();
        // The message is queued before the network check, so runs off Wi-Fi still add to the queue
        // that a later Wi-Fi run passes to handleTasks.
        httpPushMsg.msgType = 10000;
        httpPushMsg.msgBody = null;
		HttpTaskMgr.instance().addTask(httpPushMsg);

		// wifi or not
		final NetUtil.ENetworkState netSState = NetUtil.getNetworkState(pushService);
		if (netSState != NetUtil.ENetworkState.WIFI) 
        {
			PushLog.inst().log("PushUploadLogTimerTask.run, not wifi now");
			return;
		}
		PushLog.inst().log("PushUploadLogTimerTask.run, wifi now");
		
		HttpTaskMgr.instance().handleTasks();
		
        // The time is stored only after a Wi-Fi run, so it marks the last run made on Wi-Fi.
        final long lCurrentTimeSecond = PushTimeCalculator.getCurrentTimeSecond();
        pushService.getDB().updateCmdTimeTable( "PushCmdUploadLog",
        														lCurrentTimeSecond, 
        														lCurrentTimeSecond);
	}
}
