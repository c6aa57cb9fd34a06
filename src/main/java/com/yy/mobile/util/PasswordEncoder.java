package com.yy.mobile.util;

/**
 * Encodes a channel password the way it is sent to the server: lower-case hex MD5.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return password == null ? null : FileUtils.md5(password);
    }
}
