/*
 * Reply object for WebChromeClient2's JS dialog callbacks: proceed or cancel.
 */
package com.tencent.smtt.export.external.interfaces;

public interface ResponseHandler {
	void proceed();
	void cancel();
}
