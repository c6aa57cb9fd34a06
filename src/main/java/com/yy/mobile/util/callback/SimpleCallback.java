package com.yy.mobile.util.callback;

/**
 * Told once when something is done.
 */
public interface SimpleCallback {
    void onCallback();
}
