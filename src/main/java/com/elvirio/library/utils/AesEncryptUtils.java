/*
 * Symmetric text encryption: aesEncrypt turns UTF-8 text into Base64 ciphertext and aesDecrypt
 * reverses it. Both build the same 16-byte key from the key text, so a decrypt succeeds only with
 * the key text used to encrypt.
 */
package com.elvirio.library.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with Base64 text. The key text's UTF-8 bytes are cut or zero-padded to 16
 * bytes (AES-128).
 */
public class AesEncryptUtils {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec getKey(String key) {
        // For example, a key text of 20 UTF-8 bytes keeps its first 16 bytes, and one of 10 bytes
        // gets six zero bytes appended.
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    public static String aesEncrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
        byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String aesDecrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, getKey(key));
        // NO_WRAP is used on both sides, so the Base64 has no line breaks; bad Base64, a wrong key
        // or bad padding reaches the caller as an exception.
        byte[] bytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
