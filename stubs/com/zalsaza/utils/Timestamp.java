// Stand-in for the zalsaza media SDK (com.zalsaza.utils): time stamps of the SDK's statistics.
package com.zalsaza.utils;

public class Timestamp {
    public static long getCurTimeInMillSencods() {
        return System.currentTimeMillis();
    }
}
