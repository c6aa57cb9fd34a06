/*
 * Holds a sociaty, a user id and a token, and flattens them into HTTP request parameters for
 * creating a sociaty. Numeric fields are sent as decimal strings.
 */
package com.garvato.core.sociaty;

import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParamsImpl;

public class CreateSociatyParam {
    private SociatyInfo sociaty;
    private long uid;
    private String token;

    public CreateSociatyParam(SociatyInfo sociaty, long uid, String token) {
        this.sociaty = sociaty;
        this.uid = uid;
        this.token = token;
    }

    public RequestParams getParams() {
        // Every call builds a fresh parameter set and reads sociaty again, so sociaty must be
        // non-null by then.
        RequestParams params = new RequestParamsImpl();
        params.put("groupId", String.valueOf(sociaty.getGroupId()));
        params.put("aliasId", String.valueOf(sociaty.getAliasId()));
        params.put("groupName", sociaty.getGroupName());
        params.put("parentId", String.valueOf(sociaty.getParentId()));
        params.put("logoUrl", sociaty.getLogoUrl());
        params.put("logoIndex", String.valueOf(sociaty.getLogoIndex()));
        params.put("uid", String.valueOf(uid));
        // The need-auth flag is sent as authMode "1" when true and "0" when false.
        params.put("authMode", sociaty.isNeedAuth() ? String.valueOf(1) : String.valueOf(0));
        params.put("token", token);
        return params;
    }
}
