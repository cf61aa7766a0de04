/*
 * Records a share event. Each public method fixes a share-target label and delegates to ShareTo.
 * ShareTo copies the ShareInfo fields into one JSON record, adds the label and the current time,
 * and sends it under "mq_share".
 */
package com.zenrevo.interaction.interative.Article;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Share {

    public static void WeChat(ShareInfo shareInfo, BoolenCallBack boolenCallBack) {
        ShareTo("WEIXIN", shareInfo, boolenCallBack);
    }

    public static void WXCircle(ShareInfo shareInfo, BoolenCallBack boolenCallBack) {
        ShareTo("WEIXIN_CIRCLE", shareInfo, boolenCallBack);
    }

    public static void WXGroup(ShareInfo shareInfo, BoolenCallBack boolenCallBack) {
        ShareTo("WEIXIN_GROUP", shareInfo, boolenCallBack);
    }

    public static void QQ(ShareInfo shareInfo, BoolenCallBack boolenCallBack) {
        ShareTo("QQ", shareInfo, boolenCallBack);
    }

    public static void QQZone(ShareInfo shareInfo, BoolenCallBack boolenCallBack) {
        ShareTo("QQ_ZONE", shareInfo, boolenCallBack);
    }

    private static void ShareTo(String shareTo, ShareInfo shareInfo, BoolenCallBack boolenCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shareTo", shareTo);
            jsonObject.put("shareType", shareInfo.shareType);
            jsonObject.put("fromParent", shareInfo.fromParent);
            // The target label is appended after "&". For example, shareUrl "p?id=7" with shareTo
            // "X" becomes "p?id=7&X".
            jsonObject.put("shareUrl", shareInfo.shareUrl + "&" + shareTo);
            jsonObject.put("shareMode", shareInfo.shareMode);
            // shareTime is always the client clock in seconds at send time; no time is taken from
            // ShareInfo.
            jsonObject.put("shareTime", System.currentTimeMillis() / 1000);
            jsonObject.put("p_action_type", "share");
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure onError fires and nothing is sent.
            boolenCallBack.onError("参数解析错误");
            return;
        }
        String message = jsonObject.toString();
        new ArticleMqttInterface().SenArticleMqttMessage("mq_share", message, boolenCallBack);
    }

}
