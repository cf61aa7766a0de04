/*
 * Two requests go through BaseInit's shared POST helper: a report of failed login attempts, and a
 * weekly double-coin claim. Each method builds a JSONObject, encrypts its text into one "data"
 * form field, posts it, and relays the helper's onResult, onError and onCompelete events to the
 * caller's callback. Success is judged by the response's integer "code" field being 200. The user
 * identity comes from SharedPreferencesMgr, and the configured endpoint comes from
 * BaseInit.mConfigInfoEntity.
 */
package com.zenrevo.interaction.Login;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    public static void SendErrorCaptcha(int error_times, final BoolenCallBack callBack) {

        // When BaseInit.CheckApiUrlEmpty() returns false, the caller gets the fixed code "99999"
        // through onError and no request is sent.
        if (!BaseInit.CheckApiUrlEmpty())
        {
            callBack.onError("99999");
            return;
        }

        String url = BaseInit.mConfigInfoEntity.api_url.login_error_push;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("error_times", error_times);
            // error_time is whole Unix seconds, from integer division of milliseconds: 1234567 ms
            // becomes 1234.
            jsonObject.put("error_time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            callBack.onError("参数解析错误");
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        //加密data
        String dateStr = BaseInit.cryptStringNo(jsonObject.toString());
        param.put("data", dateStr);
        BaseInit.PostRequest(url, param, new CallBack() {
            @Override
            public void onResult(String result) {
                callBack.onResult(result);
            }

            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onCompelete(String result) {
                // The raw body is forwarded through onResult before parsing, so the caller
                // receives it even when parsing fails. onCompelete then carries true for code 200
                // and false for any other code.
                callBack.onResult(result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code")==200) {
                        callBack.onCompelete(true);
                    }else
                        callBack.onCompelete(false);
                } catch (JSONException e) {
                    // A body that is not JSON, or has no integer "code", ends here and gets the
                    // fixed parse-error message instead of a boolean.
                    e.printStackTrace();
                    callBack.onError("参数解析错误");
                    return;
                }
            }
        });
    }

    /**
     * Gson maps the response onto clz, which must extend BaseEntity, and the result reaches
     * onCompelete only when code is 200.
     */
    public static <T extends BaseEntity> void doubleCoin(int weekNum, final Class<T> clz, final InterativeCallBack<T> interativeCallBack) {

        // The endpoint is fixed here rather than read from mConfigInfoEntity, and no
        // CheckApiUrlEmpty check runs before it.
        String url = "https://api.sample-host.example/v2/Task/double_sign";

        JSONObject jsonObject = new JSONObject();

        try {
            // 设置关键参数值
            jsonObject.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userid = SharedPreferencesMgr.getString("UserID", "");
            if(TextUtils.isEmpty(userid))
                userid = SharedPreferencesMgr.getString("IMEI", "");

            jsonObject.put("user_id", userid);
            jsonObject.put("week_num", weekNum);
        } catch (JSONException e) {
            e.printStackTrace();
            interativeCallBack.onError("参数解析错误");
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        //加密data
        String dateStr = BaseInit.cryptString(jsonObject);
        param.put("data", dateStr);
        BaseInit.PostRequest(url, param, new CallBack() {
            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }
            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }
            @Override
            public void onCompelete(String result) {
                interativeCallBack.onResult(result);
                try {
                    JSONObject root = new JSONObject(result);
                    int retCode = root.getInt("code");
                    if (retCode == 200) {
                        // Gson maps the whole top-level body onto clz, so clz must mirror the full
                        // response JSON. The mapped object then goes through
                        // BaseInit.setFieldNullToDefaultValue before delivery.
                        T d = new com.google.gson.Gson().
                                fromJson(result, clz);
                        if (d != null) {
                            BaseInit.setFieldNullToDefaultValue(d);
                            interativeCallBack.onCompelete(d);
                        }
                        else
                            interativeCallBack.onError(result);
                    } else {
                        // For any code other than 200, the full body goes to onError, so callers
                        // receive server error payloads as raw JSON text.
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    interativeCallBack.onError("参数解析错误");
                }
            }
        });

    }
}
