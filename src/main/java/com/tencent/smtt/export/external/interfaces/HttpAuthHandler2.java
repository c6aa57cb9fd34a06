/*
 * Answers an auth challenge: proceed with a username and password, or cancel.
 */
package com.tencent.smtt.export.external.interfaces;

public interface HttpAuthHandler2 {
	public void proceed(String username, String password);
	public void cancel();
	public boolean useHttpAuthUsernamePassword();
}
