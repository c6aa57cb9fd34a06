package com.yy.peiwan.home;

/**
 * A home page that follows sign-in and sign-out.
 */
public interface LoginListener {
    void onLoginSucceed(long uid);

    void onLogout();
}
