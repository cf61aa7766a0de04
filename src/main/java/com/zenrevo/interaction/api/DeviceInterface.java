/*
 * Registers this device with back-end services. setDevice takes BaseInit's device info, sets the
 * given t_mas on it, and on a new background thread waits and then sends it as a one-element JSON
 * array through ArticleMqttInterface on the "mq_device" topic. sendAliYunDevice posts the push
 * device token with app, version, channel and model details, and reduces the reply to a boolean
 * for the BoolenCallBack.
 */
package com.zenrevo.interaction.api;

import android.os.Build;
import android.text.TextUtils;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;
import com.zenrevo.interaction.api.util.DeviceInfoStruct;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 设备接口
 */

public class DeviceInterface {
    /**
     * 发送机器信息
     *
     * @param t_mas MAS设备注册码
     */
    public static void setDevice(String t_mas, final BoolenCallBack callBack) {
        // The device info is fetched and t_mas is set on the caller's thread, before the delay;
        // the variable is final so the Runnable can use it.
        final DeviceInfoStruct deviceInfoStruct = BaseInit.getDeviceInfo();
        deviceInfoStruct.t_mas = t_mas;
        // setDevice returns at once, and any callBack event comes later from this background
        // thread through ArticleMqttInterface.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 延迟5秒发送
                    Thread.sleep(5000);
                    if (deviceInfoStruct == null) {
                        return;
                    }
                    // The struct is wrapped in a list, so the JSON sent is an array such as
                    // [{...}] rather than a single object.
                    List<DeviceInfoStruct> infoStructList = new ArrayList<>();
                    infoStructList.add(deviceInfoStruct);
                    String deviceJson = new Gson().toJson(infoStructList);
                    if (TextUtils.isEmpty(deviceJson)) {
                        return;
                    }
                    new ArticleMqttInterface().SenArticleMqttMessage("mq_device", deviceJson, callBack);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 发送阿里云标识
     *
     * @param deviceToken
     * @param callBack
     */
    public void sendAliYunDevice(String deviceToken, final BoolenCallBack callBack) {
        // A missing API URL configuration fails at once with "99999".
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.saf_push;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SharedPreferencesMgr.getString("Token", ""));
            String user_id = SharedPreferencesMgr.getString("UserID", "");
            if (TextUtils.isEmpty(user_id)) {
                user_id = SharedPreferencesMgr.getString("IMEI", "");
            }
            jsonObject.put("user_id", user_id);
            // p_num, version and channel come from the AppNum, Version and Channel preferences.
            // deviceid is always the stored IMEI, even when a UserID exists.
            jsonObject.put("p_num", SharedPreferencesMgr.getString("AppNum", ""));
            jsonObject.put("version", SharedPreferencesMgr.getString("Version", ""));
            jsonObject.put("channel", SharedPreferencesMgr.getString("Channel", ""));
            jsonObject.put("deviceid", SharedPreferencesMgr.getString("IMEI", ""));
            jsonObject.put("devicemodel", Build.MODEL);
            jsonObject.put("device_token", deviceToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // This body is encrypted with cryptString, not the cryptStringNo used by the task and
        // article calls.
        String data = BaseInit.cryptString(jsonObject);
        map.put("data", data);
        BaseInit.PostRequest(url, map, new CallBack() {
            @Override
            public void onCompelete(String result) {
                // The raw reply goes to onResult before the boolean outcome.
                callBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // True only when a "code" key is present and equals 200. Any other reply gives
                    // onCompelete(false) rather than onError, so onError is reached only from the
                    // API URL check or the transport's own onError.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                        callBack.onCompelete(true);
                    } else {
                        callBack.onCompelete(false);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is logged. callBack has already had onResult and
                    // then gets onCompelete(false).
                    e.printStackTrace();
                    callBack.onCompelete(false);
                }
            }

            @Override
            public void onResult(String result) {
                callBack.onResult(result);
            }

            @Override
            public void onError(String error) {
                callBack.onError(error);
            }
        });
    }
}
