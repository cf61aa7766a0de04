/*
 * Reports the timed red-packet incentive widget to ArticleMqttInterface, using the same record
 * shape as the dialog reports but labelled "TIMER_RED". onShow sends a show record under "mq_show"
 * with times copied from showInfo. onClick sends a click record under "mq_click" stamped with the
 * current time in seconds. Each call builds a fresh JSON object and ArticleMqttInterface; on a
 * JSON error the callback gets a fixed message and nothing is sent.
 */
package com.zenrevo.interaction.interative.TimerRed;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.DialogClickInfo;
import com.zenrevo.interaction.api.util.mqttInfo.DialogShowInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerView {

    /**
     * 倒计时红包激励组件显示上报
     * @param back 请求成功或者异常的回调
     */
    public static void onShow(DialogShowInfo showInfo, BoolenCallBack back) {
        JSONObject object = new JSONObject();
        try {
            // TIMER_RED, not TIMER_RED_BOX, marks this as a widget report rather than a dialog
            // report.
            object.put("showContent","TIMER_RED");           //弹出内容
            object.put("fromParent",showInfo.fromParent);    //弹出来源
            object.put("showTime",showInfo.showTime);        //弹出时间
            object.put("closeTime",showInfo.closeTime);      //关闭时间
            object.put("type","show");                       //类型
            object.put("p_action_type","show");              //mqtt类型，弹出固定为show
        } catch (JSONException e) {
            e.printStackTrace();
            back.onError("参数解析错误");
            return;
        }
        ArticleMqttInterface mqttInterface = new ArticleMqttInterface();
        mqttInterface.SenArticleMqttMessage("mq_show", object.toString(),back);
    }

    /**
     * 用户点击倒计时红包激励组件后上报
     * @param back 请求成功或者异常的回调
     */
    public static void onClick(DialogClickInfo clickInfo, BoolenCallBack back) {
        JSONObject object = new JSONObject();
        try {
            object.put("clickMsg","TIMER_RED");                  //点击文案
            object.put("doSomething", clickInfo.doSomething);    //跳转
            object.put("fromParent",clickInfo.fromParent);       //点击来源
            object.put("clickParent",clickInfo.clickParent);     //点击部位
            // Seconds since the epoch, so 1700000123456 ms is reported as 1700000123.
            object.put("clickTime", System.currentTimeMillis()/1000);    //点击时间
            object.put("p_action_type","click");                         //mqtt类型，点击固定为click
        } catch (JSONException e) {
            e.printStackTrace();
            back.onError("参数解析错误");
            return;
        }
        ArticleMqttInterface mqttInterface = new ArticleMqttInterface();
        mqttInterface.SenArticleMqttMessage("mq_click", object.toString(),back);
    }
}
