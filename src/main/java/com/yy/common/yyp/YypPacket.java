package com.yy.common.yyp;

/**
 * The body of one yyp message; the same bytes as Pack.
 */
public class YypPacket extends Pack {

    public YypPacket() {
        super();
    }

    public YypPacket(byte[] data) {
        super(data);
    }

    protected YypPacket(Pack other) {
        super(other);
    }
}
