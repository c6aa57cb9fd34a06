// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.utils): records which SDK entry points ran
// (the SDK reports them with its statistics); kept as counts in memory here.
package com.tencent.smtt.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CallTracer {
    private static final Map<String, Integer> sCalls = new HashMap<String, Integer>();

    public static synchronized void trace(String name, Context context) {
        Integer n = sCalls.get(name);
        sCalls.put(name, n == null ? 1 : n + 1);
    }
}
