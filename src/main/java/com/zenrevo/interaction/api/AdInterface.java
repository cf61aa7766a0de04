/*
 * Reports ad interactions to the server. Both methods collect the stored token and a user
 * identifier, which is UserID or, when that is empty, the stored IMEI. They encrypt the JSON with
 * BaseInit.cryptString and hand the caller's CallBack straight to BaseInit, so interpreting the
 * reply is left to the caller.
 */
package com.zenrevo.interaction.api;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 广告接口文件实现
 */

public class AdInterface {
    /**
     * Finish The Handle AD_Button
     *
     * @param type
     * @param url
     * @param callBack
     */
    public void handle(int type, String url, final CallBack callBack) {
        // handle posts to a fixed address and never consults BaseInit.mConfigInfoEntity, so it
        // does not need the API URL check the other calls make.
        String reqUrl = "https://api.example/v1/Ad/handle";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", type);
            jsonObject.put("url", url);
            // The time is in milliseconds from Date.getTime(), while DayTaskInterface.lookEarn
            // sends seconds.
            jsonObject.put("time", new Date().getTime());
            jsonObject.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userID = SharedPreferencesMgr.getString("UserID", "");
            if (TextUtils.isEmpty(userID)) {
                userID = SharedPreferencesMgr.getString("IMEI", "");
            }
            jsonObject.put("user_id", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        String data = BaseInit.cryptString(jsonObject);
        map.put("data", data);
        BaseInit.PostRequest(reqUrl, map, callBack);
    }

    /**
     * 点击上报
     *
     * @param callBack
     */
    public void clickReport(final CallBack callBack) {
        // The endpoint is the check_user entry of the configured API URLs, and the user identifier
        // is sent under "userid" rather than "user_id".
        String url = BaseInit.mConfigInfoEntity.api_url.check_user;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userID = SharedPreferencesMgr.getString("UserID", "");
            if (TextUtils.isEmpty(userID)) {
                userID = SharedPreferencesMgr.getString("IMEI", "");
            }
            jsonObject.put("userid", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        String data = BaseInit.cryptString(jsonObject);
        map.put("data", data);
        // Sent as GET with the encrypted "data" parameter; the callBack receives the reply
        // unchanged.
        BaseInit.getRequest(url, map, callBack);
    }
}
