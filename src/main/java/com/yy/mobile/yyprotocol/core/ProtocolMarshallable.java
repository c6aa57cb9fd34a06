package com.yy.mobile.yyprotocol.core;

/**
 * A structure nested inside protocol packets (head records, list items).
 */
public interface ProtocolMarshallable extends Marshallable {
}
