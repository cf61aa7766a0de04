/*
 * Sends three launch-time checks to endpoints taken from BaseInit.mConfigInfoEntity.api_url and
 * turns the JSON replies into callback events. Each method first stops with an error when
 * BaseInit.CheckApiUrlEmpty() returns false, so the config must be loaded before any call. The
 * wrapped CallBack passes raw text through onResult. On onCompelete it reads "code" with org.json,
 * then either maps the reply to a typed entity with Gson or reads one flag, and reports anything
 * else through onError.
 */
package com.zenrevo.interaction.api;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherInterface {
    /**
     * 检测是否在某一个终端内是否可以使用
     *
     *
     * @param param         请求的参数
     * @param cls           实体类
     * @param callBack      回调
     * @param <T>           约束类，必须继承自BaseEntity
     */
    public <T extends BaseEntity> void checkDeviceInterFace(Map<String, String> param, final Class<T> cls, final InterativeCallBack<T> callBack) {
        // The guard runs before any config field is read, so a failed check never touches
        // mConfigInfoEntity; the caller receives "99999" instead of an exception.
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("99999");
            return;
        }

        String url = BaseInit.mConfigInfoEntity.api_url.check_device;

        BaseInit.PostRequest(url, param, new CallBack() {
            @Override
            public void onResult(String result) {
                callBack.onResult(result);
            }

            @Override
            public void onCompelete(String info) {
                // The raw reply goes to onResult before parsing, so callers see the text even when
                // it later ends in onError.
                callBack.onResult(info);

                try {
                    JSONObject obj = new JSONObject(info);
                    // Only code 200 counts as success. A reply without a "code" key throws
                    // JSONException and ends in onError with the raw text.
                    if (obj.getInt("code") == 200) {
                        Gson gson = new Gson();
                        T entity = gson.fromJson(info, cls);
                        if (entity != null) {
                            // The Gson entity passes through BaseInit.setFieldNullToDefaultValue
                            // before the caller receives it, since Gson leaves fields absent from
                            // the JSON as null.
                            BaseInit.setFieldNullToDefaultValue(entity);
                            callBack.onCompelete(entity);
                        } else {
                            callBack.onError(info);
                        }
                    } else {
                        callBack.onError(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onError(info);
                }
            }

            @Override
            public void onError(String error) {
                callBack.onError(error);
            }
        });
    }

    /**
     * 检测当前用户是否可以使用应用（黑名单状态）
     *
     * @param param         请求的参数
     * @param cls           实体类
     * @param callBack      回调
     * @param <T>           约束类，必须继承自BaseEntity
     */
    public <T extends BaseEntity> void checkCanUseAppInterFace(Map<String, String> param, final Class<T> cls, final InterativeCallBack<T> callBack) {
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.user_blackstatus;

        // Uses GET, while checkDeviceInterFace posts.
        BaseInit.getRequest(url, param, new CallBack() {
            @Override
            public void onResult(String result) {
                callBack.onResult(result);
            }

            @Override
            public void onCompelete(String info) {
                callBack.onResult(info);

                try {
                    JSONObject obj = new JSONObject(info);
                    // Codes 200 and 400 both produce a parsed entity, so the caller must read the
                    // entity's own fields to tell them apart. For example, {"code":400,...}
                    // reaches onCompelete, while {"code":500} goes to onError.
                    if (obj.getInt("code") == 200 || obj.getInt("code") == 400) {

                        Gson gson = new Gson();
                        T entity = gson.fromJson(info, cls);

                        if (entity != null) {
                            BaseInit.setFieldNullToDefaultValue(entity);
                            callBack.onCompelete(entity);
                        } else {
                            callBack.onError(info);
                        }
                    } else {
                        callBack.onError(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onError(info);
                }
            }

            @Override
            public void onError(String error) {
                callBack.onError(error);
            }
        });
    }

    /**
     * 检测是否可以显示广告
     *
     * @param param     请求的参数
     * @param callBack  回调
     */
    public void checkAdvShowInterFace(Map<String, String> param, final BoolenCallBack callBack) {
        if (!BaseInit.CheckApiUrlEmpty()) {
            // Unlike the other two checks, this failure message is readable text, not "99999".
            callBack.onError("未获取到服务器地址信息!");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.ad_c_conf;

        BaseInit.getRequest(url, param, new CallBack() {
            @Override
            public void onResult(String result) {
                callBack.onResult(result);
            }

            @Override
            public void onCompelete(String info) {
                callBack.onResult(info);

                try {
                    JSONObject obj = new JSONObject(info);
                    // Both code 200 and a "data" key are required. If "data" is present but is not
                    // an object, getJSONObject throws and the raw text goes to onError.
                    if (obj.getInt("code") == 200 && obj.has("data")) {
                        JSONObject obj2 = obj.getJSONObject("data");
                        if (obj2.has("showad")) {
                            // Any positive showad means true: 1 or 3 gives true, and 0 or a
                            // negative value gives false.
                            boolean canShow = obj2.getInt("showad") > 0;
                            callBack.onCompelete(canShow);
                        } else {
                            callBack.onError(info);
                        }
                    } else {
                        // The server's "msg" is forwarded. If that key is absent, getString throws
                        // and the catch sends the raw reply instead.
                        callBack.onError(obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onError(info);
                }
            }

            @Override
            public void onError(String error) {
                callBack.onError(error);
            }
        });
    }
}
