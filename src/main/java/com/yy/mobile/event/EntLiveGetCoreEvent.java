package com.yy.mobile.event;

/**
 * Posted on the event bus when the entertainment plugin asks for the cores.
 */
public class EntLiveGetCoreEvent {
}
