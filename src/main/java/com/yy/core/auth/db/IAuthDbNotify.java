/*
 * Listener that receives the list of all stored accounts together with a CoreError status.
 */
package com.yy.core.auth.db;

import com.yy.common.notification.NotifyListener;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.CoreError;

import java.util.List;

public interface IAuthDbNotify extends NotifyListener {
	public void onQueryAllAccounts(List<AccountInfo> accountList, CoreError error);
	
}
