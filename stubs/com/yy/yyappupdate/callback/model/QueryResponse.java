// Stand-in for the YY app update SDK (com.yy.yyappupdate): an update the server offers.
package com.yy.yyappupdate.callback.model;

public class QueryResponse {
    private final String updateNote;
    private final boolean forceUpdate;
    private final String apkUrl;

    public QueryResponse(String updateNote, boolean forceUpdate, String apkUrl) {
        this.updateNote = updateNote;
        this.forceUpdate = forceUpdate;
        this.apkUrl = apkUrl;
    }

    public String getUpdateNote() {
        return updateNote;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
