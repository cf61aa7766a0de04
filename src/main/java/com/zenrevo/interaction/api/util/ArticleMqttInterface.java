package com.zenrevo.interaction.api.util;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.api.MqttInterface;
import com.zenrevo.interaction.api.PublicDef;
import com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为上报：经 MqttInterface.collector 按当前方式（http/mqtt）发出，结果 code==200 为 true
 */
public class ArticleMqttInterface {

    public void SenArticleMqttMessage(@PublicDef.MqttAFT String type, String message, BoolenCallBack callBack) {
        new MqttInterface(BaseInit.mSendTypeMqtt).collector(type, message, toCallBack(callBack));
    }

    public void SenArticleMqttMessage(@PublicDef.MqttAFT String type, ArticleInfo info, BoolenCallBack callBack) {
        sendClick(type, info, "article", callBack);
    }

    public void SenVideoArticleMqttMessage(@PublicDef.MqttAFT String type, ArticleInfo info, BoolenCallBack callBack) {
        sendClick(type, info, "video", callBack);
    }

    private void sendClick(String type, ArticleInfo info, String actionType, BoolenCallBack callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", info.id);
            object.put("title", info.title);
            object.put("clickTime", info.clickTime);
            object.put("showTime", info.showTime);
            object.put("fromParent", info.fromParent);
            object.put("p_action_type", actionType);
            object.put("type", info.type);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError("参数解析错误");
            return;
        }
        SenArticleMqttMessage(type, object.toString(), callBack);
    }

    static CallBack toCallBack(final BoolenCallBack callBack) {
        return new CallBack() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onResult(String resultJson) {
                callBack.onResult(resultJson);
            }

            @Override
            public void onCompelete(String resultJson) {
                callBack.onResult(resultJson);
                try {
                    JSONObject json = new JSONObject(resultJson);
                    callBack.onCompelete(json.has("code") && json.getInt("code") == 200);
                } catch (JSONException e) {
                    callBack.onError("参数解析错误");
                }
            }
        };
    }
}
