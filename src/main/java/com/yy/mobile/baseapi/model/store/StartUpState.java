package com.yy.mobile.baseapi.model.store;

/**
 * How far the app's start has come, as kept in AppState.
 */
public enum StartUpState {
    /** the process and Application are starting */
    INIT,
    /** the splash screen is shown */
    SPLASH,
    /** the main screen is shown */
    MAIN
}
