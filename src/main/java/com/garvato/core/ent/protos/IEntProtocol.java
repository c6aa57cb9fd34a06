/*
 * A protocol packet that reports its major and minor message type as Uint32 values.
 */
package com.garvato.core.ent.protos;

import com.yy.mobile.yyprotocol.core.ProtocolPacket;
import com.yy.common.yyp.Uint32;

public interface IEntProtocol extends ProtocolPacket {
    Uint32 getMaxType();

    Uint32 getMinType();
}
