/*
 * Builds HTTP Basic credentials from a username and password, offered as a full
 * Proxy-Authorization header line or as an Authorization map entry.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class BasicProxyAuthHeader extends ProxyAuthHeader {
    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String BASIC_FORMAT = "Basic %s";
    private static final String PROXY_AUTH_FORMAT = "Proxy-Authorization: %s";
    /**
     * Runs after super(username, password), so the inherited fields are already set; for example
     * "u" and "p" give "Basic dTpw".
     */
    private String authorization = String.format(BASIC_FORMAT, Base64.encodeToString((this.username + ":" + this.password).getBytes(), 2));

    @Override
    public String getProxyAuthorizationHeader() {
        return String.format(PROXY_AUTH_FORMAT, this.authorization);
    }

    public BasicProxyAuthHeader(String username, String password) {
        super(username, password);
    }

    @Override
    public Map<String, String> getAuthHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put(AUTHORIZATION_HEADER, this.authorization);
        return hashMap;
    }
}
