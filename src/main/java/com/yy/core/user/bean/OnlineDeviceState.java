/*
 * Device presence codes: Invalid -1, PC 0, Mobile 1, PC_Mobile 2.
 */
package com.yy.core.user.bean;

public enum OnlineDeviceState
{
	Invalid(-1), PC(0), Mobile(1), PC_Mobile(2);

	private final int value;

	OnlineDeviceState(int value)
	{
		this.value = value;
	}
}
