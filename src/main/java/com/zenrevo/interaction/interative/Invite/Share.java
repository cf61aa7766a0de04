/*
 * Builds an invite-share report for one of five targets and hands it to ArticleMqttInterface under
 * the "mq_share" key. Each public method fixes only the target label and delegates to ShareTo.
 * ShareTo fills a JSON object with constant share fields, the caller's click location and link,
 * and the current time, then sends it with the caller's callback. Nothing is shared between calls:
 * each report uses a fresh JSON object and a fresh ArticleMqttInterface.
 */
package com.zenrevo.interaction.interative.Invite;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Share {

    /**
     * 分享给微信
     * @param back 请求成功或者异常的回调
     */
    public static void WeChat(String fromParent, String shareUrl, BoolenCallBack back) {
        String shareTo = "WEIXIN";
        ShareTo(shareTo, fromParent,shareUrl,back);
    }

    /**
     * 分享到朋友圈
     * @param back 请求成功或者异常的回调
     */
    public static void WXCircle(String fromParent, String shareUrl, BoolenCallBack back) {
        String shareTo = "WEIXIN_CIRCLE";
        ShareTo(shareTo, fromParent,shareUrl,back);
    }
    /**
     * 分享到QQ
     * @param back 请求成功或者异常的回调
     */
    public static void QQ(String fromParent, String shareUrl, BoolenCallBack back) {
        String shareTo = "QQ";
        ShareTo(shareTo, fromParent,shareUrl,back);
    }

    /**
     * 分享到微信群
     * @param back 请求成功或者异常的回调
     */
    public static void WeChatGroup(String fromParent, String shareUrl, BoolenCallBack back) {
        String shareTo = "WEIXIN_GROUP";
        ShareTo(shareTo, fromParent,shareUrl,back);
    }
    /**
     * 分享到QQ空间
     * @param back 请求成功或者异常的回调
     */
    public static void QQZone(String fromParent, String shareUrl, BoolenCallBack back) {
        String shareTo = "QQ_ZONE";
        ShareTo(shareTo, fromParent,shareUrl,back);
    }

    /**
     * 点击分享/点击邀请按钮
     * @param shareTo 分享到微信/微信朋友圈/QQ空间/微信群/QQ
     * @param fromParent 点击部位
     * @param shareUrl  分享链接
     */
    private static void ShareTo(String shareTo, String fromParent, String shareUrl, BoolenCallBack back) {
        JSONObject object = new JSONObject();
        try {
            object.put("shareTo",shareTo);                                  //分享到
            object.put("shareType","invite");                               //分享类型
            object.put("fromParent",fromParent);                            //点击部位
            // The target label is appended as-is after an ampersand, so "a?x=1" shared to QQ
            // becomes "a?x=1&QQ".
            object.put("shareUrl",shareUrl+"&"+shareTo);
            object.put("shareMode","url");                                  //分享方式
            // Seconds since the epoch by integer division, so 1700000123456 ms is reported as
            // 1700000123.
            object.put("shareTime",System.currentTimeMillis()/1000);        //时间
            object.put("p_action_type","share");                            //mqtt类型，分享固定为share
        } catch (JSONException e) {
            e.printStackTrace();
            back.onError("参数解析错误");
            // Returning here means the callback gets only this error message and no report is
            // sent.
            return;
        }
        ArticleMqttInterface mqttInterface = new ArticleMqttInterface();
        mqttInterface.SenArticleMqttMessage("mq_share", object.toString(),back);
    }
}
