package com.zenrevo.packlib;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * <pre>
 *     desc  : utils about encode
 * </pre>
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // url encode
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Return the url of string encoded by 'UTF-8'.
     *
     * @param string The string.
     * @return the string encoded with 'UTF-8'
     */
    public static String urlEncode(final String string) {
        try {
            return URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unsupported Encoding Exception", e);
        }
    }

    /**
     * Return the url of string decoded by 'UTF-8'.
     *
     * @param string The string.
     * @return the string decoded with 'UTF-8'
     */
    public static String urlDecode(final String string) {
        try {
            return URLDecoder.decode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unsupported Encoding Exception", e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // base64 encode
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Base64 encodes with the default flags (2).
     *
     * @param input The string.
     * @return the encoded bytes
     */
    public static byte[] base64Encode(final String input) {
        return base64Encode(input, 2);
    }

    /**
     * Base64 encodes with the given flags.
     *
     * @param input The string.
     * @param flags The encoded type.
     * @return the encoded bytes
     */
    public static byte[] base64Encode(final String input, final int flags) {
        return base64Encode(toBytes(input), flags);
    }

    /**
     * Base64 encodes with the default flags (2).
     *
     * @param input The input.
     * @return the encoded bytes
     */
    public static byte[] base64Encode(final byte[] input) {
        return base64Encode(input, 2);
    }

    /**
     * Base64 encodes with the given flags.
     *
     * @param input The input.
     * @param flags The encoded type.
     * @return the encoded bytes
     */
    public static byte[] base64Encode(final byte[] input, final int flags) {
        if (input == null) return null;
        return Base64.encode(input, flags);
    }

    /**
     * Base64 encodes to string with the default flags (2).
     *
     * @param input The string.
     * @return the encoded string
     */
    public static String base64EncodeToString(final String input) {
        return base64EncodeToString(input, 2);
    }

    /**
     * Base64 encodes to string with the given flags.
     *
     * @param input The string.
     * @param flags The encoded type.
     * @return the encoded string
     */
    public static String base64EncodeToString(final String input, final int flags) {
        return base64EncodeToString(toBytes(input), flags);
    }

    /**
     * Base64 encodes to string with the default flags (2).
     *
     * @param input The input.
     * @return the encoded string
     */
    public static String base64EncodeToString(final byte[] input) {
        return base64EncodeToString(input, 2);
    }

    /**
     * Base64 encodes to string with the given flags.
     *
     * @param input The input.
     * @param flags The encoded type.
     * @return the encoded string
     */
    public static String base64EncodeToString(final byte[] input, final int flags) {
        if (input == null) return null;
        return toString(Base64.encode(input, flags));
    }

    ///////////////////////////////////////////////////////////////////////////
    // base64 decode
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Base64 decodes with the default flags (2).
     *
     * @param input The string.
     * @return the decoded bytes
     */
    public static byte[] base64Decode(final String input) {
        return base64Decode(input, 2);
    }

    /**
     * Base64 decodes with the given flags.
     *
     * @param input The string.
     * @param flags The encoded type.
     * @return the decoded bytes
     */
    public static byte[] base64Decode(final String input, final int flags) {
        return base64Decode(toBytes(input), flags);
    }

    /**
     * Base64 decodes with the default flags (2).
     *
     * @param input The input.
     * @return the decoded bytes
     */
    public static byte[] base64Decode(final byte[] input) {
        return base64Decode(input, 2);
    }

    /**
     * Base64 decodes with the given flags.
     *
     * @param input The input.
     * @param flags The encoded type.
     * @return the decoded bytes
     */
    public static byte[] base64Decode(final byte[] input, final int flags) {
        if (input == null) return null;
        return Base64.decode(input, flags);
    }

    /**
     * Base64 decodes to string with the default flags (2).
     *
     * @param input The string.
     * @return the decoded string
     */
    public static String base64DecodeToString(final String input) {
        return base64DecodeToString(input, 2);
    }

    /**
     * Base64 decodes to string with the given flags.
     *
     * @param input The string.
     * @param flags The encoded type.
     * @return the decoded string
     */
    public static String base64DecodeToString(final String input, final int flags) {
        return base64DecodeToString(toBytes(input), flags);
    }

    /**
     * Base64 decodes to string with the default flags (2).
     *
     * @param input The input.
     * @return the decoded string
     */
    public static String base64DecodeToString(final byte[] input) {
        return base64DecodeToString(input, 2);
    }

    /**
     * Base64 decodes to string with the given flags.
     *
     * @param input The input.
     * @param flags The encoded type.
     * @return the decoded string
     */
    public static String base64DecodeToString(final byte[] input, final int flags) {
        if (input == null) return null;
        return toString(Base64.decode(input, flags));
    }

    ///////////////////////////////////////////////////////////////////////////
    // html encode
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Return the string of html encoded.
     *
     * @param input The string.
     * @return the string of html encoded
     */
    public static String htmlEncode(final CharSequence input) {
        if (input == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        char c;
        for (int i = 0, len = input.length(); i < len; i++) {
            c = input.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;"); //$NON-NLS-1$
                    break;
                case '>':
                    sb.append("&gt;"); //$NON-NLS-1$
                    break;
                case '&':
                    sb.append("&amp;"); //$NON-NLS-1$
                    break;
                case '\'':
                    sb.append("&#39;"); //$NON-NLS-1$
                    break;
                case '"':
                    sb.append("&quot;"); //$NON-NLS-1$
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // private method
    ///////////////////////////////////////////////////////////////////////////

    private static final String TAG = "EncodeUtils";

    private static String toString(final byte[] bytes) {
        return toString(bytes, null);
    }

    private static String toString(final byte[] bytes, final String defaultValue) {
        if (bytes == null) return defaultValue;
        try {
            return new String(bytes);
        } catch (Exception e) {
            Logg.e(TAG, e.toString());
            return defaultValue;
        }
    }

    private static byte[] toBytes(final String s) {
        if (s != null) {
            try {
                return s.getBytes();
            } catch (Exception e) {
                Logg.e(TAG, e.toString());
            }
        }
        return null;
    }
}
