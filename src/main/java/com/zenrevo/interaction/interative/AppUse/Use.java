/*
 * Reports one app-use interval as a JSON record. The start and end names and times are copied from
 * UseAppSendInfo and tagged with p_action_type "use". The record's string is then logged and
 * handed to ArticleMqttInterface under the key "mq_use".
 */
package com.zenrevo.interaction.interative.AppUse;

import android.util.Log;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.UseAppSendInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Use {

    public static void onUse(UseAppSendInfo info, final BoolenCallBack boolenCallBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("t_end_name", info.t_end_name);
            object.put("t_end_time", info.t_end_time);
            object.put("t_start_name", info.t_start_name);
            object.put("t_start_time", info.t_start_time);
            object.put("p_action_type", "use");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("TAG_onStop", object.toString());
        // The callback goes straight to SenArticleMqttMessage, so this method reports nothing to
        // it and relies on the sender for success or failure.
        new ArticleMqttInterface().SenArticleMqttMessage("mq_use", object.toString(), boolenCallBack);
    }

}
