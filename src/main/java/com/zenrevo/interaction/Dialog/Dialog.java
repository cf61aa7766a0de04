/*
 * Validates a feedback or complaint submission, encrypts it and posts it through
 * UserInterface.feedBackApp, then turns the server's JSON reply into an entity of the caller's
 * chosen class. Every outcome reaches the caller's InterativeCallBack: first onResult with the raw
 * reply text, then either onCompelete with the parsed entity or onError with a message or the raw
 * reply.
 */
package com.zenrevo.interaction.Dialog;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.api.UserInterface;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog {
    /**
     * Description and contact are both required. An empty or null value in either one ends the
     * call with an onError message, and nothing is sent. The description is checked first, so when
     * both are empty only the description message is reported.
     */
    public <T extends BaseEntity> void feedBackApp(String desc, String contact, File image, Class<T> cls, final InterativeCallBack<T> interativeCallBack) {
        if(TextUtils.isEmpty(desc)){
            interativeCallBack.onError("请填写申诉理由");
            return;
        }

        if(TextUtils.isEmpty(contact)){
            interativeCallBack.onError("请填写联系方式");
            return;
        }

        JSONObject config= new JSONObject();
        try {
            config.put("complaint", desc);
            config.put("contact", contact);
            // user_id falls back to the stored IMEI when no UserID is saved, so feedback from a
            // user who never logged in is still tagged. Both lookups default to "".
            String UserID= SharedPreferencesMgr.getString("UserID", "");
            config.put("user_id", TextUtils.isEmpty(UserID)?SharedPreferencesMgr.getString("IMEI", ""):UserID);
        }
        catch (JSONException e){
            interativeCallBack.onError("参数解析错误");
            return;
        }

        Map<String, String> Parmas= new HashMap<String, String>();
        // The whole JSON payload travels encrypted as the single "data" form field.
        Parmas.put("data", BaseInit.cryptString(config));

        UserInterface.feedBackApp(Parmas, new CallBack() {
            @Override
            public void onCompelete(String result) {
                interativeCallBack.onResult(result);
                try {
                    // Only code 200 counts as success. For example, {"code":500} goes to onError
                    // with the raw text. A reply with no integer code, or one that is not JSON,
                    // throws JSONException and yields the parse-error message.
                    JSONObject object= new JSONObject(result);
                    int code= object.getInt("code");
                    if(code==200){
                        Gson gson= new Gson();
                        com.zenrevo.interaction.BaseEntity baseEntity= gson.fromJson(result, cls);
                        if(baseEntity!=null){
                            // The entity goes through BaseInit.setFieldNullToDefaultValue before
                            // delivery, as the launch config in Launcher.GetConfigIni also does.
                            BaseInit.setFieldNullToDefaultValue(baseEntity);
                            interativeCallBack.onCompelete((T)baseEntity);
                        }
                        else{
                            interativeCallBack.onError(result);
                        }
                    }
                    else{
                        interativeCallBack.onError(result);
                    }
                }
                catch (JSONException e){
                    interativeCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onError(String ErrorMsg) {
                interativeCallBack.onError(ErrorMsg);
            }

            @Override
            public void onResult(String Result) {
                interativeCallBack.onResult(Result);
            }
        });

    }
}
