/*
 * Reports show and click events under slot tag AD_BANNER_HB. Each method builds a fresh
 * AdvMqttInterface and calls SenAdvMqttMessage with mq_show or mq_click, the tag, and the caller's
 * AdvInfo and callback. No state is kept.
 */
package com.zenrevo.interaction.interative.AdList;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.AdvMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;
import com.zenrevo.interaction.interative.AdList.util.AdBase;

/*
红包置顶广告上报
 */
public class TimeSendAd extends AdBase {
    public static void Show(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_BANNER_HB", info,callBack);
    }
    public static void Click(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_BANNER_HB", info,callBack);
    }
}
