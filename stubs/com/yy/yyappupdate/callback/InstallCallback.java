// Stand-in for the YY app update SDK (com.yy.yyappupdate): a failed install.
package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.callback.model.InstallError;

public interface InstallCallback {
    void onInstallFailed(int statusCode, InstallError error);
}
