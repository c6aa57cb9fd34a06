/*
 * One callback given new and old layout bounds plus visibility, returning a boolean.
 */
package com.tencent.smtt.export.external.interfaces;

public interface ScreenStateListener {
	public abstract boolean onLayoutChanged(int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom,
			boolean isVisible);
}
