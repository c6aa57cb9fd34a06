/*
 * Holds a packet's byte array, never null: a null passed in becomes an empty array. The getters
 * return the stored array itself and the setters keep the given one, so changes to it show
 * through; every alias reads or replaces that one field.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * The bytes of one packet, passed between a packet and the transport.
 */
public class ProtocolBuffer {
    private byte[] content;

    public ProtocolBuffer() {
        this.content = new byte[0];
    }

    public ProtocolBuffer(byte[] content) {
        this.content = content == null ? new byte[0] : content;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content == null ? new byte[0] : content;
    }

    public byte[] getBytes() {
        return getContent();
    }

    public void setBytes(byte[] bytes) {
        setContent(bytes);
    }

    public void putBytes(byte[] bytes) {
        setContent(bytes);
    }

    public byte[] getData() {
        return getContent();
    }

    public void setData(byte[] data) {
        setContent(data);
    }

    public byte[] toBytes() {
        return getContent();
    }

    /**
     * The length of the stored array, 0 when empty.
     */
    public int size() {
        return content.length;
    }
}
