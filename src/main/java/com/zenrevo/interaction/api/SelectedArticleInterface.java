/*
 * Fetches one page of the selected-article list for a channel with a GET to the item_selected
 * endpoint. It sends channel, page and a user id, encrypted into a single "data" parameter.
 */
package com.zenrevo.interaction.api;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑精选
 */

public class SelectedArticleInterface {
    public void articleSelectList(String channel,int page,final CallBack callBack){
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("99999");
            return;
        }
        JSONObject param=new JSONObject();
        try {
            param.put("channel",channel);
            // The saved UserID is sent as uuid; when it is empty, the stored IMEI is used.
            String  userId = SharedPreferencesMgr.getString("UserID","");
            if(TextUtils.isEmpty(userId)){
                userId = SharedPreferencesMgr.getString("IMEI","");
            }
            param.put("uuid",userId);
            // The page goes as a string, for example 2 becomes "2". On JSONException the method
            // returns without notifying the callback.
            param.put("page",page+"");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("data",BaseInit.cryptString(param));
        String url = BaseInit.mConfigInfoEntity.api_url.item_selected;
        BaseInit.getRequest(url,map,callBack);
    }
}
