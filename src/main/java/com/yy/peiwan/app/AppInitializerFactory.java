/*
 * Chooses the initializer for a process: the main process gets BearAppInitializer and every other
 * process gets null.
 */
package com.yy.peiwan.app;

public class AppInitializerFactory {
    public static AppInitializer createInitializer(boolean isMainProcess, String currentProcessName) {
        if(isMainProcess) {
            return new BearAppInitializer();
        }
        return null;
    }
}
