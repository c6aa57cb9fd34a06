package com.yy.core.yyp;

import com.yy.core.yyp.base.EntProtocol;

/**
 * The request a reply answers, with the time it was sent.
 */
public class RequestContext {

    public final EntProtocol request;
    public final long sendTime;

    public RequestContext(EntProtocol request, long sendTime) {
        this.request = request;
        this.sendTime = sendTime;
    }
}
