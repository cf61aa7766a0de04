/*
 * Sends show and click reports for the AD_ANSWERBANNER slot. Each call creates its own
 * AdvMqttInterface and passes the event name, mq_show or mq_click, to SenAdvMqttMessage together
 * with the caller's AdvInfo and callback.
 */
package com.zenrevo.interaction.interative.AdList;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.AdvMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;

/*
答题查看别人答案
 */
public class AnserBannerAd {

    public static void Show(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_ANSWERBANNER", info,callBack);
    }
    public static void Click(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_ANSWERBANNER", info,callBack);
    }
}
