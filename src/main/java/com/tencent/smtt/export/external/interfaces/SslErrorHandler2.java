/*
 * Answers an SSL error with proceed or cancel; WebViewClient2 passes it with SslErrorInfo.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler2 {	
	
	public void proceed();
	
	public void cancel();
}
