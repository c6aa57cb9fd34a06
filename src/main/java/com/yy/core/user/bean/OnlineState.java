/*
 * Online presence codes from Invalid -1 up to Online 6, skipping 2.
 */
package com.yy.core.user.bean;

public enum OnlineState
{
	Invalid(-1), Offline(0), Invisible(1), Left(3), InGame(4), Busy(5), Online(6);

	private final int value;

	OnlineState(int value)
	{
		this.value = value;
	}
}
