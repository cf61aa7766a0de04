/*
 * Reports an invitation popup's display and its confirm and skip clicks by building a JSON payload
 * and sending it through a new ArticleMqttInterface: mq_show for the display and mq_click for the
 * clicks. Each method reports a JSON failure through onError and returns without sending.
 */
package com.zenrevo.interaction.interative.Invitation;

import android.util.Log;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.DialogClickInfo;
import com.zenrevo.interaction.api.util.mqttInfo.DialogShowInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationPop {
    //初始化弹出信息
    public static void onShow(DialogShowInfo dialogShowInfo, BoolenCallBack dialogShowCallBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("showContent", "INVITATION_POP");
            // The display times come from dialogShowInfo as given, whereas the click methods stamp
            // clickTime from the clock.
            object.put("fromParent", dialogShowInfo.fromParent);
            object.put("showTime", dialogShowInfo.showTime);
            object.put("closeTime", dialogShowInfo.closeTime);
            object.put("type", "show");
            object.put("p_action_type", "show");
        } catch (JSONException e) {
            e.printStackTrace();
            dialogShowCallBack.onError("解析错误");
            return;
        }
        new ArticleMqttInterface().SenArticleMqttMessage("mq_show", object.toString(), dialogShowCallBack);
    }
    //确认被点击
    public static void onDoClick(DialogClickInfo dialogClickInfo, BoolenCallBack dialogShowCallBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("clickMsg", "INVITATION_POP_DO");
            object.put("doSomething", dialogClickInfo.doSomething);
            object.put("fromParent", dialogClickInfo.fromParent);
            object.put("clickParent", dialogClickInfo.clickParent);
            // Whole seconds from the clock; 5999 ms becomes 5.
            object.put("clickTime", System.currentTimeMillis() / 1000);
            object.put("p_action_type", "click");
        } catch (JSONException e) {
            e.printStackTrace();
            dialogShowCallBack.onError("解析错误");
            return;
        }
        // Logs the payload under TAG_CLICK before sending; the skip handler below sends without
        // logging.
        Log.e("TAG_CLICK",object.toString());
        new ArticleMqttInterface().SenArticleMqttMessage("mq_click", object.toString(), dialogShowCallBack);
    }
    // 跳过被点击
    public static void onCloseClick(DialogClickInfo dialogClickInfo, BoolenCallBack dialogShowCallBack) {
        // The payload matches onDoClick apart from clickMsg INVITATION_POP_CLOSE and the error
        // text passed to onError.
        JSONObject object = new JSONObject();
        try {
            object.put("clickMsg", "INVITATION_POP_CLOSE");
            object.put("doSomething", dialogClickInfo.doSomething);
            object.put("fromParent", dialogClickInfo.fromParent);
            object.put("clickParent", dialogClickInfo.clickParent);
            object.put("clickTime", System.currentTimeMillis() / 1000);
            object.put("p_action_type", "click");
        } catch (JSONException e) {
            e.printStackTrace();
            dialogShowCallBack.onError("参数解析错误");
            return;
        }
        new ArticleMqttInterface().SenArticleMqttMessage("mq_click", object.toString(), dialogShowCallBack);
    }
}
