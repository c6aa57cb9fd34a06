// Stand-in for the smartdns SDK (com.privonix.smartdns.util): lookup option flags.
package com.privonix.smartdns.util;

public class FlagUtil {
    public static boolean hasFlag(int options, int flag) {
        return (options & flag) == flag;
    }
}
