/*
 * Contract for work a process runs once its Application is created.
 */
package com.yy.peiwan.app;

import android.app.Application;

public interface AppInitializer {
    void onAppCreate(Application application);
}
