package com.garvato.core.setting;

import com.garvato.core.ICoreClient;

public interface ISettingClient extends ICoreClient {

	void onCleanCacheSuccess();

	void onUpdatePushStatus(long result, long uid, long status);

	/**
	 * A web page asked for its own back behaviour.
	 */
	void onSetPageBackMode(String page, String params);
}
