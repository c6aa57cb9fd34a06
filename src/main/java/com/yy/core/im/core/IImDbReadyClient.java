/*
 * Observer with three database-ready callbacks, each given the account or uid string it concerns.
 */
package com.yy.core.im.core;

import com.yy.common.notification.NotifyListener;

public interface IImDbReadyClient extends NotifyListener
{
    public void onAuthLoginDbReady(String authAccount);
    public void onImLoginDbReady(String imBusinessUid);
    public void onLastAccountDbReady(String AuthAccount);

}
