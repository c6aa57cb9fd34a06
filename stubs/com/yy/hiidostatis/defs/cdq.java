// Stand-in for the Hiido statistics SDK (obfuscated build): a separate stats instance
// (tak init, tav uid, tbp/tbo events); events are recorded through HiidoSDK.
package com.yy.hiidostatis.defs;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.cdn;
import com.yy.hiidostatis.defs.obj.Property;

public class cdq {
    private cdn config;
    private long uid;

    public void tak(Context context, cdn config) {
        this.config = config;
    }

    public void tav(long uid) {
        this.uid = uid;
    }

    public void tbp(long sessionId, String eventId, String label, Property property) {
        HiidoSDK.instance().a(uid, eventId, label + " session=" + sessionId + " " + config, property);
    }

    public void tbo(long sessionId, String eventId, String label) {
        HiidoSDK.instance().a(uid, eventId, label + " session=" + sessionId + " " + config);
    }
}
