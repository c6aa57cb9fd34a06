// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.sdk): a value handed back by the core,
// typed by T for its users; the core calls onReceiveValue with the value as an Object.
package com.tencent.smtt.sdk;

public interface ResultCallback<T> {
    void onReceiveValue(Object value);
}
