package com.garvato.core.updateversion;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.EntError;

/**
 * 版本检查的结果
 */
public interface IUpdateVersionClient extends ICoreClient {

	/**
	 * @param checkFromType result of the check
	 * @param body          the current version text
	 * @param autoUpdate    whether an update is needed
	 */
	void onUpdateVersionActive(int checkFromType, String body, boolean autoUpdate);

	void onUpdateVersionError(EntError entError);
}
