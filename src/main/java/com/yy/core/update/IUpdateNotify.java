/*
 * Callbacks for the app update flow: forced-update check, update info or update error, and
 * download failure, progress and success.
 */
package com.yy.core.update;

import com.yy.common.notification.NotifyListener;

/**
 * 软件升级检测
 */
public interface IUpdateNotify extends NotifyListener {

	public void checkForceUpdate();

	public void upadteApp(UpdateInfo updateInfo);

	public void upadteAppError();

	public void downloadFailure();

	public void downloadProcess(int progress);

	public void downloadSucess();
}
