/*
 * Encrypts and decrypts text as AES, with the ciphertext carried as Base64. Both directions share
 * one cipher factory, and any failure surfaces as IllegalStateException with the cause attached.
 */
package com.dorvovel.accelerator.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密，密钥为 Config.responseKey，密文为不换行的 Base64 文本
 */
public class CipherUtils {

    public static String encrypt(String plain) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("加密失败", e);
        }
    }

    public static String decrypt(String base64) {
        try {
            // Input with characters outside Base64 makes decode throw IllegalArgumentException,
            // which is wrapped like the other failures.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("解密失败", e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A fresh Cipher is made per call, so concurrent calls never share its state.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the UTF-8 bytes of Config.responseKey. Unless it is 16, 24 or 32 bytes long,
        // init throws and the call fails.
        cipher.init(mode, new SecretKeySpec(Config.responseKey.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
