package com.yy.core.yyp.base;

import com.yy.common.yyp.PacketBuffer;
import com.yy.common.yyp.Uint32;

/**
 * One message of the ent (yyp) protocol, keyed by its max and min type.
 */
public interface EntProtocol {

    Uint32 getMaxType();

    Uint32 getMinType();

    /**
     * Writes the body.
     */
    void toString(PacketBuffer buffer);

    /**
     * Reads the body.
     */
    void unString(PacketBuffer buffer);
}
