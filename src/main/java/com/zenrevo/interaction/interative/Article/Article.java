/*
 * Makes three server calls about articles: share-for-reward, collect or uncollect, and a
 * collect-status query. Each call first requires BaseInit.CheckApiUrlEmpty() to return true. It
 * then builds a JSON payload with a token and user_id read from SharedPreferencesMgr. The payload
 * passes through BaseInit.cryptString into a single "data" parameter. That parameter is sent to an
 * endpoint taken from BaseInit.mConfigInfoEntity.api_url. The UserID and Token read here are the
 * values UserInfo.LoginCompeleteError saves after a login.
 */
package com.zenrevo.interaction.interative.Article;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.api.util.SharePageInfo;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Article {

    /**
     * 分享选定作品领取金币
     * @param sharePageInfo
     * @param boolenCallBack
     */
    public static void shareSelectedArtGetMoney(SharePageInfo sharePageInfo, final BoolenCallBack boolenCallBack) {
        // Proceeds only when CheckApiUrlEmpty returns true; otherwise the caller gets
        // onError("99999") and no request is made.
        if (!BaseInit.CheckApiUrlEmpty()) {
            boolenCallBack.onError("99999");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userId = SharedPreferencesMgr.getString("UserID", "");
            // Falls back to the stored IMEI while UserID is empty. For example, before any login
            // response has saved UserID, getString returns "" and the IMEI value is sent as
            // user_id.
            jsonObject.put("user_id", TextUtils.isEmpty(userId) ? SharedPreferencesMgr.getString("IMEI", "") : userId);
            jsonObject.put("article_id", sharePageInfo.article_id);
            jsonObject.put("article_url", sharePageInfo.article_url);
            jsonObject.put("article_title", sharePageInfo.article_title);
            jsonObject.put("article_img", sharePageInfo.article_img);
            jsonObject.put("article_des", sharePageInfo.article_des);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure the method returns without calling any callback method.
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The whole payload travels as one form field named "data", which holds the cryptString
        // output of the JSON.
        params.put("data", BaseInit.cryptString(jsonObject));
        BaseInit.PostRequest(BaseInit.mConfigInfoEntity.api_url.sharedetail, params, new CallBack() {
            @Override
            public void onCompelete(String body) {
                // The raw body goes to onResult before it is parsed, so the caller sees it even
                // when the outcome is false.
                boolenCallBack.onResult(body);
                try {
                    JSONObject object = new JSONObject(body);
                    // Success needs a "code" field equal to 200. A missing code, any other code,
                    // or an unparseable body all end in onCompelete(false), never onError.
                    if (object.has("code")) {
                        if (object.getInt("code") == 200) {
                            boolenCallBack.onCompelete(true);
                        } else {
                            boolenCallBack.onCompelete(false);
                        }
                    } else {
                        boolenCallBack.onCompelete(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    boolenCallBack.onCompelete(false);
                }
            }

            @Override
            public void onError(String error) {
                boolenCallBack.onError(error);

            }

            @Override
            public void onResult(String response) {
                boolenCallBack.onResult(response);

            }
        });
    }

    /**
     * Collect sends type "1"; the cancel variant below sends type "2" (see
     * collectPublicArticleInfo).
     */
    public static void collectArticleInfo(String articleId, final BoolenCallBack boolenCallBack) {
        collectPublicArticleInfo(false, articleId, boolenCallBack);
    }

    public static void collectCannelArticleInfo(String articleId, final BoolenCallBack boolenCallBack) {
        collectPublicArticleInfo(true, articleId, boolenCallBack);
    }

    /**
     * 取消/收藏文章
     * @param isCollectOrCannel
     * @param articleId
     * @param boolenCallBack
     */
    private static void collectPublicArticleInfo(boolean isCollectOrCannel, String articleId, final BoolenCallBack boolenCallBack) {
        if (!BaseInit.CheckApiUrlEmpty()) {
            boolenCallBack.onError("99999");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userId = SharedPreferencesMgr.getString("UserID", "");
            jsonObject.put("user_id", TextUtils.isEmpty(userId) ? SharedPreferencesMgr.getString("IMEI", "") : userId);
            // Here true means cancel. For example, collectCannelArticleInfo passes true, so type
            // becomes "2".
            jsonObject.put("type", isCollectOrCannel ? "2" : "1");
            jsonObject.put("article_id", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", BaseInit.cryptString(jsonObject));
        // PostSendBoolenCallBack handles response parsing and callback dispatch. This method only
        // assembles the request.
        BaseInit.PostSendBoolenCallBack(BaseInit.mConfigInfoEntity.api_url.collection, params, boolenCallBack);
    }

    /**
     * Uses the same token and user_id payload as collect, but without a type. The request goes
     * through the GET helper, which delivers the response as a pClass instance to
     * interativeCallBack.
     */
    public static <T extends BaseEntity> void isCollectArticle(String articleId,final Class<T> pClass, final InterativeCallBack<T> interativeCallBack) {
        if (!BaseInit.CheckApiUrlEmpty()) {
            interativeCallBack.onError("99999");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userId = SharedPreferencesMgr.getString("UserID", "");
            jsonObject.put("user_id", TextUtils.isEmpty(userId) ? SharedPreferencesMgr.getString("IMEI", "") : userId);
            jsonObject.put("article_id", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", BaseInit.cryptString(jsonObject));
        BaseInit.GetSendInterativeCallBack(BaseInit.mConfigInfoEntity.api_url.collectandlike, params, pClass, interativeCallBack);
    }

}
