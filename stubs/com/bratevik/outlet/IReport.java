// Stand-in for the maker's session SDK (com.bratevik.outlet): the report module; its watchers get
// ReportEvent.ETReportTimeout for requests the server left unanswered.
package com.bratevik.outlet;

public interface IReport {

    void watch(IWatcher watcher);
}
