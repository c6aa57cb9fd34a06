/*
 * Keeps a map from protocol version to protocol class. Subclasses register versions in their
 * constructors, and isSupport answers by looking up that map.
 */
package com.garvato.core.im.gvpprotocol.handle;

import android.util.SparseArray;

import com.garvato.core.im.gvpprotocol.base.GvpProtocol;

public abstract class BaseGvpHandler<T extends GvpProtocol> implements GvpHandler {

    protected SparseArray<Class<T>> protocolMap = new SparseArray<Class<T>>();

    protected void registerProtocol(int version, Class<T> protocol) {
        // Negative versions and null classes are ignored silently; registering an existing version
        // replaces its class.
        if (version < 0 || protocol == null) {
            return;
        }
        protocolMap.put(version, protocol);
    }

    protected boolean isSupport(int version) {
        return protocolMap.indexOfKey(version) >= 0;
    }
}
