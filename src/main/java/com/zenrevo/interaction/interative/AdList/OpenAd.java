/*
 * Reports events for slot AD_OPEN by handing the caller's AdvInfo and callback to
 * SenAdvMqttMessage on a new AdvMqttInterface. Show tags the report mq_show and Click tags it
 * mq_click. Nothing is cached between calls.
 */
package com.zenrevo.interaction.interative.AdList;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.AdvMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;
import com.zenrevo.interaction.interative.AdList.util.AdBase;

/*
开屏广告
 */
public class OpenAd extends AdBase {
    public static void Show(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_OPEN", info,callBack);
    }
    public static void Click(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_OPEN", info,callBack);
    }
}
