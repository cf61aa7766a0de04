/*
 * Requests point and coin rewards for reading articles and watching videos, and reports use of a
 * doubling card. The first two methods delegate the request to ArticleInterface. The other three
 * build a JSON body from the saved token and user id, pass it through BaseInit.cryptStringNo under
 * the "data" form key, and post it with BaseInit.PostRequest. Every response is checked by its
 * "code" field; for the generic methods a passing body is parsed with Gson into the caller's
 * BaseEntity subclass before reaching onCompelete, and other outcomes go to onError. The raw
 * response text is handed to onResult before any parsing, so callers see it even when the call
 * then fails.
 */
package com.zenrevo.interaction.interative.MoneyList;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.api.ArticleInterface;
import com.zenrevo.interaction.api.util.SendMoneyArticle;
import com.zenrevo.packlib.Logg;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleList {

    /**
     * 文章页面  用户阅读获得积分
     * @param interativeCallBack 请求成功或者异常的回调
     */
    public static <T extends BaseEntity> void getReadMoney(SendMoneyArticle data, final Class<T> clazz, final InterativeCallBack<T> interativeCallBack) {
        ArticleInterface.getReadMoney(data, new CallBack() {
            @Override
            public void onCompelete(String result) {
                // Forwarded before parsing, so the caller always gets the raw body, also on every
                // error path below.
                interativeCallBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only 400 is rejected here, so a body with code 200 or any other code is
                    // parsed as a success; getInt throws JSONException when "code" is missing or
                    // not numeric, which lands in the catch below.
                    if (jsonObject.getInt("code") != 400 ){
                        T entity = new Gson().fromJson(result, clazz);
                        if (entity != null) {
                            // The entity goes through BaseInit.setFieldNullToDefaultValue before
                            // delivery, and that same object is what the caller receives.
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            // A null entity is reported with the full response body as the error
                            // text.
                            interativeCallBack.onError(result);
                        }
                    }else {
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    interativeCallBack.onError(result);
                }

            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }
        });
    }
    /**
     * 视频页面  用户观看获得积分
     * @param interativeCallBack 请求成功或者异常的回调
     */
    public static <T extends BaseEntity> void getVideoMoney(SendMoneyArticle video, final Class<T> clazz, final InterativeCallBack<T> interativeCallBack) {
        ArticleInterface.getVideoMoney(video, new CallBack() {
            @Override
            public void onCompelete(String result) {
                Logg.e("TAG_DDDDDD",result);
                interativeCallBack.onResult(result);
                try {
                    // Same check as in getReadMoney: any code except 400 is treated as success.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 400 ){
                        T entity = new Gson().fromJson(result, clazz);
                        if (entity != null) {
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else {
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    interativeCallBack.onError(result);
                }

            }

            @Override
            public void onError(String error) {
                Logg.e("TAG_DDDDDD",error);
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }
        });
    }

    /**
     * 文章页面  额外点击得金币
     * @param num   作为read_extra_num上报
     */
    public static <T extends BaseEntity> void getReadExtraMoney(int num, final Class<T> clazz, final InterativeCallBack<T> interativeCallBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userId = SharedPreferencesMgr.getString("UserID", "");
            // When UserID is empty the saved IMEI is sent as user_id instead, so UserID "" and
            // IMEI "x" give user_id "x".
            object.put("user_id", TextUtils.isEmpty(userId) ? SharedPreferencesMgr.getString("IMEI", "") : userId);
            object.put("read_extra_num", num);
        } catch (JSONException e1) {
            // A failed put is only printed, so the request is still posted with whatever fields
            // were added before it.
            e1.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        // The JSON text is passed through BaseInit.cryptStringNo and sent as the single form field
        // "data".
        param.put("data",  BaseInit.cryptStringNo(object.toString()));
        BaseInit.PostRequest("http://integral.example/v2/Task/read_extra", param, new CallBack() {
            @Override
            public void onCompelete(String result) {
                interativeCallBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike the two reads above, only code 200 counts as success here; every
                    // other code goes to onError with the full body.
                    if (jsonObject.getInt("code") == 200) {
                        T entity = new Gson().fromJson(result, clazz);
                        if (entity != null) {
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        } else {
                            interativeCallBack.onError(result);
                        }
                    } else {
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    interativeCallBack.onError(result);
                }

            }

            @Override
            public void onError(String error) {
                // Transport errors pass through as given, without the raw-body forward done in
                // onCompelete.
                interativeCallBack.onError(error);

            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * 视频页面  额外点击得金币
     * @param num 作为read_extra_num上报
     */
    public static <T extends BaseEntity> void getReadExtraVideoMoney(int num, final Class<T> clazz, final InterativeCallBack<T> interativeCallBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userId = SharedPreferencesMgr.getString("UserID", "");
            object.put("user_id", TextUtils.isEmpty(userId) ? SharedPreferencesMgr.getString("IMEI", "") : userId);
            object.put("read_extra_num", num);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        param.put("data",  BaseInit.cryptStringNo(object.toString()));
        BaseInit.PostRequest("http://integral.example/v2/Task/video_extra", param, new CallBack() {
            @Override
            public void onCompelete(String result) {
                interativeCallBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        T entity = new Gson().fromJson(result, clazz);
                        if (entity != null) {
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        } else {
                            interativeCallBack.onError(result);
                        }
                    } else {
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    interativeCallBack.onError(result);
                }

            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);

            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    //文章页用户阅读使用双倍卡
    public static void getReadExtraDoublingCard(int num, final BoolenCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userId = SharedPreferencesMgr.getString("UserID", "");
            object.put("user_id", TextUtils.isEmpty(userId) ? SharedPreferencesMgr.getString("IMEI", "") : userId);
            object.put("double_id", num);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        param.put("data",  BaseInit.cryptStringNo(object.toString()));
        BaseInit.PostRequest("http://integral.example/v2/Task/read_card", param, new CallBack() {
            @Override
            public void onCompelete(String result) {
                // The raw body is forwarded first, as in the other methods.
                callBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200){
                        callBack.onCompelete(true);
                    }else {
                        callBack.onCompelete(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the methods above, a parse failure reports a fixed message rather
                    // than the response body.
                    callBack.onError("参数解析错误");
                }

            }

            @Override
            public void onError(String error) {
                callBack.onError(error);

            }

            @Override
            public void onResult(String result) {

            }
        });
    }
}
