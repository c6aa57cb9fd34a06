package com.yy.mobile.event;

/**
 * Posted on the event bus once the cores have started.
 */
public class CoreStartedEvent {
}
