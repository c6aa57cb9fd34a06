/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.yy.mobile.baseapi.model.events;

public class StoreEvent {
}
