// Stand-in for the UDB auth SDK UI (com.yy.udbauth.ui): receiver of auth events.
package com.yy.udbauth.ui;

import com.yy.udbauth.AuthEvent;

public interface AuthUiListener {
    void onAuthEvent(AuthEvent.AuthBaseEvent event);
}
