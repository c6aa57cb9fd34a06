package com.yy.core.yyp.base;

import com.yy.common.yyp.Pack;
import com.yy.common.yyp.PacketBuffer;
import com.yy.common.yyp.YypPacket;

/**
 * Base of the ent messages. The body goes through toString(PacketBuffer) and
 * unString(PacketBuffer); the YypPacket and Pack forms, which older message classes override,
 * write and read the same bytes.
 */
public abstract class EntMessage implements EntProtocol {

    public void toString(YypPacket packet) {
        toString(PacketBuffer.of(packet));
    }

    public void unString(YypPacket packet) {
        unString(PacketBuffer.of(packet));
    }

    public void toString(Pack pack) {
        toString(PacketBuffer.of(pack));
    }

    public void unString(Pack pack) {
        unString(PacketBuffer.of(pack));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{max=" + getMaxType() + ", min=" + getMinType() + "}";
    }
}
