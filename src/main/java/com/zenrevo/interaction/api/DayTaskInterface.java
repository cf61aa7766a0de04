/*
 * Daily-task calls: ad-watch rewards, timed red packets, article sharing and quiz upload. Each
 * checks BaseInit.CheckApiUrlEmpty and builds a JSON body with the stored token. The three reward
 * calls also add a user id (UserID, else IMEI). The body is encrypted with BaseInit.cryptStringNo
 * into the "data" field and POSTed. The reward calls reduce the reply to an integer for an
 * IntCallBack and send the raw text through onResult, while interestAnswe passes its CallBack
 * straight through.
 */
package com.zenrevo.interaction.api;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.IntCallBack;
import com.zenrevo.interaction.api.util.InterestAnswerRequest;
import com.zenrevo.interaction.interative.BaseInfo.entity.IntegralNumEntivity;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 每日任务接口
 */

public class DayTaskInterface {
    /**
     * 看广告赚钱
     *
     * @param adid
     */
    public static void lookEarn(String adid, int type, int id, final IntCallBack callBack) {
        // A missing API URL configuration fails at once with "99999".
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.ad_handle;
        // The timestamp is sent in seconds (milliseconds / 1000), unlike AdInterface.handle, which
        // sends milliseconds.
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject param = new JSONObject();
        try {
            param.put("id", id);
            param.put("time", currentTimeMillis / 1000);
            // The adid argument is sent under the key "url", and id under "id".
            param.put("url", adid);
            param.put("token", SharedPreferencesMgr.getString("Token", ""));
            String user_id = SharedPreferencesMgr.getString("UserID", "");
            if (TextUtils.isEmpty(user_id)) {
                user_id = SharedPreferencesMgr.getString("IMEI", "");
            }
            param.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        String data = BaseInit.cryptStringNo(param);
        map.put("data", data);
        BaseInit.PostRequest(url, map, new CallBack() {
            @Override
            public void onResult(String result) {
                callBack.onResult(result);
            }

            @Override
            public void onCompelete(String result) {

                // Success needs a "data" object containing "goldnum". Here onCompelete is called
                // before onResult, the reverse of the other reward calls.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data")) {
                        JSONObject data_object = jsonObject.getJSONObject("data");
                        if (data_object != null) {
                            // With goldnum present, the caller gets onCompelete(goldnum) followed
                            // by the raw text. Without it, onResult gets the data object's msg and
                            // onError gets the raw body.
                            if (data_object.has("goldnum")) {
                                int goldnum = data_object.getInt("goldnum");
                                callBack.onCompelete(goldnum);
                                callBack.onResult(result);
                            } else {
                                // If msg is also absent, get throws and the catch below reports
                                // again, so onResult can fire twice for one reply.
                                callBack.onResult(data_object.get("msg").toString());
                                callBack.onError(result);
                            }
                        } else {
                            callBack.onResult(result);
                            callBack.onError(result);
                        }
                    } else {
                        callBack.onResult(result);
                        callBack.onError(result);
                    }
                } catch (Exception e) {
                    // Any exception, including a body that is not JSON, sends the raw text to both
                    // onResult and onError.
                    callBack.onResult(result);
                    callBack.onError(result);
                }
            }

            @Override
            public void onError(String error) {
                callBack.onError(error);
            }
        });
    }

    /**
     * 定时领红包
     *
     * @param task_id
     * @param callBack
     */
    public static void timeRed(int task_id, final IntCallBack callBack) {
        // Unlike the other calls here, a missing configuration is reported with a text message
        // rather than "99999".
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("未获取到服务器地址信息!");
            return;
        }
        // Timed red packets go to the userredenvelopes endpoint with the given task_id.
        String URL = BaseInit.mConfigInfoEntity.api_url.userredenvelopes;
        JSONObject param = new JSONObject();
        try {
            param.put("token", SharedPreferencesMgr.getString("Token", ""));
            String user_id = SharedPreferencesMgr.getString("UserID", "");
            if (TextUtils.isEmpty(user_id)) {
                user_id = SharedPreferencesMgr.getString("IMEI", "");
            }
            param.put("user_id", user_id);
            param.put("task_id", task_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        String data = BaseInit.cryptStringNo(param);
        map.put("data", data);
        BaseInit.PostRequest(URL, map, new CallBack() {
            @Override
            public void onCompelete(String result) {
                try {
                    // The raw text goes out first, inside the try, so it is delivered even when
                    // parsing later fails.
                    callBack.onResult(result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        IntegralNumEntivity numEntivity = new Gson().fromJson(result, IntegralNumEntivity.class);
                        BaseInit.setFieldNullToDefaultValue(numEntivity);
                        // Success needs a data object and a non-zero integral_num, so a zero
                        // reward counts as failure. For example,
                        // {"code":200,"data":{"integral_num":0},"msg":"x"} ends in onError("x"),
                        // and with an empty msg the raw body is sent instead.
                        if (numEntivity.data != null && numEntivity.data.integral_num != 0) {
                            callBack.onCompelete(numEntivity.data.integral_num);
                        } else {
                            if (!TextUtils.isEmpty(numEntivity.msg)) {
                                callBack.onError(numEntivity.msg);
                            } else {
                                callBack.onError(result);
                            }
                        }
                    } else {
                        if (code != 200 && jsonObject.has("msg")) {
                            // On a non-200 reply that has a "msg" key, the body is read as a
                            // BaseEntity so its msg can be shown. A reply without msg, or with an
                            // empty msg, reports the raw body.
                            BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
                            if (entity != null) {
                                if (!TextUtils.isEmpty(entity.msg)) {
                                    callBack.onError(entity.msg);
                                } else {
                                    callBack.onError(result);
                                }
                            } else {
                                callBack.onError(result);
                            }
                        } else {
                            callBack.onError(result);
                        }
                    }
                } catch (Exception e) {
                    // Any exception during parsing reports the raw body through onError.
                    callBack.onError(result);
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

    /**
     * 分享文章
     *
     * @param task_id
     * @param callBack
     */
    public static void shareArticles(final int task_id, final IntCallBack callBack) {
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("99999");
            return;
        }
        // Shares go to the implement endpoint with the given task_id.
        String URL = BaseInit.mConfigInfoEntity.api_url.implement;
        JSONObject param = new JSONObject();
        try {
            param.put("token", SharedPreferencesMgr.getString("Token", ""));
            String user_id = SharedPreferencesMgr.getString("UserID", "");
            if (TextUtils.isEmpty(user_id)) {
                user_id = SharedPreferencesMgr.getString("IMEI", "");
            }
            param.put("user_id", user_id);
            param.put("task_id", task_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        String data = BaseInit.cryptStringNo(param);
        map.put("data", data);
        BaseInit.PostRequest(URL, map, new CallBack() {
            @Override
            public void onCompelete(String result) {
                try {
                    callBack.onResult(result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Success needs code 200, a "data" object and an "integral_num" key. Unlike
                    // timeRed, a value of 0 is still passed to onCompelete.
                    if (code == 200 && jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null && data.has("integral_num")) {
                            int integral_num = data.getInt("integral_num");
                            callBack.onCompelete(integral_num);
                        } else {
                            callBack.onError(result);
                        }
                    } else {
                        callBack.onError(result);
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or a wrongly typed field, ends in onError with the
                    // raw text.
                    callBack.onError(result);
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

    /**
     * 趣味答题完成上传
     *
     * @param answerRequest
     * @param callBack
     */
    public static void interestAnswe(InterestAnswerRequest answerRequest, final CallBack callBack) {
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("99999");
            return;
        }
        // Quiz results go to the game_push endpoint.
        String URL = BaseInit.mConfigInfoEntity.api_url.game_push;
        JSONObject param = new JSONObject();
        try {
            // The quiz fields are copied as they are, and only the token identifies the user; no
            // user_id is sent.
            param.put("right", answerRequest.right);
            param.put("issue", answerRequest.issue);
            param.put("answer", answerRequest.answer);
            param.put("coordinate", answerRequest.coordinate);
            param.put("candidate", answerRequest.candidate);
            param.put("action_time", answerRequest.action_time);
            param.put("token", SharedPreferencesMgr.getString("Token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        String data = BaseInit.cryptStringNo(param);
        map.put("data", data);
        // The caller's CallBack receives the reply unchanged.
        BaseInit.PostRequest(URL, map, callBack);
    }
}
