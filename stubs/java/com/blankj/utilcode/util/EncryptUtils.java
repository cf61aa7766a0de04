/*
 * Working replacement for AndroidUtilCode's com.blankj.utilcode.util.EncryptUtils (not served by a
 * registry here): only the members the app calls, upper-case hex digests from java.security/javax.crypto.
 */
package com.blankj.utilcode.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    public static String encryptMD5ToString(final String data) {
        if (data == null || data.length() == 0) return "";
        return hex(md5().digest(data.getBytes()));
    }

    public static String encryptMD5File2String(final String filePath) {
        if (filePath == null || filePath.length() == 0) return "";
        MessageDigest md = md5();
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) md.update(buf, 0, n);
        } catch (IOException e) {
            return "";
        }
        return hex(md.digest());
    }

    public static String encryptHmacMD5ToString(final String data, final String key) {
        if (data == null || key == null) return "";
        return encryptHmacMD5ToString(data.getBytes(), key.getBytes());
    }

    public static String encryptHmacMD5ToString(final byte[] data, final byte[] key) {
        if (data == null || key == null || key.length == 0) return "";
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            return hex(mac.doFinal(data));
        } catch (Exception e) {
            return "";
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
