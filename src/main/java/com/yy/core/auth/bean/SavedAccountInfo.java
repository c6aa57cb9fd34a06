package com.yy.core.auth.bean;

import com.garvato.core.auth.AccountInfo;

/**
 * An account kept for the next login: the account and when it was saved.
 */
public class SavedAccountInfo {

    public AccountInfo account;
    public long saveTime;

    public SavedAccountInfo() {
    }

    public SavedAccountInfo(AccountInfo account) {
        this.account = account;
        this.saveTime = System.currentTimeMillis();
    }
}
