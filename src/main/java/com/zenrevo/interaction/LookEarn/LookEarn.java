/*
 * The rules of one task are requested from the configured ad_getTask endpoint. A JSON of token,
 * user id, Unix-second time and numeric task id is encrypted into the single "data" form field and
 * posted through BaseInit. The helper's result, error and completion events are relayed to the
 * caller. A code-200 response is mapped with Gson onto the caller's BaseEntity subtype and
 * delivered through onCompelete.
 */
package com.zenrevo.interaction.LookEarn;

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

public class LookEarn {

    public static <T extends BaseEntity> void getTaskRule(String taskId, final Class<T> clz, final InterativeCallBack<T> interativeCallBack) {

        if (!BaseInit.CheckApiUrlEmpty())
        {
            // When BaseInit.CheckApiUrlEmpty() returns false, the fixed code "99999" goes to
            // onError and nothing is posted.
            interativeCallBack.onError("99999");
            return;
        }

        String url = BaseInit.mConfigInfoEntity.api_url.ad_getTask;

        JSONObject jsonObject = new JSONObject();

        try {
            // 设置关键参数值
            jsonObject.put("token", SharedPreferencesMgr.getString("Token", ""));
            String userid = SharedPreferencesMgr.getString("UserID", "");
            if(TextUtils.isEmpty(userid))
                userid = SharedPreferencesMgr.getString("IMEI", "");

            jsonObject.put("user_id", userid);
            // time is whole Unix seconds, from integer division of milliseconds: 1234567 ms
            // becomes 1234.
            jsonObject.put("time", System.currentTimeMillis() / 1000);
            // taskId must be a decimal integer string such as "12", which is sent as the number
            // 12. Any other text makes parseInt throw NumberFormatException, which this catch
            // block does not handle.
            jsonObject.put("id", Integer.parseInt(taskId));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        //加密data
        String dateStr = BaseInit.cryptStringNo(jsonObject);
        param.put("data", dateStr);
        BaseInit.PostRequest(url, param, new CallBack() {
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
                // The raw body is forwarded through onResult first, so it reaches the caller
                // whatever the parse outcome.
                interativeCallBack.onResult(result);
                try {
                    JSONObject root = new JSONObject(result);
                    int retCode = root.getInt("code");
                    if (retCode == 200) {
                        // The whole body is mapped onto clz and passed through
                        // setFieldNullToDefaultValue; a null mapping or any code other than 200
                        // returns the raw body through onError.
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
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure here reports the raw response body, not the fixed
                    // parse-error message used by the other request methods.
                    interativeCallBack.onError(result);
                }
            }
        });

    }
}
