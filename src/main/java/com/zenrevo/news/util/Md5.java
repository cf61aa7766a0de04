/*
 * Returns the MD5 of a string's default-charset bytes as 32 lowercase hex characters, or an empty
 * string for null or empty input or when no MD5 algorithm is available.
 */
package com.zenrevo.news.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    public static String string2MD5(String param) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            byte[] bytes = alg.digest(param.getBytes());
            for (byte b : bytes) {
                String a = Integer.toHexString(b & 0XFF);
                // Pads single-digit hex so that each byte gives two characters, e.g. 0x0A becomes
                // 0a.
                if (a.length() == 1) {
                    a = 0 + a;
                }
                sb.append(a);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }
}
