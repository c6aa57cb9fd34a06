/*
 * Listener for UpdateCoreImpl: download byte progress, and each result with the current force
 * flag.
 */
package com.garvato.core.update;

import com.garvato.core.ICoreClient;

/**
 * 版本更新的进度和结果
 */
public interface IUpdateClient extends ICoreClient {

	void onUpdateProgress(long current, long total);

	void onUpdateResult(UpdateResult result, boolean forceUpdate);
}
