package com.yy.mobile.util;

/**
 * 密码强度。
 */
public class PasswordUtil {

    /**
     * Weak: one repeated character ("111111"), or a run that only steps up or only steps down by
     * one ("123456", "fedcba").
     */
    public static boolean isWeak(String password) {
        if (password == null || password.length() < 2) {
            return true;
        }
        boolean same = true;
        boolean ascending = true;
        boolean descending = true;
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            ascending &= step == 1;
            descending &= step == -1;
        }
        return same || ascending || descending;
    }
}
