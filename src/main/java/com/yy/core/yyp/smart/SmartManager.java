package com.yy.core.yyp.smart;

import com.yy.common.mLog.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Keeps the pending smart-protocol requests of a screen under the screen's tag, so the screen can
 * drop their answers when it goes away.
 */
public class SmartManager {

    private static final String TAG = "SmartManager";

    private static final SmartManager INSTANCE = new SmartManager();

    private final Map<String, List<Disposable>> pending = new HashMap<>();

    public static SmartManager getInstance() {
        return INSTANCE;
    }

    private SmartManager() {
    }

    /**
     * Keeps a request waiting for its answer under tag.
     */
    public synchronized void add(String tag, Disposable request) {
        List<Disposable> requests = pending.get(tag);
        if (requests == null) {
            requests = new ArrayList<>();
            pending.put(tag, requests);
        }
        requests.add(request);
    }

    /**
     * Drops every request kept under tag; their answers are no longer delivered.
     */
    public synchronized void cancel(String tag) {
        List<Disposable> requests = pending.remove(tag);
        if (requests == null) {
            return;
        }
        for (Disposable request : requests) {
            if (!request.isDisposed()) {
                request.dispose();
            }
        }
        Logger.info(TAG, "cancel " + requests.size() + " request(s) of " + tag);
    }
}
