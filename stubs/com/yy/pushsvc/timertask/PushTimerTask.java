// Stand-in for the YY push SDK (com.yy.pushsvc.timertask): a task PushTimerWorker runs every interval ms
// (once when not repeating).
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;

public abstract class PushTimerTask {
    private long interval;
    private final boolean repeat;
    private long lastActiveTime;

    public PushTimerTask(long interval, boolean repeat) {
        this.interval = interval;
        this.repeat = repeat;
    }

    public abstract void run(PushService pushService);

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean getRepeat() {
        return repeat;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long time) {
        lastActiveTime = time;
    }
}
