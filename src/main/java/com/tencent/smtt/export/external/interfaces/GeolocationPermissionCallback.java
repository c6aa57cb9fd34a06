/*
 * Single-method callback given an origin plus allow and remember flags.
 */
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionCallback {
    // allow, remember
    public void invoke(String origin, boolean allow, boolean remember);
};
