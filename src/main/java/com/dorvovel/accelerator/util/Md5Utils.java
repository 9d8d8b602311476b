/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB reads, and returns 32
 * lowercase hex digits, or "" on any failure.
 */
package com.dorvovel.accelerator.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {
    /** 文件的 md5（小写十六进制），读取失败为 "" */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // BigInteger(1, …) reads the 16 digest bytes as a positive number, and %032x restores
            // the leading zeros it would drop, so a digest starting 0x0a still gives "0a…".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        } finally {
            // Closing in finally runs on both paths; a close error is ignored so it cannot replace
            // the result.
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
