package com.zenrevo.interaction.api.util;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.MqttInterface;
import com.zenrevo.interaction.api.PublicDef;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告展示/点击上报（mq_show / mq_click），adv_place 为广告位
 */
public class AdvMqttInterface {

    public void SenAdvMqttMessage(@PublicDef.MqttAFT String type, @PublicDef.AdvPlaceType String place, AdvInfo info, BoolenCallBack callBack) {
        String action = type.startsWith("mq_") ? type.substring(3) : type;
        JSONObject object;
        try {
            object = new JSONObject(new Gson().toJson(info));
            object.put("adv_place", place);
            object.put("type", action);
            object.put("p_action_type", action);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError("参数解析错误");
            return;
        }
        send(type, object, callBack);
    }

    /**
     * 短时间内多次点击广告，上报关闭广告
     */
    public void SenAdvCloseMqttMessage(BoolenCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("clickMsg", "AD_CLOSE");
            object.put("clickTime", System.currentTimeMillis() / 1000);
            object.put("p_action_type", "click");
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError("参数解析错误");
            return;
        }
        send(PublicDef.MQTT_AFT_CLICK, object, callBack);
    }

    private void send(String type, JSONObject object, BoolenCallBack callBack) {
        new MqttInterface(BaseInit.mSendTypeMqtt).collector(type, object.toString(), ArticleMqttInterface.toCallBack(callBack));
    }
}
