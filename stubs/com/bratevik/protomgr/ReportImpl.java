// Stand-in for the maker's session SDK: the report module; requests the server leaves unanswered
// are reported to its watchers as ETReportTimeout.
package com.bratevik.protomgr;

import com.bratevik.outlet.IReport;
import com.bratevik.outlet.IWatcher;
import com.bratevik.outlet.ProtoReq;
import com.bratevik.outlet.ReportEvent;

public class ReportImpl implements IReport {

    private final Watchers mWatchers = new Watchers();

    @Override
    public void watch(IWatcher watcher) {
        mWatchers.add(watcher);
    }

    public void timeout(ProtoReq req) {
        ReportEvent.ETReportTimeout evt = new ReportEvent.ETReportTimeout();
        evt.context = req.getCtx();
        evt.setCtx(req.getCtx());
        mWatchers.post(evt);
    }
}
