/*
 * Exposes only getters for a request: Uri, method, header map, and main-frame and redirect flags.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface ResourceRequest {

	public Uri getUrl();
	
	public boolean isForMainFrame();
		
	public boolean isRedirect();
	
	public String getMethod();
	
	public Map<String, String> getRequestHeaders();
}
