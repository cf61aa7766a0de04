/*
 * Fetches one page of a selected-article list and turns the JSON reply into the caller's entity
 * type. The request goes through SelectedArticleInterface.articleSelectList with a fixed first
 * argument of "6". Its CallBack events are relayed to the InterativeCallBack, which gets the raw
 * text through onResult before any parse outcome.
 */
package com.zenrevo.interaction.SelectedArticle;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.api.SelectedArticleInterface;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 优选文章列表
 */

public class SelectedArticle {


    /**
     * p is passed unchanged as the second argument of articleSelectList; tClass is the Gson target
     * used only on a successful reply.
     */
    public static <T extends BaseEntity> void initSelectList(int p, final Class<T> tClass, final InterativeCallBack<T> interativeCallBack) {
        SelectedArticleInterface selectedArticleInterface = new SelectedArticleInterface();
        selectedArticleInterface.articleSelectList("6", p, new com.zenrevo.interaction.CallBack() {
            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }

            @Override
            public void onCompelete(String result) {
                // The raw body is forwarded first, so the caller sees it even when the parse below
                // fails.
                interativeCallBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a code of 200 leads to Gson parsing. A body that is not JSON, or one
                    // with no "code" key, throws JSONException and ends in onError with the fixed
                    // parse-error message.
                    if (jsonObject.getInt("code") == 200) {
                        BaseEntity entity = new Gson().fromJson(result, tClass);
                        if (entity != null) {
                            // Null fields are replaced by BaseInit's defaults before the entity is
                            // handed on, so the caller does not have to null-check them.
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete((T) entity);
                        } else {
                            interativeCallBack.onError(result);
                        }
                    } else {
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    interativeCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }
        });
    }
}
