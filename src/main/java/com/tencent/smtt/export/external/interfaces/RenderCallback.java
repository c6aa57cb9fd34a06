/*
 * Receives layer and view events: update and commit share a signature of two Rects, an id, an int
 * type and a short flag, alongside scroll, viewport, start, stop, region, title and message
 * notifications, and it answers getUrl.
 */
package com.tencent.smtt.export.external.interfaces;

import android.graphics.Rect;

public interface RenderCallback {
	
	/**
	 * The short FLAG_ constants run -1, 0, 1 to match the short flag parameter; TYPE_ constants
	 * are ints 0 to 4.
	 */
	public static final short FLAG_UNSET = -1;

	public static final short FLAG_DEFAULT = 0;

	public static final short FLAG_ON = 1;

	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_ONE = 1;

	public static final int TYPE_TWO = 2;

	public static final int TYPE_THREE = 3;

	public static final int TYPE_FOUR = 4;

	public void onLayerUpdate(Rect invalidate, Rect clip, int id, int type, short flag); 
	
	public void onLayerCommit(Rect invalidate, Rect clip, int id, int type, short flag);
	
	public void onScrollChanged(int l, int t); 

	public void onViewportChanged(Rect toVisible, boolean immediately);
	
	public void onStart();
	
	public void onStop();
	
	public void onRegionChanged(Rect invalidate, Rect clip);
	
	public void onTitleChanged(String url, boolean isMain);

	public String getUrl();

	public void onMessage(String url, String params, int x);
}
