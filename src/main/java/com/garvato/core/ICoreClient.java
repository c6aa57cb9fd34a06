package com.garvato.core;

/**
 * Marker for the callback interfaces of the cores. CoreManager files a listener under each
 * interface extending this one that its class declares, and notifies it by method name.
 */
public interface ICoreClient {
}
