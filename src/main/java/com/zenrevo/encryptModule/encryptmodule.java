/*
 * Static pass-through helpers for encryption, encoding and hashing. Encrypt and decrypt go to
 * Crypt with a Context. Base64 and URL coding go to EncodeUtils. MD5 and HMAC-MD5 digests of
 * strings, files or bytes go to EncryptUtils. No method keeps state.
 */
package com.zenrevo.encryptModule;

import android.content.Context;

import com.zenrevo.signpass.Crypt;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;

public class encryptmodule {
    public static String AesEncode(Context context, String str) {
        return Crypt.enCrypt(context, str);
    }

    public static String AesDecode(Context context, String str) {
        return Crypt.deCrypt(context, str);
    }

    public static String Base64Encode(String str) {
        // String.getBytes uses the platform default charset, so the Base64 output depends on that
        // charset.
        return EncodeUtils.base64Encode2String(str.getBytes());
    }

    public static byte[] Base64Decode(String str) {
        return EncodeUtils.base64Decode(str);
    }

    public static String Base64Decode2String(String str) {
        // Decodes to bytes first, then builds a String with the default charset.
        return new String(Base64Decode(str));
    }

    public static String UrlEncode(String str) {
        return EncodeUtils.urlEncode(str);
    }

    public static String UrlDecode(String str) {
        return EncodeUtils.urlDecode(str);
    }

    public static String MD5String(String str) {
        return EncryptUtils.encryptMD5ToString(str);
    }

    public static String MD5File(String path) {
        return EncryptUtils.encryptMD5File2String(path);
    }

    public static String HMacMD5(String data, String key) {
        return EncryptUtils.encryptHmacMD5ToString(data, key);
    }

    public static String HMacMD5(byte[] data, byte[] key) {
        return EncryptUtils.encryptHmacMD5ToString(data, key);
    }
}
