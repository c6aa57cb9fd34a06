package com.yy.common.yyp;

/**
 * The buffer messages are encoded to and decoded from (EntMessage.toString / unString).
 */
public class PacketBuffer extends YypPacket {

    public PacketBuffer() {
        super();
    }

    public PacketBuffer(byte[] data) {
        super(data);
    }

    private PacketBuffer(Pack other) {
        super(other);
    }

    /**
     * The pack itself when it is a PacketBuffer; otherwise a PacketBuffer over the same bytes.
     */
    public static PacketBuffer of(Pack pack) {
        if (pack instanceof PacketBuffer) {
            return (PacketBuffer) pack;
        }
        return new PacketBuffer(pack);
    }
}
