/*
 * Builds JSON event payloads for answer results, page views and answer timing, and sends each one
 * through a new ArticleMqttInterface under the mq_show or mq_page key, with a BoolenCallBack for
 * the outcome. interestAnswe instead forwards a request to DayTaskInterface and adapts its string
 * CallBack into a typed InterativeCallBack, parsing the reply with Gson into the class the caller
 * passes. The methods share no state; each call builds its own JSONObject and sender.
 */
package com.zenrevo.interaction.interative.InterestTask;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.api.DayTaskInterface;
import com.zenrevo.interaction.api.util.ArticleMqttInterface;
import com.zenrevo.interaction.api.util.InterestAnswerRequest;
import com.zenrevo.interaction.api.util.mqttInfo.DialogAnswerInfo;
import com.zenrevo.interaction.api.util.mqttInfo.PageInfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskList {
    //答题正确动作
    public static void AnswerRight(BoolenCallBack dialogShowCallBack){
        JSONObject object = new JSONObject();
        try {
            object.put("showContent", "ANSWER_RIGHT_SHOW");
            object.put("fromParent", "ANSWER_GAME_PAGE");
            // showTime and closeTime come from two separate clock reads divided by 1000, so they
            // are whole seconds and normally equal; 12999 ms gives 12.
            object.put("showTime", System.currentTimeMillis() / 1000);
            object.put("closeTime", System.currentTimeMillis() / 1000);
            object.put("type", "show");
            object.put("p_action_type", "show");
        } catch (JSONException e) {
            // On a JSON failure only the stack trace is printed and the method returns, so the
            // callback hears nothing and no message is sent.
            e.printStackTrace();
            return;
        }
        new ArticleMqttInterface().SenArticleMqttMessage("mq_show", object.toString(), dialogShowCallBack);
    }
    //答题错误动作
    public static void AnswerError(BoolenCallBack dialogShowCallBack){
        JSONObject object = new JSONObject();
        try {
            // The payload matches AnswerRight except that showContent is ANSWER_ERROR_SHOW.
            object.put("showContent", "ANSWER_ERROR_SHOW");
            object.put("fromParent", "ANSWER_GAME_PAGE");
            object.put("showTime", System.currentTimeMillis() / 1000);
            object.put("closeTime", System.currentTimeMillis() / 1000);
            object.put("type", "show");
            object.put("p_action_type", "show");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        new ArticleMqttInterface().SenArticleMqttMessage("mq_show", object.toString(), dialogShowCallBack);

    }

    //页面 pv 上传
    public static void onShow(PageInfo pageInfo, BoolenCallBack dialogShowCallBack){
        // Copies the six PageInfo fields as given and tags the payload as type activity; a null
        // pageInfo raises a NullPointerException, which the JSONException handler does not catch.
        JSONObject object = new JSONObject();
        try {
            object.put("pageTitle", pageInfo.pageTitle);
            object.put("startTime", pageInfo.startTime);
            object.put("endTime", pageInfo.endTime);
            object.put("pageName", pageInfo.pageName);
            object.put("pageUrl", pageInfo.pageUrl);
            object.put("parent", pageInfo.parent);
            object.put("type", "activity");
            object.put("p_action_type", "page");
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the answer methods, this one reports a parse failure through onError, and
            // nothing is sent.
            dialogShowCallBack.onError("参数解析错误");
            return;
        }
        new ArticleMqttInterface().SenArticleMqttMessage("mq_page", object.toString(), dialogShowCallBack);
    }
    //答题时间统计
    public static void showTime(DialogAnswerInfo dialogAnswerInfo, BoolenCallBack dialogShowCallBack){
        // Sends answer timing under mq_page with type answer, copying the DialogAnswerInfo fields
        // unchanged.
        JSONObject object = new JSONObject();
        try {
            object.put("answerID", dialogAnswerInfo.answerID);
            object.put("answerShowTime", dialogAnswerInfo.answerShowTime);
            object.put("endTime", dialogAnswerInfo.endTime);
            object.put("pageName", dialogAnswerInfo.pageName);
            object.put("pageTitle", dialogAnswerInfo.pageTitle);
            object.put("parent", dialogAnswerInfo.parent);
            object.put("startTime", dialogAnswerInfo.startTime);
            object.put("type", "answer");
            object.put("p_action_type", "page");
        } catch (JSONException e) {
            e.printStackTrace();
            dialogShowCallBack.onError("参数解析错误");
        }
        new ArticleMqttInterface().SenArticleMqttMessage("mq_page", object.toString(), dialogShowCallBack);

    }
    /**
     * Answers only through interativeCallBack: raw strings go to onResult, a parsed T goes to
     * onCompelete, and every failure goes to onError.
     */
    public static <T extends BaseEntity> void interestAnswe(InterestAnswerRequest request, Class<T> tClass, InterativeCallBack<T> interativeCallBack) {
        DayTaskInterface.interestAnswe(request, new CallBack() {
            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }

            @Override
            public void onCompelete(String entity) {
                // The raw reply reaches onResult before any parsing, so the caller gets it on
                // success and on every failure path below.
                interativeCallBack.onResult(entity);
                try {
                    JSONObject obj = new JSONObject(entity);
                    // getInt throws if code is missing or not numeric; the catch below turns that,
                    // and malformed JSON, into onError with the raw reply.
                    int code = obj.getInt("code");
                    // Only code 200 is parsed into tClass; a reply with code 500, for example,
                    // goes straight to onError with its full text.
                    if (code == 200) {
                        BaseEntity data = new Gson().fromJson(entity, tClass);
                        if (data != null) {
                            // The parsed object passes through BaseInit.setFieldNullToDefaultValue
                            // before delivery; the cast to T matches because fromJson was given
                            // tClass.
                            BaseInit.setFieldNullToDefaultValue(data);
                            interativeCallBack.onCompelete((T) data);
                        } else {
                            interativeCallBack.onError(entity);
                        }
                    } else {
                        interativeCallBack.onError(entity);
                    }
                } catch (Exception e) {
                    interativeCallBack.onError(entity);
                }
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }
        });
    }
}
