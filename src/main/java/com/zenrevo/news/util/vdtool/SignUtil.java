/*
 * Builds request payloads. One method makes a Base64 HMAC-SHA256 signature of a message. The other
 * turns the caller's parameters into a JSON string and adds fixed fields and device details:
 * stored IMEI, model, brand, Android ID, network type, operator, screen size and SDK level.
 */
package com.zenrevo.news.util.vdtool;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zenrevo.packlib.NetUtil;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.blankj.utilcode.util.EncodeUtils;

import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtil {



    /**
     * 产生签名
     *
     * @return Base64编码的签名，失败时为空串
     */
    public static String hmacSha256(String secret, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = null;
            secret_key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            mac.init(secret_key);
            byte[] digest = mac.doFinal(message.getBytes());
            String res = EncodeUtils.base64Encode2String(digest);
            return res;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 产生参数
     *
     * @param params
     * @return
     */
    public static String createParams(Context context,final Map<String, String> params) {

        JSONObject jsonObject = new JSONObject();
        try {
            if (!params.isEmpty()) {
                for (String key : params.keySet()) {
                    jsonObject.put(key, params.get(key));
                }
            }

            // `udid` and `imei` both come from the stored `IMEI` preference and default to "".
            jsonObject.put("udid", SharedPreferencesMgr.getString("IMEI", ""));
            jsonObject.put("sver", "2019-10-8");
            jsonObject.put("prid", "9");
            jsonObject.put("pkg_name", "com.zenrevo.news");
            jsonObject.put("ip", "");

            jsonObject.put("ver", "");
            jsonObject.put("mac", "");
            jsonObject.put("imei", SharedPreferencesMgr.getString("IMEI", ""));
            jsonObject.put("imeimd5", "");
            jsonObject.put("idfa", "");
            //手机型号、厂商、ANDROID ID、网络类型、运营商
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("adid", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonObject.put("nt", NetUtil.netType(context));
            jsonObject.put("telecom", NetUtil.netTelecom(context));

            // Screen width and height are in pixels for the current display metrics.
            jsonObject.put("w", context.getResources().getDisplayMetrics().widthPixels);
            jsonObject.put("h", context.getResources().getDisplayMetrics().heightPixels);
            jsonObject.put("os_ver", Build.VERSION.SDK_INT);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
