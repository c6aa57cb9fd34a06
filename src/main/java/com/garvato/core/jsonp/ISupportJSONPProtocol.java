package com.garvato.core.jsonp;

import com.garvato.core.ent.protos.IEntProtocol;

/**
 * Ent wire protocol that wraps one JSON header and one JSON body.
 */
public interface ISupportJSONPProtocol extends IEntProtocol {
    String getJSONHeader();

    String getJSONBody();

    void setJSONHeader(String header);

    void setJSONBody(String body);
}
