package com.yy.mobile.yyprotocol.core;

/**
 * A whole packet: toString writes it into the buffer, unString reads it from the buffer.
 */
public interface ProtocolPacket {
    void toString(ProtocolBuffer buffer);

    void unString(ProtocolBuffer buffer);
}
