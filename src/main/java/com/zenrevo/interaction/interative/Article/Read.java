/*
 * Sends reading events as JSON strings through ArticleMqttInterface and passes the caller's
 * callback along. Show and ShowVideo batch a list of ArticleInfo into a JSON array under
 * "mq_article". The two differ only in p_action_type ("article" or "video"). Click and ClickVideo
 * hand a single ArticleInfo object to the sender. DetailsShow sends one page-view record under
 * "mq_page".
 */
package com.zenrevo.interaction.interative.Article;

import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;
import com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo;
import com.zenrevo.interaction.api.util.mqttInfo.PageInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Read {

    public static void Show(List<ArticleInfo> articleInfos, BoolenCallBack boolenCallBack) {
        JSONArray object = new JSONArray();
        for (ArticleInfo articleInfo : articleInfos) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", articleInfo.id);
                jsonObject.put("title", articleInfo.title);
                // A non-positive clickTime is replaced by the current time in whole seconds. For
                // example, 0 at 5000123 ms becomes 5000. Any positive value is kept as given.
                if (0 >= articleInfo.clickTime) {
                    jsonObject.put("clickTime", System.currentTimeMillis() / 1000);
                } else {
                    jsonObject.put("clickTime", articleInfo.clickTime);
                }
                // showTime gets the same substitution as clickTime: zero or negative becomes the
                // current time in seconds.
                if (0 >= articleInfo.showTime) {
                    jsonObject.put("showTime", System.currentTimeMillis() / 1000);
                } else {
                    jsonObject.put("showTime", articleInfo.showTime);
                }
                jsonObject.put("fromParent", articleInfo.fromParent);
                jsonObject.put("p_action_type", "article");
                jsonObject.put("type", "show");
            } catch (JSONException e) {
                e.printStackTrace();
                boolenCallBack.onError("参数解析错误");
                // One bad entry aborts the whole batch. onError fires and nothing is sent,
                // including the entries already built.
                return;
            }
            object.put(jsonObject);
        }
        // An empty list still produces and sends the string "[]".
        String message = object.toString();
        new ArticleMqttInterface().SenArticleMqttMessage("mq_article", message, boolenCallBack);
    }

    public static void ShowVideo(List<ArticleInfo> articleInfos, BoolenCallBack boolenCallBack) {
        JSONArray object = new JSONArray();
        for (ArticleInfo articleInfo : articleInfos) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", articleInfo.id);
                jsonObject.put("title", articleInfo.title);
                // Applies the same time substitution as Show. Only p_action_type below differs.
                if (0 >= articleInfo.clickTime) {
                    jsonObject.put("clickTime", System.currentTimeMillis() / 1000);
                } else {
                    jsonObject.put("clickTime", articleInfo.clickTime);
                }
                if (0 >= articleInfo.showTime) {
                    jsonObject.put("showTime", System.currentTimeMillis() / 1000);
                } else {
                    jsonObject.put("showTime", articleInfo.showTime);
                }
                jsonObject.put("fromParent", articleInfo.fromParent);
                jsonObject.put("p_action_type", "video");
                jsonObject.put("type", "show");
            } catch (JSONException e) {
                e.printStackTrace();
                boolenCallBack.onError("参数解析错误");
                return;
            }
            object.put(jsonObject);
        }
        String message = object.toString();
        new ArticleMqttInterface().SenArticleMqttMessage("mq_article", message, boolenCallBack);
    }

    public static void Click(ArticleInfo articleInfo, BoolenCallBack boolenCallBack) {
        // Passes the ArticleInfo object rather than a string, so this call uses a different
        // SenArticleMqttMessage overload than Show.
        new ArticleMqttInterface().SenArticleMqttMessage("mq_article", articleInfo, boolenCallBack);
    }

    public static void ClickVideo(ArticleInfo articleInfo, BoolenCallBack boolenCallBack) {
        // Uses the same "mq_article" key as Click but goes through SenVideoArticleMqttMessage.
        new ArticleMqttInterface().SenVideoArticleMqttMessage("mq_article", articleInfo, boolenCallBack);
    }

    public static void DetailsShow(PageInfo pageInfo, BoolenCallBack boolenCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageTitle", pageInfo.pageTitle);
            // Unlike Show, start and end times are sent as given, with no substitution for zero
            // values.
            jsonObject.put("startTime", pageInfo.startTime);
            jsonObject.put("endTime", pageInfo.endTime);
            jsonObject.put("pageName", pageInfo.pageName);
            jsonObject.put("pageUrl", pageInfo.pageUrl);
            jsonObject.put("parent", pageInfo.parent);
            jsonObject.put("type", "article");
            jsonObject.put("p_action_type", "page");
        } catch (JSONException e) {
            e.printStackTrace();
            boolenCallBack.onError("参数解析错误");
            return;
        }
        String message = jsonObject.toString();
        new ArticleMqttInterface().SenArticleMqttMessage("mq_page", message, boolenCallBack);
    }

}
