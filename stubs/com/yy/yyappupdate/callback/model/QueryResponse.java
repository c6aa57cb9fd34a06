// Stand-in for the YY app update SDK (com.yy.yyappupdate): an update the server offers.
package com.yy.yyappupdate.callback.model;

public class QueryResponse {
    private String updateNote;
    private boolean forceUpdate;

    public String getUpdateNote() {
        return updateNote;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
