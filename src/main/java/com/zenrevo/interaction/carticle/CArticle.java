/*
 * Fetches items related to one item id with a GET request and hands the response to a typed
 * callback. Each method builds its URL by putting the id into a template from
 * BaseInit.mConfigInfoEntity.api_url. It then passes a CallBack that forwards the raw body and
 * parses it on completion. A JSON code of 200 yields a Gson-built entity of the caller's class;
 * any other outcome goes to onError. The two methods differ only in which template they read.
 */
package com.zenrevo.interaction.carticle;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CArticle {
    /*
    获取相似文章
    * */
    public static<T extends BaseEntity> void initCArticle(int item, Class<T> clazz, InterativeCallBack<T> interativeCallBack){
        // When BaseInit.CheckApiUrlEmpty() returns false, no request is made and the caller gets
        // only onError with the fixed code 99999.
        if(!BaseInit.CheckApiUrlEmpty()){
            interativeCallBack.onError("99999");
            return;
        }
        // Every {item_id} in the template becomes the decimal id, so item 42 turns a/{item_id}/b
        // into a/42/b.
        BaseInit.getRequest(BaseInit.mConfigInfoEntity.api_url.selected_related.replace("{item_id}",item+""), new HashMap<>(), new CallBack() {
            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }

            @Override
            public void onCompelete(String result) {
                // The raw body reaches onResult before parsing, so the caller sees it even when
                // parsing fails below.
                interativeCallBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when code is missing or not numeric, and that
                    // lands in the catch. Any code other than 200 sends the whole body to onError.
                    if (jsonObject.getInt("code")==200){
                        Gson gson = new Gson();
                        T entity = gson.fromJson(result,clazz);
                        // A null result from Gson is reported as an error carrying the body, so
                        // onCompelete never receives null.
                        if(entity!=null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);

                        }
                    }else{
                        interativeCallBack.onError(result);
                    }
                }catch (JSONException e){
                    // Malformed JSON is reported with a fixed message instead of the body.
                    interativeCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onError(String error) {
                interativeCallBack.onError(error);
            }
        });
    }

    /*
获取相似站点
* */
    public static<T extends BaseEntity> void initCNoArticle(int item, Class<T> clazz, InterativeCallBack<T> interativeCallBack){
        if(!BaseInit.CheckApiUrlEmpty()){
            interativeCallBack.onError("99999");
            return;
        }
        // Same flow as initCArticle; only the spot_related template differs.
        BaseInit.getRequest(BaseInit.mConfigInfoEntity.api_url.spot_related.replace("{item_id}",item+""), new HashMap<>(), new CallBack() {
            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }

            @Override
            public void onCompelete(String result) {
                interativeCallBack.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")==200){
                        Gson gson = new Gson();
                        T entity = gson.fromJson(result,clazz);
                        if(entity!=null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);

                        }
                    }else{
                        interativeCallBack.onError(result);
                    }
                }catch (JSONException e){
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
