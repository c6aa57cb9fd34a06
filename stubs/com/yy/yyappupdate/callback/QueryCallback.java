// Stand-in for the YY app update SDK (com.yy.yyappupdate): answer of an update query (200 = an update is offered).
package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.callback.model.QueryResponse;

public interface QueryCallback {
    void onQueryResult(int statusCode, QueryResponse result);
}
