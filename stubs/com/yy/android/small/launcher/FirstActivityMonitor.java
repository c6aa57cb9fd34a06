// Stand-in for the Small plugin framework (com.yy.android.small): checks the first activity a process starts.
package com.yy.android.small.launcher;

public interface FirstActivityMonitor {
    boolean checkIsFirstActivityValid(String firstActivityClass);
}
