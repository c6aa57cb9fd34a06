package com.garvato.core.ent;

import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.IBaseCore;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.Map;

/**
 * Sends ent protocols over the session service channel. Replies reach IEntClient.onReceive, and a
 * request whose retry policy gives up ends in IEntClient.onError.
 */
public interface IEntCore extends IBaseCore {

    /**
     * Sends once with no retry.
     *
     * @return the packet's app data, usable with cancel; null when sending failed
     */
    String send(IEntProtocol entProtocol);

    String send(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy);

    /**
     * @param extend extra head entries, keyed by PMobcli.MobHead.KeyEnum values
     */
    String send(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy, Map<Uint16, String> extend);

    IEntClient.SvcConnectState getSvcConnectState();

    /**
     * Drops the pending timeout of the request whose app data is tag.
     */
    void cancel(String tag);
}
