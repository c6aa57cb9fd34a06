// Stand-in for the norletix media SDK (com.norletix.video): events the media module exchanges with
// the signal module, packed like the session SDK's events (com.bratevik.outlet.Marshallable).
package com.norletix.video;

import com.bratevik.outlet.Marshallable;

public class MediaEvent {

    /** Media-to-signal ping; the signal side echoes it back in ETLoginPingSdkWithDataBinRes.binData. */
    public static class METMedia2SignalPing extends Marshallable {
        /** Stamp the media side put in the ping, matched against its answer. */
        public int stamp;
    }
}
