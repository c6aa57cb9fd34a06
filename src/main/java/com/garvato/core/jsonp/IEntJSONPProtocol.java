package com.garvato.core.jsonp;

/**
 * A protocol carried as JSON. Its uri goes into the JSON header and selects the class the body is
 * parsed into on receipt (EntJSONPProtocolsMapper).
 */
public interface IEntJSONPProtocol {
    String getUri();
}
