/*
 * Wraps the task endpoints and task event reporting. initTaskList, hadFinishTask and finishTask
 * read identity values from SharedPreferencesMgr, build a URL or a "data" payload, and call
 * BaseInit's GET or POST helper. Their responses are handled the same way: the raw body goes to
 * onResult, the JSON "code" is checked, and on 200 Gson maps the body to tClass, which goes
 * through BaseInit.setFieldNullToDefaultValue before onCompelete. Every other outcome ends in
 * onError. taskAgent copies a TaskAgentInfo into a JSON event and publishes it on the "mq_use"
 * topic through ArticleMqttInterface.
 */
package com.zenrevo.interaction.systask;

import android.text.TextUtils;
import android.util.Log;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, and each call reads SharedPreferencesMgr again, so
 * values saved through CreateHeader are used from the next call on.
 */
public class SysTask {

    /**
     * 任务信息检测
     * <p>
     * pid 所在的页面id
     */
    public static <T extends BaseEntity> void initTaskList(String pid, final Class<T> tClass, final InterativeCallBack<T> interativeCallBack) {
        // When BaseInit.CheckApiUrlEmpty() returns false the method returns without sending a
        // request and without calling any callback, so the caller gets no result at all.
        if (!BaseInit.CheckApiUrlEmpty()) return;
        String channel = SharedPreferencesMgr.getString("Channel", "");
        String version = SharedPreferencesMgr.getString("Version", "");
        // AppNum falls back to "1", while Channel and Version fall back to an empty string, which
        // leaves that URL segment empty.
        String appNum = SharedPreferencesMgr.getString("AppNum", "1");
        // The placeholders are replaced one by one in the task_two template, so pid must not be
        // null, because String.replace throws NullPointerException on a null replacement. Example:
        // "/t/{appid}/{channel}/{pid}" with AppNum "1", Channel "ch01" and pid "7" becomes
        // "/t/1/ch01/7".
        String apiUrl = BaseInit.mConfigInfoEntity.api_url.task_two
                .replace("{appid}", appNum)
                .replace("{channel}", channel)
                .replace("{version}", version)
                .replace("{pid}", pid);
        // Sends an empty parameter map, because every input already travels in the URL.
        BaseInit.getRequest(apiUrl, new HashMap<String, String>(), new CallBack() {
            @Override
            public void onCompelete(String data) {
                // Gives the raw body to the caller before any parsing, so onResult fires even when
                // the later steps fail.
                interativeCallBack.onResult(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getInt throws JSONException when the body is not JSON or "code" is missing
                    // or not numeric, and the catch below turns that into a fixed error text.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Gson maps the whole body, not only a data field, so tClass must mirror
                        // the full response including "code".
                        T t = new Gson().fromJson(data, tClass);
                        if (t != null) {
                            BaseInit.setFieldNullToDefaultValue(t);
                            interativeCallBack.onCompelete(t);
                        } else {
                            // A null entity is reported with the raw body, just like a non-200
                            // code.
                            interativeCallBack.onError(data);
                        }
                    } else {
                        interativeCallBack.onError(data);
                    }
                } catch (JSONException e) {
                    interativeCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onError(String error) {
                // Transport failures reach the caller unchanged.
                interativeCallBack.onError(error);
            }

            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }
        });
    }

    /**
     * 任务完成列表
     */
    public static <T extends BaseEntity> void hadFinishTask(final Class<T> tClass, final InterativeCallBack<T> interativeCallBack) {
        if (!BaseInit.CheckApiUrlEmpty()) return;
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userId = SharedPreferencesMgr.getString("UserID", "");
            // TextUtils.isEmpty covers both null and "", and in either case the stored IMEI is
            // sent as user_id instead.
            userId = TextUtils.isEmpty(userId) ? SharedPreferencesMgr.getString("IMEI", "") : userId;
            obj.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            // The caller gets the parse error text and no request is made.
            interativeCallBack.onError("参数解析错误");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The JSON object goes through BaseInit.cryptString and is sent as the only request
        // parameter, "data".
        map.put("data", BaseInit.cryptString(obj));
        // Reads the record with GET on task_record, the same URL that finishTask posts to.
        BaseInit.getRequest(BaseInit.mConfigInfoEntity.api_url.task_record, map, new CallBack() {
            @Override
            public void onCompelete(String data) {
                interativeCallBack.onResult(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        T t = new Gson().fromJson(data, tClass);
                        if (t != null) {
                            BaseInit.setFieldNullToDefaultValue(t);
                            interativeCallBack.onCompelete(t);
                        } else {
                            interativeCallBack.onError(data);
                        }
                    } else {
                        interativeCallBack.onError(data);
                    }
                } catch (JSONException e) {
                    interativeCallBack.onError("参数解析错误");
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
     * 任务完成
     */
    public static <T extends BaseEntity> void finishTask(int taskId, final Class<T> tClass, final InterativeCallBack<T> interativeCallBack) {
        if (!BaseInit.CheckApiUrlEmpty()) return;
        JSONObject obj = new JSONObject();
        try {
            obj.put("task_id", taskId);
            obj.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userId = SharedPreferencesMgr.getString("UserID", "");
            userId = TextUtils.isEmpty(userId) ? SharedPreferencesMgr.getString("IMEI", "") : userId;
            obj.put("user_id", userId);
            // Whole seconds as a string, for example 1234567 ms divided by 1000 gives "1234".
            obj.put("time", "" + (System.currentTimeMillis() / 1000));//秒
        } catch (JSONException e) {
            e.printStackTrace();
            interativeCallBack.onError("参数解析错误");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Unlike hadFinishTask, the object is turned into a string first and passed to
        // cryptStringNo.
        map.put("data", BaseInit.cryptStringNo(obj.toString()));
        // POST to the same task_record URL that hadFinishTask reads with GET.
        BaseInit.PostRequest(BaseInit.mConfigInfoEntity.api_url.task_record, map, new CallBack() {
            @Override
            public void onCompelete(String data) {
                interativeCallBack.onResult(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        T t = new Gson().fromJson(data, tClass);
                        if (t != null) {
                            BaseInit.setFieldNullToDefaultValue(t);
                            interativeCallBack.onCompelete(t);
                        } else {
                            interativeCallBack.onError(data);
                        }
                    } else {
                        interativeCallBack.onError(data);
                    }
                } catch (JSONException e) {
                    interativeCallBack.onError("参数解析错误");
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
     * 任务信息的收集上传
     */
    public static void taskAgent(TaskAgentInfo mInfo, final BoolenCallBack back) {
        // No CheckApiUrlEmpty guard here, so the event is published even without a configured API
        // URL.
        JSONObject object = new JSONObject();
        try {
            object.put("p_num", mInfo.p_num);
            object.put("p_time", mInfo.p_time);
            object.put("p_channel", mInfo.p_channel);
            object.put("p_version", mInfo.p_version);
            object.put("p_version_id", mInfo.p_version_id);
            // The action type is fixed to "task" rather than taken from mInfo.
            object.put("p_action_type", "task");
            object.put("source_id", mInfo.source_id);
            object.put("task_id", mInfo.task_id);
            object.put("p_user_id", mInfo.p_user_id);
            object.put("type", mInfo.type);
        } catch (JSONException e) {
            // The failure is only printed, and the message is still sent with the fields put
            // before it.
            e.printStackTrace();
        }
        // Logs the full payload at error level under the tag TAG_Task.
        Log.e("TAG_Task", object.toString());
        //发送到MQ
        new ArticleMqttInterface().SenArticleMqttMessage("mq_use", object.toString(), back);
    }

}
