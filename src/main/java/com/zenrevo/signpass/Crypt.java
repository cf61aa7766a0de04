package com.zenrevo.signpass;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求与应答的加解密：AES/CBC/PKCS5Padding，随机IV放在密文前，整体标准Base64（不换行）。
 * context 可为空（服务端也用本类读写数据）。
 */
public class Crypt {
    private static final byte[] KEY = "lbkd-signpass-k1".getBytes(Charset.forName("UTF-8"));
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LEN = 16;

    public static String enCrypt(Context context, String text) {
        try {
            byte[] iv = new byte[IV_LEN];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
            byte[] out = new byte[IV_LEN + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LEN);
            System.arraycopy(body, 0, out, IV_LEN, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String deCrypt(Context context, String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, IV_LEN));
            return new String(cipher.doFinal(in, IV_LEN, in.length - IV_LEN), Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
