/*
 * An article list is fetched with a GET request through BaseInit, and a code-200 response is
 * turned into a caller-chosen BaseEntity subtype via Gson. The cat_id argument decides the
 * endpoint and query. A category forces the configured news_read_articles URL with channel, cat_id
 * and uuid parameters. With no category, an empty parameter map is sent to the given url or, if
 * that is empty, to the same configured URL.
 */
package com.zenrevo.interaction.LookArticleList;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LookArticleList {

    public static <T extends BaseEntity> void getChannelArtList(String url,String cat_id,final Class<T> clz, final InterativeCallBack<T> interativeCallBack) {

        if (!BaseInit.CheckApiUrlEmpty())
        {
            interativeCallBack.onError("99999");
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        // A non-empty cat_id overrides the url argument. For example, url "x" with cat_id "3"
        // still requests news_read_articles, with channel=6, cat_id=3 and uuid.
        if (!TextUtils.isEmpty(cat_id)) {
            param.put("channel", "6");
            param.put("cat_id", cat_id);
            String userid = SharedPreferencesMgr.getString("UserID", "");
            // uuid uses the stored IMEI when no UserID is stored.
            if(TextUtils.isEmpty(userid))
                userid = SharedPreferencesMgr.getString("IMEI", "");

            param.put("uuid", userid);
            url = BaseInit.mConfigInfoEntity.api_url.news_read_articles;
        } else if(TextUtils.isEmpty(url)){
            url = BaseInit.mConfigInfoEntity.api_url.news_read_articles;
        }

        BaseInit.getRequest(url, param, new CallBack() {
            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }
            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }
            @Override
            public void onCompelete(String result) {

                // The raw body reaches onResult before parsing, so it is delivered even when the
                // later checks fail.
                interativeCallBack.onResult(result);

                try{
                    JSONObject root = new JSONObject(result);
                    int retCode = root.getInt("code");
                    if (retCode == 200) {
                        // The whole body is mapped onto clz and passed through
                        // setFieldNullToDefaultValue; a null mapping or a code other than 200
                        // sends the raw body to onError.
                        T d = new com.google.gson.Gson().
                                fromJson(result, clz);
                        if (d != null) {
                            BaseInit.setFieldNullToDefaultValue(d);
                            interativeCallBack.onCompelete(d);
                        }
                        else
                            interativeCallBack.onError(result);
                    } else {
                        interativeCallBack.onError(result);
                    }
                }catch (JSONException e){
                    // A body that is not JSON, or lacks an integer "code", is reported with the
                    // fixed parse-error message.
                    interativeCallBack.onError("参数解析错误");
                }
            }
        });
    }
}
