package com.garvato.core.utils;

import com.garvato.core.IBaseCore;
import com.garvato.core.ICoreClient;

/**
 * -----------项目工程的更新核心，异步任务的管理-----------
 * 
 */
public interface IHandlerCore extends IBaseCore {

	/**
	 * 主线程执行
	 * @param run
	 */
	public void performInMainThread(Runnable run);

	/**
	 * 主线程延迟执行
	 * @param run
	 * @param delayMs
	 */
	public void performInMainThread(Runnable run, long delayMs);

	/**
	 * Event方式通知所有Client
	 * @param interfaceType
	 * @param event
	 * @param data
	 */
	public void notifyClientsInMainThread(Class<? extends ICoreClient> interfaceType, String event, Object... data);

	/**
	 * 延迟通知主线程
	 * @param delayMs
	 * @param interfaceType
	 * @param event
	 * @param data
	 */
	public void notifyClientsInMainThreadDelayed(int delayMs, Class<? extends ICoreClient> interfaceType,
			String event, Object... data);

	/**
	 * 移除runnable
	 * @param runnable
	 */
	public void removeCallbacks(Runnable runnable);
}
