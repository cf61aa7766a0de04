/*
 * Working replacement for AndroidUtilCode's com.blankj.utilcode.util.EncodeUtils (not served by a
 * registry here): only the members the app calls, handing on to java.net and android.util.Base64.
 */
package com.blankj.utilcode.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    public static String urlEncode(final String input) {
        if (input == null || input.length() == 0) return "";
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String urlDecode(final String input) {
        if (input == null || input.length() == 0) return "";
        try {
            return URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String base64Encode2String(final byte[] input) {
        if (input == null || input.length == 0) return "";
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(final String input) {
        if (input == null || input.length() == 0) return new byte[0];
        return Base64.decode(input, Base64.NO_WRAP);
    }
}
