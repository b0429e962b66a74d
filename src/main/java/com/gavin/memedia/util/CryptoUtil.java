/*
 * Encrypts and decrypts strings with a shared passphrase. The IV travels inside the encoded
 * string, so only the key string has to be known to both sides. buildKey is used by both
 * directions, so changing it breaks decryption of every string already stored.
 */
package com.gavin.memedia.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric string cipher: AES/CBC/PKCS5Padding with the SHA-256 digest of the key string as the
 * AES key. encrypt returns Base64 (no line breaks) of a random 16-byte IV followed by the cipher
 * text, and decrypt reverses it with the same key string. Both throw on any failure; callers map
 * that to an empty or null result. The class is never instantiated.
 */
public class CryptoUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF-8";
    private static final int IV_LENGTH = 16;

    private CryptoUtil() {
    }

    public static String encrypt(String key, String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call makes the same text with the same key encrypt to a
        // different string every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, buildKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(CHARSET));

        // Layout of the result: bytes 0-15 hold the IV and the cipher text follows.
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encryptedText) throws Exception {
        byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read back from the first 16 bytes. Input shorter than 16 bytes throws here or
        // in doFinal.
        cipher.init(Cipher.DECRYPT_MODE, buildKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(decrypted, CHARSET);
    }

    private static SecretKeySpec buildKey(String key) throws Exception {
        // SHA-256 always yields 32 bytes, so the passphrase of any length becomes a 256-bit AES
        // key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(CHARSET));
        return new SecretKeySpec(digest, "AES");
    }
}
