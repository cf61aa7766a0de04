/*
 * Reports show and click events under slot tag AD_BANNER_MINE. Each call gets a new
 * AdvMqttInterface, and Show sends mq_show while Click sends mq_click through SenAdvMqttMessage.
 * The caller's AdvInfo and callback pass through unchanged.
 */
package com.zenrevo.interaction.interative.AdList;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.AdvMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;
import com.zenrevo.interaction.interative.AdList.util.AdBase;

/*
我的页面广告上报
 */
public class UserBannerAd extends AdBase {
    public static void Show(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_BANNER_MINE", info,callBack);
    }
    public static void Click(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_BANNER_MINE", info,callBack);
    }
}
