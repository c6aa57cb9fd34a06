/*
 * Extends ResponseHandler with proceedWithText, which onJsPrompt receives so a string can be
 * returned.
 */
package com.tencent.smtt.export.external.interfaces;

public interface TextResponseHandler extends ResponseHandler {
	void proceedWithText(String text);
}
