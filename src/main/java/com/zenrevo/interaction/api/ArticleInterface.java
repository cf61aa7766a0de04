/*
 * Submits article-reading and video-watching records to claim reward amounts. Both methods copy
 * the fields of a SendMoneyArticle into a JSON body, together with the stored token, a user id
 * (UserID, else the stored IMEI) and the send time. The body is encrypted with
 * BaseInit.cryptStringNo and POSTed through BaseInit.PostRequest, and the caller's CallBack gets
 * the server reply unchanged.
 */
package com.zenrevo.interaction.api;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.api.util.SendMoneyArticle;
import com.zenrevo.packlib.Logg;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 文章接口
 */

public class ArticleInterface {

    /**
     * 获取文章或者视频的金额
     *
     * @param sendMoneyArticle
     * @param callBack
     */
    public static void getReadMoney(SendMoneyArticle sendMoneyArticle, final CallBack callBack) {
        // If CheckApiUrlEmpty returns false the call fails with "99999" before any config URL is
        // read.
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("99999");
            return;
        }
        // Article reads go to the readcount endpoint.
        String url = BaseInit.mConfigInfoEntity.api_url.readcount;

        JSONObject param = new JSONObject();
        try {
            param.put("token", SharedPreferencesMgr.getString("Token", ""));
            String user_id = SharedPreferencesMgr.getString("UserID", "");
            // A device without a signed-in user is identified by the stored IMEI instead of an
            // empty id.
            if (TextUtils.isEmpty(user_id)) {
                user_id = SharedPreferencesMgr.getString("IMEI", "");
            }
            param.put("user_id", user_id);
            param.put("start_time", sendMoneyArticle.start_time);
            param.put("end_time", sendMoneyArticle.end_time);
            param.put("read_list", sendMoneyArticle.read_list);
            param.put("invitation_uid", sendMoneyArticle.invitation_uid);
            param.put("timing", sendMoneyArticle.timing);
            param.put("id", sendMoneyArticle.id);
            // end_time2 is the send time in whole seconds, truncated by integer division; for
            // example 12345678 ms becomes 12345.
            param.put("end_time2", System.currentTimeMillis() / 1000);
            param.put("stoptime", sendMoneyArticle.stoptime);
            param.put("downs", sendMoneyArticle.downs);
            param.put("ups", sendMoneyArticle.ups);
            // double_id is only sent for articles; getVideoMoney builds the same body without it.
            param.put("double_id", sendMoneyArticle.double_id);
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with the keys added so
            // far.
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // The JSON text is encrypted into the single "data" form field.
        String data = BaseInit.cryptStringNo(param.toString());
        map.put("data", data);
        BaseInit.PostRequest(url, map, callBack);
    }

    /**
     * 获取文章或者视频的金额
     *
     * @param sendMoneyArticle
     * @param callBack
     */
    public static void getVideoMoney(SendMoneyArticle sendMoneyArticle, final CallBack callBack) {
        // Same body as getReadMoney minus double_id, sent to the read_video endpoint.
        if (!BaseInit.CheckApiUrlEmpty()) {
            callBack.onError("99999");
            return;
        }
        String url = BaseInit.mConfigInfoEntity.api_url.read_video;

        JSONObject param = new JSONObject();
        try {
            param.put("token", SharedPreferencesMgr.getString("Token", ""));
            String user_id = SharedPreferencesMgr.getString("UserID", "");
            if (TextUtils.isEmpty(user_id)) {
                user_id = SharedPreferencesMgr.getString("IMEI", "");
            }
            param.put("user_id", user_id);
            param.put("start_time", sendMoneyArticle.start_time);
            param.put("end_time", sendMoneyArticle.end_time);
            param.put("read_list", sendMoneyArticle.read_list);
            param.put("invitation_uid", sendMoneyArticle.invitation_uid);
            param.put("timing", sendMoneyArticle.timing);
            param.put("id", sendMoneyArticle.id);
            param.put("end_time2", System.currentTimeMillis() / 1000);
            param.put("stoptime", sendMoneyArticle.stoptime);
            param.put("downs", sendMoneyArticle.downs);
            param.put("ups", sendMoneyArticle.ups);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        String data = BaseInit.cryptStringNo(param.toString());
        map.put("data", data);
        Logg.e("TAG_DDDDDD", "url: "+url);
        // The callBack is passed straight through, so the caller parses the reply itself.
        BaseInit.PostRequest(url, map, callBack);
    }
}
