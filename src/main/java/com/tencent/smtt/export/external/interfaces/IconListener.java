/*
 * Single callback given a URL string and a Bitmap.
 */
package com.tencent.smtt.export.external.interfaces;

import android.graphics.Bitmap;

public interface IconListener {
	void onReceivedIcon(String url, Bitmap icon);
}
