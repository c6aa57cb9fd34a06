/*
 * Base for proxy credential holders: stores username and password, and subclasses turn them into
 * header text or a header map.
 */
package com.yy.mobile.proxy;

import java.util.Map;

public abstract class ProxyAuthHeader {
    public final String password;
    public final String username;

    public abstract Map<String, String> getAuthHeaders();

    public abstract String getProxyAuthorizationHeader();

    public ProxyAuthHeader(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
