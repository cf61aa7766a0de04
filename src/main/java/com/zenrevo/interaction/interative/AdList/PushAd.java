/*
 * Sends push-slot reports under tag AD_PUSH. Every call creates a new AdvMqttInterface and passes
 * mq_show from Show or mq_click from Click, along with the caller's AdvInfo and callback, to
 * SenAdvMqttMessage.
 */
package com.zenrevo.interaction.interative.AdList;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.AdvMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;
import com.zenrevo.interaction.interative.AdList.util.AdBase;

/*
推送广告上报
 */
public class PushAd extends AdBase {
    public static void Show(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_PUSH", info,callBack);
    }
    public static void Click(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_PUSH", info,callBack);
    }
}
