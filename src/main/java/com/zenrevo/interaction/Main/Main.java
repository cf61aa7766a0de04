/*
 * Wraps a set of backend calls (update check, categories, sign-in days, tasks, eggs, user cards,
 * messages and video rewards) so each one becomes a single static call that returns a typed
 * result. Every method builds request parameters, sends them through BaseInit.getRequest or
 * BaseInit.PostRequest, and waits for the CallBack. On completion it parses the body as JSON,
 * requires "code" to equal 200, maps the body onto the caller's class with Gson, and hands the
 * entity to InterativeCallBack.onCompelete. Any other outcome goes to onError. User identity is
 * read from SharedPreferencesMgr on each call, so login state must be saved there before these
 * methods run.
 */
package com.zenrevo.interaction.Main;

import android.text.TextUtils;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder with no fields of its own. The methods share no state beyond what BaseInit
 * and SharedPreferencesMgr hold, so they can run in any order. Every callback runs on whatever
 * thread BaseInit's CallBack uses.
 */
public class Main {

    //检查更新
    public static <T extends BaseEntity> void getAppUpateInfo(Class<T> tClass, final InterativeCallBack<T> interativeCallBack){
        // BaseInit.mConfigInfoEntity.api_url is read further down, so this guard runs first. When
        // CheckApiUrlEmpty returns false, the caller gets onError with the code "99999" and no
        // request is sent.
        if (!BaseInit.CheckApiUrlEmpty()){
            interativeCallBack.onError("99999");
            return;
        }

        // Missing preference keys fall back to "", so the request still goes out with empty
        // channel or ver values rather than failing here.
        Map<String, String> Params = new HashMap<String, String>();
        Params.put("channel", SharedPreferencesMgr.getString("Channel",""));
        Params.put("ver", SharedPreferencesMgr.getString("Version",""));

        // The endpoint comes from the loaded config, not a fixed URL, and is sent as a GET with
        // channel and ver as plain parameters.
        BaseInit.getRequest(BaseInit.mConfigInfoEntity.api_url.versions_check, Params, new CallBack() {
            @Override
            public void onResult(String result) {

                // Raw text is forwarded here as well as in onCompelete, so a caller's onResult may
                // receive the body from either path.
                interativeCallBack.onResult(result);

            }

            @Override
            public void onCompelete(String result) {

                // The raw body is always passed to onResult before parsing, so the caller sees it
                // even when the later steps end in onError.
                interativeCallBack.onResult(result);

                try {
                    // Throws JSONException if the body is not a JSON object, or if "code" is
                    // missing or not a number. That drops into the catch below.
                    JSONObject o = new JSONObject(result);
                    // Only code 200 yields an entity. For example, {"code":200,...} continues to
                    // Gson, while {"code":500,...} sends the whole body to onError unchanged.
                    if (o.getInt("code")==200){
                        // Gson maps the full response body, not just a data sub-object, onto
                        // tClass. Response keys with no matching field are ignored.
                        T entity = new Gson().fromJson(result,tClass);
                        // A null entity is treated as failure and reported with the raw body, so
                        // onCompelete never receives null.
                        if (entity != null){
                            // The entity is passed through BaseInit.setFieldNullToDefaultValue
                            // before delivery, so callers receive it only after that step.
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures in this method and getArticleCategory report a fixed message
                    // instead of the body. The task methods below pass the raw body instead.
                    interativeCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onError(String result) {
                // Transport-level errors from BaseInit pass through with BaseInit's own message.
                interativeCallBack.onError(result);
            }
        });
    }

    //获取分类
    public static <T extends BaseEntity> void getArticleCategory(Class<T> tClass, final InterativeCallBack<T> interativeCallBack){
        // Same config guard as the update check, needed before reading api_url.app_catname.
        if (!BaseInit.CheckApiUrlEmpty()){
            interativeCallBack.onError("99999");
            return;
        }
        // No parameters are sent for the category list; the empty map still goes to getRequest.
        HashMap<String, String> params = new HashMap<String, String>();
        // GET to the category path taken from the loaded config.
        BaseInit.getRequest(BaseInit.mConfigInfoEntity.api_url.app_catname, params, new CallBack() {
            @Override
            public void onResult(String result) {
                interativeCallBack.onResult(result);
            }

            @Override
            public void onCompelete(String result) {
                // Raw body is forwarded before parsing, as in the update check.
                interativeCallBack.onResult(result);
                try {
                    JSONObject o = new JSONObject(result);
                    // Same success rule: "code" must be exactly 200 before Gson mapping.
                    if (o.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Category parse failures also report the fixed message, not the body.
                    interativeCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //签到天数
    public static <T extends BaseEntity> void checkSign(Class<T> tClass, final InterativeCallBack<T> interativeCallBack){
        // The payload is built as JSON, then serialized and encoded into one "data" parameter,
        // rather than sent as separate fields.
        JSONObject data = new JSONObject();
        try {
            // Token defaults to "" when not stored, so the request is still sent without a token.
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            // TextUtils.isEmpty treats both null and "" as empty. If UserID is "", the stored IMEI
            // is sent instead, and if that is also missing the id is "".
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            // This endpoint uses the key "user_id". getTask, acceptTask, the egg calls, setTask
            // and getVideoExtra use "uid" instead.
            data.put("user_id",id);
        } catch (JSONException e) {
            // A JSONException while building is only logged. The request still goes out carrying
            // whatever fields were put before the failure.
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // checkSign, acceptTask and setTask encode with cryptString. The other payload-building
        // methods use cryptStringNo, and each method keeps its own helper.
        Params.put("data",BaseInit.cryptString(data.toString()));

        // Fixed absolute URL on the points service, sent as GET with the encoded data parameter.
        BaseInit.getRequest("http://points.example/v2/Task/userSignDaysV2", Params, new CallBack() {
            // Left empty, and onCompelete here does not forward the raw body, so callers of
            // checkSign never get onResult.
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Same 200 rule as above. Note that here the raw body is not sent to onResult
                    // first.
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the first two methods, a parse failure here reports the raw body to
                    // onError.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //获取任务
    public static <T extends BaseEntity> void getTask(int type,int task_type,Class<T> tClass, final InterativeCallBack<T> interativeCallBack){

        // Payload carries token, uid, type and task_type, all read fresh at call time.
        JSONObject data = new JSONObject();
        try {
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            data.put("uid",id);
            // ""+type stores the values as JSON strings. For example, type=2 and task_type=1
            // serialize as "type":"2","task_type":"1". In contrast, getEgg and doGetEgg store
            // task_type as a number.
            data.put("type",""+type);
            data.put("task_type",""+task_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // Encoded with cryptStringNo before being placed under "data".
        Params.put("data",BaseInit.cryptStringNo(data.toString()));

        // Sent as POST, unlike checkSign, which uses GET.
        BaseInit.PostRequest("http://points.example/v2/publish/get_task", Params, new CallBack() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                // The raw body is forwarded before parsing, so callers see it regardless of the
                // outcome.
                interativeCallBack.onResult(result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON parse failure reports the raw body.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //接收任务
    public static <T extends BaseEntity> void acceptTask(final int tid , Class<T> tClass, final InterativeCallBack<T> interativeCallBack){

        JSONObject data = new JSONObject();
        try {
            // Same identity fields as getTask: token plus uid, falling back from UserID to IMEI.
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            data.put("uid",id);
            // The task id is sent as a string. For example, tid=15 becomes "tid":"15".
            data.put("tid",""+tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // Uses cryptString, not cryptStringNo, for this payload.
        Params.put("data",BaseInit.cryptString(data.toString()));

        // POST to the accept-task path. Success and failure are delivered by the same 200-check
        // flow.
        BaseInit.PostRequest("http://points.example/v2/publish/accept_task", Params, new CallBack() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                // Raw body goes to onResult before the code is checked.
                interativeCallBack.onResult(result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports the raw body.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //设置彩蛋
    public static <T extends BaseEntity> void getEgg(int task_type, Class<T> tClass, final InterativeCallBack<T> interativeCallBack){

        JSONObject data = new JSONObject();
        try {
            // The payload shape is shared with doGetEgg. Only the target path differs between the
            // two.
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            data.put("uid",id);
            // task_type is stored as a JSON number here. For example, task_type=3 becomes
            // "task_type":3, not "3".
            data.put("task_type",task_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // Encoded with cryptStringNo.
        Params.put("data",BaseInit.cryptStringNo(data.toString()));

        // POST to the set_egg path.
        BaseInit.PostRequest("http://points.example/v2/publish/set_egg", Params, new CallBack() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                // Raw body is forwarded first, then parsed.
                interativeCallBack.onResult(result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports the raw body.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //领取彩蛋
    public static <T extends BaseEntity> void doGetEgg(int task_type, Class<T> tClass, final InterativeCallBack<T> interativeCallBack){

        JSONObject data = new JSONObject();
        try {
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            data.put("uid",id);
            // The payload matches getEgg field for field, so the two calls differ only in
            // endpoint.
            data.put("task_type",task_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // Encoded with cryptStringNo, as in getEgg.
        Params.put("data",BaseInit.cryptStringNo(data.toString()));

        // POST to the get_egg path.
        BaseInit.PostRequest("http://points.example/v2/publish/get_egg", Params, new CallBack() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                // Raw body goes to onResult before the 200 check.
                interativeCallBack.onResult(result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports the raw body.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //设置任务
    public static <T extends BaseEntity> void setTask(int type,Class<T> tClass, final InterativeCallBack<T> interativeCallBack){

        JSONObject data = new JSONObject();
        try {
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            data.put("uid",id);
            // Only type is sent, as a string; this call carries no task_type.
            data.put("type",""+type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // Encoded with cryptString, matching acceptTask and checkSign.
        Params.put("data",BaseInit.cryptString(data.toString()));

        // POST to the set_task path.
        BaseInit.PostRequest("http://points.example/v2/publish/set_task", Params, new CallBack() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                // Raw body is forwarded before parsing.
                interativeCallBack.onResult(result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports the raw body.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //获取新用户阅读卡信息
    public static <T extends BaseEntity> void getUserCardMsg(Class<T> tClass, final InterativeCallBack<T> interativeCallBack){

        JSONObject data = new JSONObject();
        try {
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            // Uses "user_id" like checkSign, not "uid".
            data.put("user_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // Encoded with cryptStringNo.
        Params.put("data",BaseInit.cryptStringNo(data.toString()));

        // Sent as POST, although getUserCard and getCard send the same payload shape with GET.
        BaseInit.PostRequest("http://points.example/v2/Task/new_user_read_card", Params, new CallBack() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                // Raw body is forwarded first.
                interativeCallBack.onResult(result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports the raw body.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //获取用户卡信息
    public static <T extends BaseEntity> void getUserCard(Class<T> tClass, final InterativeCallBack<T> interativeCallBack){

        JSONObject data = new JSONObject();
        try {
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            // Identity fields match getUserCardMsg: token plus user_id with the IMEI fallback.
            data.put("user_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // Encoded with cryptStringNo.
        Params.put("data",BaseInit.cryptStringNo(data.toString()));

        // GET to the user_card path, with the encoded data as a query parameter.
        BaseInit.getRequest("http://points.example/v2/Task/user_card", Params, new CallBack() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                // Raw body is forwarded before parsing.
                interativeCallBack.onResult(result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports the raw body.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //获取推送消息
    public static <T extends BaseEntity> void getCard(Class<T> tClass, final InterativeCallBack<T> interativeCallBack){

        JSONObject data = new JSONObject();
        try {
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            // Same user_id payload as the two card calls above.
            data.put("user_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // Encoded with cryptStringNo.
        Params.put("data",BaseInit.cryptStringNo(data.toString()));

        // Despite the method name, this targets the push_msg path of the Task service, via GET.
        BaseInit.getRequest("http://points.example/v2/Task/push_msg", Params, new CallBack() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                // Raw body is forwarded before parsing.
                interativeCallBack.onResult(result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports the raw body.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                interativeCallBack.onError(result);
            }
        });
    }

    //领取视频奖励
    public static <T extends BaseEntity> void getVideoExtra(int is_double ,Class<T> tClass, final InterativeCallBack<T> interativeCallBack){

        JSONObject data = new JSONObject();
        try {
            data.put("token",SharedPreferencesMgr.getString("Token",""));
            String id = SharedPreferencesMgr.getString("UserID","");
            if (TextUtils.isEmpty(id)) id = SharedPreferencesMgr.getString("IMEI","");
            // Reward calls identify the user as "uid", with the same UserID-then-IMEI fallback.
            data.put("uid",id);
            // is_double is stored as a JSON number. For example, is_double=1 serializes as
            // "is_double":1.
            data.put("is_double",is_double);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> Params = new HashMap<String, String>();
        // Encoded with cryptStringNo.
        Params.put("data",BaseInit.cryptStringNo(data.toString()));

        // POST to the video award path.
        BaseInit.PostRequest("http://points.example/v2/video/get_video_award", Params, new CallBack() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onCompelete(String result) {
                // Raw body goes to onResult first, then the 200 check decides between onCompelete
                // and onError.
                interativeCallBack.onResult(result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code")==200){
                        T entity = new Gson().fromJson(result,tClass);
                        if (entity != null){
                            BaseInit.setFieldNullToDefaultValue(entity);
                            interativeCallBack.onCompelete(entity);
                        }else{
                            interativeCallBack.onError(result);
                        }
                    }else{
                        interativeCallBack.onError(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports the raw body.
                    interativeCallBack.onError(result);
                }
            }

            @Override
            public void onError(String result) {
                // Network or transport errors pass through to the caller unchanged.
                interativeCallBack.onError(result);
            }
        });
    }

}
