// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: the session token source.
package com.yy.yycloud.bs2.auth;

public interface BS2SessionCredentials {
    String getSessionToken(String bucket, String object, String region);
}
