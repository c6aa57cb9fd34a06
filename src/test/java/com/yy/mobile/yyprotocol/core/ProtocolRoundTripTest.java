/*
 * Pushes a Uint32, a Uint64, a string and a string map, copies the bytes through a ProtocolBuffer,
 * and pops them again. It expects equal values and no bytes left over.
 */
package com.yy.mobile.yyprotocol.core;

import static org.junit.Assert.assertEquals;

import com.yy.common.yyp.Uint32;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * What ProtocolWriter and ProtocolMapWriter write, ProtocolReader and ProtocolMapReader read
 * back in the same order.
 */
public class ProtocolRoundTripTest {

    @Test
    public void fieldsAndMapsReadBackInWriteOrder() {
        Map<String, String> extend = new HashMap<String, String>();
        // A non-ASCII value checks that strings survive conversion to bytes and back.
        extend.put("k", "值");
        ProtocolWriter writer = new ProtocolWriter();
        writer.pushUint32(new Uint32(4294967295L)).pushUint64(new Uint64(7L)).pushString("hello");
        ProtocolMapWriter.writeMap(writer, extend);

        ProtocolBuffer buffer = new ProtocolBuffer();
        buffer.setBytes(writer.toBytes());

        ProtocolReader reader = new ProtocolReader(buffer.getBytes());
        // 4294967295 is the largest Uint32; longValue gives it back unsigned.
        assertEquals(4294967295L, reader.popUint32().longValue());
        assertEquals(7L, reader.popUint64().longValue());
        assertEquals("hello", reader.popString());
        Map<String, String> read = new HashMap<String, String>();
        ProtocolMapReader.readMap(reader, read);
        assertEquals(extend, read);
        // Zero remaining means the reads used exactly the bytes that were written.
        assertEquals(0, reader.remaining());
    }
}
