/*
 * Describes one history entry: URL, original URL, title, favicon, touch-icon URL, an index,
 * visited and secure flags, and an Object tag callers can set. BackForwardList and
 * BackForwardListener hand these out.
 */
package com.tencent.smtt.export.external.interfaces;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface HistoryItem {
	public abstract int getIndex();
	
	public abstract String getUrl();

	public abstract String getOriginalUrl();

	public abstract String getTitle();

	public abstract Bitmap getFavicon();

	public abstract String getTouchIconUrl();

	public abstract Object getTag();

	public abstract void setTag(Object tag);
	

	public abstract void setFavicon(Bitmap icon);

	public abstract void setTitle(String title);

	public abstract boolean isVisited();

	public abstract boolean drawPreview(Canvas canvas, boolean screenshot);

	public abstract boolean isSecure();	
}
