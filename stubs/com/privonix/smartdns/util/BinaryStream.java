// Stand-in for the smartdns SDK (com.privonix.smartdns.util): writes or reads ints and strings in
// a byte array (big endian; a string is its UTF-8 length, -1 for null, then its bytes).
package com.privonix.smartdns.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class BinaryStream {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ByteArrayOutputStream bytesOut;
    private DataOutputStream out;
    private DataInputStream in;

    /** write: a stream to write; otherwise setData gives the bytes to read. */
    public BinaryStream(boolean write) {
        if (write) {
            bytesOut = new ByteArrayOutputStream();
            out = new DataOutputStream(bytesOut);
        }
    }

    public void setData(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public void writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeString(String value) {
        try {
            if (value == null) {
                out.writeInt(-1);
            } else {
                byte[] bytes = value.getBytes(UTF8);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public String readString() throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, UTF8);
    }

    public byte[] toByteArray() {
        return bytesOut.toByteArray();
    }
}
