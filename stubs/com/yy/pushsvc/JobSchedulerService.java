// Stand-in for the YY push SDK (com.yy.pushsvc): the daily job PushMgr schedules; it makes sure
// the push service runs.
package com.yy.pushsvc;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.yy.pushsvc.util.PushLog;

public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        PushLog.inst().log("JobSchedulerService.onStartJob, start push service");
        try {
            startService(new Intent(this, PushService.class));
        } catch (RuntimeException e) {
            PushLog.inst().log("JobSchedulerService.onStartJob failed: " + e);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
