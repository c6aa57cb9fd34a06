/*
 * An ICoreClient listener interface; each of its three methods takes the opened database's file
 * name.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

/**
 * IM 数据库打开后的通知，按打开的原因区分；dbName 为数据库文件名（"<uid>.db"）
 */
public interface IImDbReadyClient extends ICoreClient {

	void onImLoginDbReady(String dbName);

	void onAuthLoginDbReady(String dbName);

	void onLastAccountDbReady(String dbName);
}
