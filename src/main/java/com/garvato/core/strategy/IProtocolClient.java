/*
 * Client callback; ProtocolCore listens for onSysconfigReceive to choose its route.
 */
package com.garvato.core.strategy;

import com.garvato.core.ICoreClient;

public interface IProtocolClient extends ICoreClient {
	public void onSysconfigReceive(boolean isSuccess);

}
