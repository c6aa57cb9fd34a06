// Stand-in for the YY push SDK (com.yy.pushsvc.sm): state of the push link when it is connected
// to the push server; PushService reaches that state only with a server, which this build lacks.
package com.yy.pushsvc.sm;

public class StateConnected {

    @Override
    public String toString() {
        return "StateConnected";
    }
}
