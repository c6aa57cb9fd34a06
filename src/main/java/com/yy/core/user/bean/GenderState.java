/*
 * Gender values with numeric codes: Female 0, Male 1, Unknown -1.
 */
package com.yy.core.user.bean;

public enum GenderState
{
	Female(0), Male(1), Unknown(-1);
	private final int value;

	GenderState(int value)
	{
		this.value = value;
	}
}
