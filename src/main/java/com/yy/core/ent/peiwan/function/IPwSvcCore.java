package com.yy.core.ent.peiwan.function;

/**
 * Sends the JSON requests of the peiwan service over the svc channel.
 */
public interface IPwSvcCore {

    /**
     * Returns the JSON that was sent.
     */
    String send(String sendJson);
}
