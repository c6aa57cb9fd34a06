// Stand-in for the maker's session SDK: the watchers of one module; events reach them on the main
// looper, in the order the server gave them.
package com.bratevik.protomgr;

import android.os.Handler;
import android.os.Looper;

import com.bratevik.outlet.IWatcher;
import com.bratevik.outlet.ProtoEvent;

import java.util.concurrent.CopyOnWriteArrayList;

public class Watchers {

    private final CopyOnWriteArrayList<IWatcher> mWatchers = new CopyOnWriteArrayList<IWatcher>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public void add(IWatcher watcher) {
        if (watcher != null) {
            mWatchers.addIfAbsent(watcher);
        }
    }

    public void post(final ProtoEvent evt) {
        for (final IWatcher w : mWatchers) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    w.onEvent(evt);
                }
            });
        }
    }
}
