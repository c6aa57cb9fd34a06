package com.yy.mobile.util;

/**
 * Reads values kept encrypted on the device by PasswordCipher.
 */
public class EncryptUtils {
    private static final EncryptUtils INSTANCE = new EncryptUtils();

    public static EncryptUtils getInstance() {
        return INSTANCE;
    }

    /**
     * "" when the text can not be decrypted.
     */
    public String decrypt(String encrypted) {
        String plain = PasswordCipher.decrypt(encrypted);
        return plain == null ? "" : plain;
    }

    /**
     * defValue when the text can not be decrypted or is not a number.
     */
    public long decryptNumber(String encrypted, long defValue) {
        String plain = PasswordCipher.decrypt(encrypted);
        if (plain == null) {
            return defValue;
        }
        try {
            return Long.parseLong(plain.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
