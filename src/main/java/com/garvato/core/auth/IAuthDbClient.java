/*
 * Callback of IAuthDbCore.queryAllAccounts, receiving the saved account list or the query's error.
 */
package com.garvato.core.auth;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

public interface IAuthDbClient extends ICoreClient {

	void onQueryAllAccounts(List<AccountInfo> accountList, CoreError error);
}
