// Stand-in for the YY push SDK (com.yy.pushsvc.util): string helpers.
package com.yy.pushsvc.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The exception with its stack trace, for the push log. */
    public static String exception2String(Exception e) {
        if (e == null) {
            return "";
        }
        java.io.StringWriter sw = new java.io.StringWriter();
        e.printStackTrace(new java.io.PrintWriter(sw));
        return sw.toString();
    }

    /** Turns hex text (as ASCII bytes, two digits a byte) into the bytes it spells. */
    public static byte[] hexStringConvert(byte[] hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int hi = Character.digit(hex[2 * i], 16);
            int lo = Character.digit(hex[2 * i + 1], 16);
            if (hi < 0 || lo < 0) {
                return hex;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
