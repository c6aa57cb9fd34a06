/*
 * Decides on each run whether collected push states are due for upload, judged by the last time
 * stored in the database under PushCmdUploadCollectionInfo. It then adjusts its own interval so
 * the timer worker wakes it at the right moment: 300000 ms while not yet due, otherwise the
 * effective interval.
 */
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushConfigHelper;
import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

public class PushUploadCollectedStatesTimerTask extends PushTimerTask 
{
	public static final int INTERVAL_BEFORE_FIRST_UPLOAD =  300000;
	public static final int INTERVAL_PER_DAY              = 3600000;

	public PushUploadCollectedStatesTimerTask(long interval, boolean bRepeat)
	{
		super(interval, bRepeat);
	}

	@Override
	public void 
	run(PushService pushService)
	{
		final PushDBHelper.PushCmdTime pushCmdTime = pushService.getDB().getCmdTime(
												"PushCmdUploadCollectionInfo");
		final long lIntervalFromServer = PushConfigHelper.getInstance().getIntervalOfReportingCollectionStates();
		// The effective interval is the server value only when it exceeds 3600000 ms; a smaller or
		// zero server value leaves 3600000.
		final long lIntervalCalculated = (lIntervalFromServer > INTERVAL_PER_DAY 
                                            ? lIntervalFromServer : INTERVAL_PER_DAY);

		if(lIntervalFromServer > INTERVAL_PER_DAY)
        {
			PushLog.inst().log("PushUploadCollectedStatesTimerTask.run has config interval="+lIntervalFromServer);
            setInterval(lIntervalFromServer);
        }

		if(pushCmdTime != null)
		{
			long lLastUploadTime   = pushCmdTime.mTime; 
			long lCurrentTimeSecond= PushTimeCalculator.getCurrentTimeSecond();

			// Times here are in seconds: with 3600000 ms the threshold is 3600 * 0.98 = 3528 s
			// since the stored time.
			if((lCurrentTimeSecond - lLastUploadTime) > (lIntervalCalculated/1000)*0.98)
			{

			    if(pushService.getState() instanceof StateConnected)
                {
                    PushLog.inst().log("PushUploadCollectedStatesTimerTask.run should upload now");
                    pushService.uploadPushStatesToServer();
                    pushService.resetRTT();
                }
                else
                {
                    PushLog.inst().log("PushUploadCollectedStatesTimerTask.run should upload now, but tcp is not connected now.");
                }

				// The interval resets whether or not the upload happened, so a run while not
				// connected is retried only a full interval later.
				setInterval(lIntervalCalculated);
			}
			else
			{
				PushLog.inst().log("PushUploadCollectedStatesTimerTask.run should not upload now, lastUploadTime="+lLastUploadTime);
				setInterval(INTERVAL_BEFORE_FIRST_UPLOAD);
			}
		}
		else
		{
			PushLog.inst().log("PushUploadCollectedStatesTimerTask.run never upload before, will delay="+INTERVAL_PER_DAY);
			setInterval(lIntervalCalculated);

			// With no stored record, the current time is written as the start, so the first upload
			// waits at least one full interval.
			final long lCurrentTimeSecond = PushTimeCalculator.getCurrentTimeSecond();

			pushService.getDB().updateCmdTimeTable(  "PushCmdUploadCollectionInfo"
					, lCurrentTimeSecond
					, lCurrentTimeSecond
			);
		}
	}
}
