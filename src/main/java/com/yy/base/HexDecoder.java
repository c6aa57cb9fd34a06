/*
 * Turns hex digit text held as bytes into the bytes it spells, pairing digits high nibble then low
 * nibble.
 */
package com.yy.base;

public class HexDecoder {
	public static byte[] decodeHex(byte[] src) {
		byte[] tmp = new byte[src.length + 1];
		byte cTmp = 0;
		boolean lastHigh = true;
		int tail = 0;
		for (int index = 0; index < src.length;++index) {
		     int cc = src[index];
		     if (cc >= '0' && cc <= '9') cc -= '0';
		     else if (cc >= 'a' && cc <= 'z') { cc -='a'; cc += 10; }
		     else if (cc >= 'A' && cc <= 'Z') { cc -='A'; cc += 10; }
		     else continue;
		     if (lastHigh) {
		    	 cTmp = (byte)(cc << 4);
		    	 lastHigh = false;
		     } else {
		    	 int curByte = cTmp | (cc & 0x0F);
		    	 tmp[tail++] = (byte) (((byte)(curByte & 0x000000ff)) & 0xFF);
		    	 lastHigh = true;
		    	 cTmp = 0;
		     }
		}
		// tmp has one extra slot for this terminator, which is not copied out; an odd trailing
		// digit is dropped.
		tmp[tail] = '\0';
		byte[] v = new byte[tail];
		for (int i = 0; i < tail; i++) {
			v[i] = tmp[i];
		}
		return v;
	}
}
