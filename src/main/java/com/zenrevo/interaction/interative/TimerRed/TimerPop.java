/*
 * Reports the timed red-box dialog to ArticleMqttInterface. onShow sends a show record under
 * "mq_show", and the two click methods send click records under "mq_click". Each method copies the
 * caller's info object into a fresh JSON object with a fixed content label and a fixed
 * p_action_type, then passes the text and the caller's callback on. The two click reports differ
 * only in the clickMsg label, which tells an ignore click from a see click.
 */
package com.zenrevo.interaction.interative.TimerRed;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.DialogClickInfo;
import com.zenrevo.interaction.api.util.mqttInfo.DialogShowInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerPop {

    /**
     * 倒计时弹窗显示上报
     * @param back 请求成功或者异常的回调
     */
    public static void onShow(DialogShowInfo showInfo, BoolenCallBack back) {
        JSONObject object = new JSONObject();
        try {
            object.put("showContent","TIMER_RED_BOX");       //弹出内容
            object.put("fromParent",showInfo.fromParent);    //弹出来源
            // Show and close times are copied from showInfo as given; unlike the click reports, no
            // clock is read here.
            object.put("showTime",showInfo.showTime);        //弹出时间
            object.put("closeTime",showInfo.closeTime);      //关闭时间
            object.put("type","show");                       //类型
            object.put("p_action_type","show");              //mqtt类型，弹出固定为show
        } catch (JSONException e) {
            e.printStackTrace();
            back.onError("参数解析错误");
            // On a failed put the callback gets only this message and nothing is sent.
            return;
        }
        ArticleMqttInterface mqttInterface = new ArticleMqttInterface();
        mqttInterface.SenArticleMqttMessage("mq_show", object.toString(),back);
    }

    /**
     * 随意看看后上报
     * @param back 请求成功或者异常的回调
     */
    public static void onIgnoreClick(DialogClickInfo clickInfo, BoolenCallBack back) {
        JSONObject object = new JSONObject();
        try {
            object.put("clickMsg","TIMER_RED_BOX_IGNORE");       //点击文案
            object.put("doSomething", clickInfo.doSomething);    //跳转
            object.put("fromParent",clickInfo.fromParent);       //点击来源
            object.put("clickParent",clickInfo.clickParent);     //点击部位
            // Click time is taken here rather than from clickInfo, in whole seconds: 1700000123456
            // ms becomes 1700000123.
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

    /**
     * 去看看后上报
     * @param back 请求成功或者异常的回调
     */
    public static void onSeeClick(DialogClickInfo clickInfo, BoolenCallBack back) {
        JSONObject object = new JSONObject();
        try {
            // Only this label separates a see click from an ignore click; all other fields and the
            // key "mq_click" are the same.
            object.put("clickMsg","TIMER_RED_BOX_SEE");          //点击文案
            object.put("doSomething", clickInfo.doSomething);    //点击后跳转
            object.put("fromParent",clickInfo.fromParent);       //点击来源
            object.put("clickParent",clickInfo.clickParent);     //点击部位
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
