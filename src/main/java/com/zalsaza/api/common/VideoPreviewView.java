package com.zalsaza.api.common;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * needs : 1. handle the different view width, height; 2. need to notify the
 * width, height change; 3. handle and notify the change
 * 
 */
public interface VideoPreviewView extends SurfaceHolder.Callback, VideoViewListener {

	/**
	 * need to handle the different view width, height;
	 * 
	 * @param context
	 */
	public void initVideoView(Context context);
	
	//need to notify the width, height change
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
	
}
