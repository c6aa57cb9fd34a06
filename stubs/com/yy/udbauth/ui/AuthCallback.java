// Stand-in for the UDB auth SDK UI (com.yy.udbauth.ui): receiver of auth events and errors.
package com.yy.udbauth.ui;

import com.yy.udbauth.AuthEvent;

public interface AuthCallback {
    void onError(int errCode);

    void onErrorMessage(int errCodeGroup, String message);

    void onAuthEvent(AuthEvent.AuthBaseEvent event);
}
