/*
 * Callbacks fired when a private-message database becomes ready, each passing that database's
 * path.
 */
package com.garvato.core.privatemsg;

import com.garvato.core.ICoreClient;

public abstract interface IPrivateMsgDbReadClient extends ICoreClient {
	public void onLastAccountPrivateMsgDbReady(String dbPathName);

	public void onAuthLoginPrivateMsgDbReady(String dbPathName);
}
