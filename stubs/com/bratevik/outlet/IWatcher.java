// Stand-in for the maker's session SDK (com.bratevik.outlet): what ILogin, ISession, ISvc and
// IReport deliver their events to, on the main looper. The app's handler manager implements it
// and passes each event to the handlers whose annotation names evt.eventType().
package com.bratevik.outlet;

public interface IWatcher {

    void onEvent(ProtoEvent evt);
}
