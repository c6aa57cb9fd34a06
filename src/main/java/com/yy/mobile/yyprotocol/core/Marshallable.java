package com.yy.mobile.yyprotocol.core;

/**
 * A structure that writes itself into a packet and reads itself back in the same field order.
 */
public interface Marshallable {
    void marshall(ProtocolWriter writer);

    void unmarshall(ProtocolReader reader);
}
