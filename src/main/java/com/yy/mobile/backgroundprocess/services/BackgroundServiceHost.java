package com.yy.mobile.backgroundprocess.services;

public interface BackgroundServiceHost {

    public long getUptime();

    public boolean isActive();

    public void start();

    public void stop();

    /**
     * Updates the host's foreground notification after the tasks changed.
     */
    public void refreshNotification();

}
