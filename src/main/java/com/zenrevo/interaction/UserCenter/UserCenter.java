/*
 * Two account calls: reading the signed-in user's integral value and setting a new password with a
 * verification code. Both check their inputs and BaseInit.CheckApiUrlEmpty, build a JSON body,
 * encrypt it with BaseInit.cryptString into a single "data" form field, and send it to a URL taken
 * from BaseInit.mConfigInfoEntity.api_url (GET for the first, PUT for the second). Replies are
 * handled the same way in both. The raw text goes to onResult, a code of 200 is parsed by Gson
 * into the caller's class with null fields defaulted, and anything else goes to onError.
 */
package com.zenrevo.interaction.UserCenter;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 用户个人信息接口
 */

public class UserCenter {

    /**
     * Needs both a stored Token and UserID. If either is empty it stops with onError before any
     * request, and it has no fallback to another identifier.
     */
    public static <T extends BaseEntity> void getUserCoin(final Class<T> tClass, final InterativeCallBack<T> interativeCallBack) {
        // When CheckApiUrlEmpty returns false the call fails at once with "99999", so the api_url
        // fields below are only read after this check passes.
        if (!BaseInit.CheckApiUrlEmpty()) {
            interativeCallBack.onError("99999");
            return;
        }
        String token = SharedPreferencesMgr.getString("Token", "");
        String user_id = SharedPreferencesMgr.getString("UserID", "");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(user_id)) {
            interativeCallBack.onError("用户未登陆");
            return;
        }
        // The endpoint is the userintegral entry of the configured API URLs.
        String url = BaseInit.mConfigInfoEntity.api_url.userintegral;
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("token", token);
            jsob.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
            interativeCallBack.onError("参数解析错误");
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        // The body is not sent as plain JSON: the whole JSON string is encrypted and becomes the
        // only request parameter, "data".
        param.put("data", BaseInit.cryptString(jsob.toString()));
        BaseInit.getRequest(url, param, new com.zenrevo.interaction.CallBack() {
            @Override
            public void onCompelete(String result) {
                // The raw reply reaches the caller before the success or failure callback.
                interativeCallBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 counts as success. Any other code sends the whole raw body to
                    // onError, and a missing "code" key throws into the catch below.
                    if (jsonObject.getInt("code") == 200) {
                        BaseEntity entity = new Gson().fromJson(result, tClass);
                        if (entity != null) {
                            // Null fields are filled with defaults so the entity passed to
                            // onCompelete has no null members that BaseInit can default.
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete((T) entity);
                        } else {
                            interativeCallBack.onError(result);
                        }
                    } else {
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    interativeCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }
        });
    }

    /**
     * 忘记密码的密码设置
     *
     * @param phone
     * @param code
     * @param pwd
     * @param interativeCallBack
     */
    public static <T extends BaseEntity> void doFinishSetPwd(String phone, String code, String pwd, final Class<T> tClass,
                                                             final InterativeCallBack<T> interativeCallBack) {
        // All three of phone, code and pwd must be non-empty. This runs before the API URL check,
        // so empty input fails even when no configuration is loaded.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
            interativeCallBack.onError("未获取到请求地址信息");
            return;
        }
        if (!BaseInit.CheckApiUrlEmpty()) {
            interativeCallBack.onError("99999");
            return;
        }
        // The endpoint is user_password_update, and the verification code is sent under the key
        // check_code.
        String url = BaseInit.mConfigInfoEntity.api_url.user_password_update;
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("phone", phone);
            jsob.put("check_code", code);
            jsob.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
            interativeCallBack.onError("解析错误");
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("data", BaseInit.cryptString(jsob.toString()));
        // Sent with PUT rather than GET, using the same encrypted "data" parameter.
        BaseInit.putRequest(url, param, new com.zenrevo.interaction.CallBack() {
            @Override
            public void onCompelete(String result) {
                // The raw reply is forwarded first; the parse below then decides between
                // onCompelete and onError.
                interativeCallBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        BaseEntity entity = new Gson().fromJson(result, tClass);
                        if (entity != null) {
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete((T) entity);
                        } else {
                            interativeCallBack.onError(result);
                        }
                    } else {
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    interativeCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }
        });
    }
}
