/*
 * Reads over a whole byte array from offset 0. unString pops the header with the inherited
 * popString first and then calls popStringEx for the body.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.yyprotocol.core.ProtocolReader;
import com.yy.mobile.yyprotocol.core.UnpackException;

import java.io.UnsupportedEncodingException;

public class JSONUnpack extends ProtocolReader {

    public JSONUnpack(byte[] b) {
        super(b, 0, b.length);
    }

    // reads all remaining bytes as a UTF-8 string
    public String popStringEx() {
        try {
            byte[] arr = new byte[buffer.remaining()];
            buffer.get(arr);

            return new String(arr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // The checked encoding exception is rethrown as the library's UnpackException, so
            // callers handle one unchecked failure type.
            throw new UnpackException();
        }
    }

}
