/*
 * Reports a task as done for the current user by posting the task id, stored token and user id to
 * a fixed URL. The fields are encrypted into "data", and no config check runs first.
 */
package com.zenrevo.interaction.api;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInterface {
    /**
     * 做任务
     *
     * @param task_id
     *            任务id
     * @param callBack
     *            结果回调
     */
    public void implement(String task_id, final CallBack callBack){
        JSONObject obj = new JSONObject();
        try {
            obj.put("task_id", task_id);
            obj.put("token", SharedPreferencesMgr.getString("Token", ""));

            // The saved UserID is used when present, otherwise the IMEI. A JSONException is only
            // printed, and the request is still posted.
            String userId = SharedPreferencesMgr.getString("UserID","");
            if(TextUtils.isEmpty(userId)){
                userId = SharedPreferencesMgr.getString("IMEI","");
            }

            obj.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://user.reader-service.example/v1/Task/implement";
        Map<String, String> map = new HashMap<>();
        map.put("data", BaseInit.cryptString(obj));

        BaseInit.PostRequest(url, map, callBack);
    }

}
