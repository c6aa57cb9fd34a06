// Stand-in for the maker's session SDK (com.bratevik.outlet): results of com.bratevik.jni.YYSdk
// queries, as bytes the app unmarshalls.
package com.bratevik.outlet;

import java.util.ArrayList;
import java.util.List;

public class SessQuery {

    public static class SessMicInfo extends Marshallable {
        public List<Long> uids = new ArrayList<Long>();
    }
}
