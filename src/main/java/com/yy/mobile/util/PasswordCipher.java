/*
 * Turns passwords into Base64 strings and back with AES-GCM under one 128-bit key. key() builds
 * that key once per process and caches it; encrypt and decrypt both depend on it. encrypt puts a
 * new 12-byte IV in front of each cipher output, and decrypt splits the decoded bytes at that same
 * point. Both methods log a failure and return null rather than throwing.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords kept on the device: AES-GCM with a random key made on first use and kept in
 * the app's private preferences. The text is Base64 of the IV followed by the cipher text.
 */
public class PasswordCipher {
    private static final String TAG = "PasswordCipher";
    private static final String PREF_NAME = "PasswordCipher";
    private static final String KEY_NAME = "key";
    /**
     * decrypt reads the first 12 decoded bytes as the IV, so both methods must use this same
     * length.
     */
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag makes the cipher output 16 bytes longer than the plain bytes.
     */
    private static final int TAG_BITS = 128;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Set by the first successful key() call and guarded by its class lock.
     */
    private static SecretKey key;

    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (key != null) {
            return key;
        }
        Context context = AppInfo.getInstance().getContext();
        // Either context source may be absent; with none, the key cannot be kept, so the call
        // fails and the callers return null.
        if (context == null) {
            context = AppConfig.getInstance().getContext();
        }
        if (context == null) {
            throw new GeneralSecurityException("no app context for the key");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_NAME, null);
        // Reusing the stored key lets text encrypted in earlier runs still decrypt.
        if (stored != null) {
            key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            key = generator.generateKey();
            prefs.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
        }
        return key;
    }

    /**
     * null for null, or when encrypting fails.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on each call makes two encryptions of the same password differ.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF8));
            // For example, a 6-byte password gives 12 + 6 + 16 = 34 bytes, or 48 Base64
            // characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Logger2.error(TAG, "encrypt", e);
            return null;
        }
    }

    /**
     * null for null, or for text that encrypt did not make on this device.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            // Input with no bytes past the IV is rejected before the cipher is set up.
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger2.warn(TAG, "can not decrypt: " + e);
            return null;
        }
    }
}
