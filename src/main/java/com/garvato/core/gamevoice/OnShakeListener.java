/*
 * Callback that ShakeListener calls each time it detects a shake.
 */
package com.garvato.core.gamevoice;

public interface OnShakeListener {
	void onShake();
}
