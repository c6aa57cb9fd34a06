/*
 * Keeps observer sets per countersign behind one lock on the map. Each observer sits under at most
 * one countersign: register first removes it from every set, then adds it under the new key.
 * unregister drops the whole set for a countersign.
 */
package com.garvato.core.sociaty.team;

import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TeamStatusObservableImpl<T extends TeamStatusObserver> implements TeamStatusObservable<T> {

    /**
     * Every method synchronizes on this map, since HashMap itself has no locking.
     */
    private final Map<String, Set<T>> observbers = new HashMap<String, Set<T>>();

    @Override
    public void notifyChanged(String countersign, int status) {
        synchronized (observbers) {
            Set<T> group = observbers.get(countersign);
            if (!CollectionUtils.isEmpty(group)) {
                for (T obs : group) {
                    // Callbacks run while the lock is held, so other threads calling register or
                    // unregister wait until every callback has returned.
                    obs.onChanged(countersign, status);
                }
            }
        }
    }

    @Override
    public void register(T observer, String countersign) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        // Removal from other keys happens in its own synchronized block before the add. Sets
        // emptied by this removal stay in the map.
        unregisterExist(observer);
        synchronized (observbers) {
            if (!observbers.containsKey(countersign)) {
                observbers.put(countersign, new HashSet<T>());
            }
            observbers.get(countersign).add(observer);

        }
    }

    @Override
    public void unregister(String countersign) {
        // An empty countersign throws rather than being ignored.
        if (StringUtils.isEmpty(countersign)) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observbers) {
            observbers.remove(countersign);
        }
    }

    @Override
    public void unregisterAll() {
        synchronized (observbers) {
            observbers.clear();
        }
    }

    private void unregisterExist(T observer) {
        synchronized (observbers) {
            for (Map.Entry<String, Set<T>> entry : observbers.entrySet()) {
                Set<T> value = entry.getValue();
                if (!CollectionUtils.isEmpty(value)) {
                    // Set.remove returns whether the observer was found under this key, and that
                    // result is logged.
                    Logger2.info(this, "unregisterExist result:%b", value.remove(observer));
                }
            }
        }
    }
}
