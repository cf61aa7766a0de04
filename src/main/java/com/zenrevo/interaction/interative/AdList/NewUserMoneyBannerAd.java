/*
 * Reports show and click events for slot AD_NEWUSER_GETMONEY. Each call makes its own
 * AdvMqttInterface and forwards AdvInfo and callback untouched. Show uses event mq_show, Click
 * uses mq_click, and no state survives between calls.
 */
package com.zenrevo.interaction.interative.AdList;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.AdvMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;

/*
福利页面广告
 */
public class NewUserMoneyBannerAd  {
    public static void Show(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_show","AD_NEWUSER_GETMONEY", info,callBack);
    }
    public static void Click(AdvInfo info, BoolenCallBack callBack){
        AdvMqttInterface client = new AdvMqttInterface();
        client.SenAdvMqttMessage("mq_click","AD_NEWUSER_GETMONEY", info,callBack);
    }
}
