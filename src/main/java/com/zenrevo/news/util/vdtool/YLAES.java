/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64. One instance holds a key and IV, and both methods reuse them.
 */
package com.zenrevo.news.util.vdtool;

import com.blankj.utilcode.util.EncodeUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述：AES加密工具类，IV取密钥前16字节
 */

public class YLAES {
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;
    /**
     * The key is turned into bytes with the default charset. Fewer than 16 bytes makes the copy
     * throw; the error is caught and the specs stay null, so later calls return null. AES also
     * needs 16, 24 or 32 key bytes, or `cipher.init` fails.
     */
    public YLAES(String key) {
        try {
            byte[] keyByte = key.getBytes();
            byte[] ivByte = new byte[16];
            System.arraycopy(keyByte, 0, ivByte, 0, 16);
            keySpec = new SecretKeySpec(keyByte, "AES");
            ivSpec = new IvParameterSpec(ivByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String base64Encode(byte[] bytes) {

        String result = EncodeUtils.base64Encode2String(bytes);
        return result;
    }
    public static byte[] base64Decode(String base64Code) {
        byte[] decode = EncodeUtils.base64Decode(base64Code);
        return decode;
    }

    /**
     * The output is a multiple of 16 bytes before Base64. For example, 5 UTF-8 bytes pad to 16,
     * which gives 24 Base64 characters. Any failure returns null.
     */
    public String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] data = cipher.doFinal(content.getBytes("UTF-8"));
            String result = base64Encode(data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * A wrong key, bad Base64 or bad padding throws inside the try and returns null.
     */
    public String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] data = cipher.doFinal(base64Decode(content));
            return new String(data,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
