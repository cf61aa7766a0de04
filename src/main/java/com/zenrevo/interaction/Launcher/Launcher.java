/*
 * Startup networking helpers, all static. GetConfigIni loads the remote configuration into
 * BaseInit.mConfigInfoEntity, and SendUmengToken and getAdvConfig read their URLs from its
 * api_url, stopping early when BaseInit.CheckApiUrlEmpty() returns false. Several requests build a
 * JSON payload from values in SharedPreferencesMgr (Token, UserID with IMEI fallback, Channel,
 * Version), encrypt it into one "data" field and hand it to BaseInit, LauncherInterface or
 * MqttInterface. Results come back through the caller's callback. Install and uninstall records
 * share one private sender.
 */
package com.zenrevo.interaction.Launcher;

import abb.com.basemodule.DeviceInfo;
import abb.com.basemodule.SystemInfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.zenrevo.encryptModule.encryptmodule;
import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.NullStringToEmptyAdapterFactory;
import com.zenrevo.interaction.SaveConfig;
import com.zenrevo.interaction.api.LauncherInterface;
import com.zenrevo.interaction.api.MqttInterface;
import com.zenrevo.netmodule.network.NetAPISingle;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lahm.library.CommandUtil;
import com.lahm.library.EasyProtectorLib;
import com.lahm.library.VirtualApkCheckUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 获取必要的ini配置
 */
public class Launcher {
    /**
     * Sends the given device token along with the user id. It proceeds only when
     * BaseInit.CheckApiUrlEmpty() returns true, since the request URL comes from
     * mConfigInfoEntity.api_url.push_handle. The reply and any error are ignored.
     */
    public static void SendUmengToken(String DeviceToken){
        Map<String, String> Parmas= new HashMap<String, String>();
        if(!BaseInit.CheckApiUrlEmpty()){
            return;
        }
        JSONObject json= new JSONObject();
        try {
            String UserID= SharedPreferencesMgr.getString("UserID", "");
            json.put("user_id", TextUtils.isEmpty(UserID)?SharedPreferencesMgr.getString("IMEI", ""):UserID);
            json.put("imei", DeviceToken);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        String jsonStr= json.toString();
        // Encrypted with AesEncode using BaseInit.mContext and then URL-encoded, rather than
        // through BaseInit.cryptString as the other requests here are.
        Parmas.put("data", encryptmodule.UrlEncode(encryptmodule.AesEncode(BaseInit.mContext, jsonStr)));

        BaseInit.getRequest(BaseInit.mConfigInfoEntity.api_url.push_handle, Parmas, new CallBack() {
            @Override
            public void onCompelete(String result) {

            }

            @Override
            public void onError(String ErrorMsg) {

            }

            @Override
            public void onResult(String Result) {

            }
        });
    }

    /**
     * Fills BaseInit.mConfigInfoEntity, which the URL-based requests below need. When the reply is
     * unusable or any error occurs, it falls back to the last cached config: first the "inicfg"
     * preference, then SaveConfig's file. callBack.onCompelete(true) fires whenever some config
     * with an api_url is available, otherwise onError is called. callBack may be null.
     */
    public static void GetConfigIni(final BoolenCallBack callBack){
        //获取版本号跟渠道号
        String Version= SharedPreferencesMgr.getString("Version", "");
        String Channel= SharedPreferencesMgr.getString("Channel", "");
        // If either stored value is empty, nothing is requested and the cache is not consulted
        // either.
        if(TextUtils.isEmpty(Version) || TextUtils.isEmpty(Channel)){
            if(callBack!=null){
                callBack.onError("渠道号或版本号为空");
            }
            return;
        }

        // The config path is keyed by Version then Channel. For example, Version "2.0" and Channel
        // "c1" give a path ending in "/2.0/c1.json".
        String Url= "https://cdn.conf.appconfig.example/app/1/"+Version+"/"+Channel+".json";
        // The request runs on the io scheduler and is observed on the Android main thread, so
        // every callBack method runs on the main thread.
        NetAPISingle.getRequest().getUrl(Url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonObject o) {
                try {
                    ConfigInfoEntity configInfoEntity= null;
                    Gson gson= new Gson();
                    JSONObject jsonObject= null;
                    jsonObject= new JSONObject(o.toString());
                    String Result;
                    // A code of 20000 means msg holds an encoded payload, which is decoded with
                    // decoStringNo. Any other code uses msg as the JSON text itself. A missing
                    // code or msg throws, and the exception lands in onError.
                    if(jsonObject!=null && jsonObject.getInt("code")==20000){
                        Result= BaseInit.decoStringNo(jsonObject.getString("msg"));
                    }
                    else{
                        Result= jsonObject.getString("msg");
                    }
                    configInfoEntity = gson.fromJson(Result, ConfigInfoEntity.class);
                    // Gson returns null for empty JSON text. The reply is then treated as unusable
                    // and the cache is restored as in onError, but the error text is the reply's
                    // msg.
                    if(configInfoEntity==null){
                        //从本地缓存或配置文件获取
                        String Configjson = SharedPreferencesMgr.getString("inicfg", "");
                        if (!TextUtils.isEmpty(Configjson)) {
                            BaseInit.mConfigInfoEntity = new Gson().fromJson(Configjson, ConfigInfoEntity.class);
                        } else {
                            BaseInit.mConfigInfoEntity = SaveConfig.getConfigFile();
                        }

                        if (BaseInit.mConfigInfoEntity == null || BaseInit.mConfigInfoEntity.api_url == null) {
                            if (callBack != null) {
                                callBack.onError(jsonObject.getString("msg"));
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onCompelete(true);
                            }
                        }
                        return;
                    }
                    else{
                        BaseInit.setFieldNullToDefaultValue(configInfoEntity);
                    }

                    // The new config replaces the shared one before any other step reads it.
                    // setMqttSendType runs only when CheckApiUrlEmpty() returns true for the new
                    // config.
                    BaseInit.mConfigInfoEntity= configInfoEntity;
                    if(BaseInit.CheckApiUrlEmpty()){
                        BaseInit.setMqttSendType(configInfoEntity.user_action_log);
                    }
                    // The accepted config is cached twice: re-serialized into the "inicfg"
                    // preference, and the decoded text written through SaveConfig.saveConfigFile.
                    // The callback runs between these two writes.
                    SharedPreferencesMgr.saveString("inicfg", new Gson().toJson(configInfoEntity));
                    if(callBack!=null){
                        callBack.onCompelete(true);
                    }
                    SaveConfig.saveConfigFile(Result);
                }
                catch (Exception e){
                    // Any exception in parsing, including a Gson syntax error, is routed to this
                    // observer's own onError, which restores the cache.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                //从本地缓存或配置文件获取

                String Configjson= SharedPreferencesMgr.getString("inicfg", "");
                if(!TextUtils.isEmpty(Configjson)){
                    // The cached preference JSON wins over the config file; the file is read only
                    // when no preference string is stored.
                    BaseInit.mConfigInfoEntity= new Gson().fromJson(Configjson, ConfigInfoEntity.class);
                }
                else{
                    BaseInit.mConfigInfoEntity= SaveConfig.getConfigFile();
                }

                if(BaseInit.mConfigInfoEntity==null || BaseInit.mConfigInfoEntity.api_url==null){
                    if(callBack!=null){
                        callBack.onError(e.getMessage());
                    }
                }
                else{
                    if(callBack!=null){
                        callBack.onCompelete(true);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds a device description string and sends it through
     * LauncherInterface.checkDeviceInterFace, encrypted together with the Token and a request
     * time. Parsing the reply into cls and calling callBack are left to that class.
     */
    public static <T extends BaseEntity> void CheckDevice(Class<T> cls, final InterativeCallBack<T> callBack){
        final StringBuffer device_info = new StringBuffer();
        // Each BaseInit.getProperty value is appended later exactly as returned.
        // StringBuffer.append writes a null String as the text "null".
        String baseband_version = BaseInit.getProperty("gsm.version.baseband");
        if (null != baseband_version) {
            if (baseband_version.contains("1.0.0.0")) {
            }
        }

        String build_tags = BaseInit.getProperty("ro.build.flavor");
        if (null != build_tags) {
            if (build_tags.contains("vbox")) {
            }
            if (build_tags.contains("sdk_gphone")) {
            }
        }

        String product_board = BaseInit.getProperty("ro.product.board");
        if (null != product_board) {
            if (!product_board.contains("android")) {
            }
            if (product_board.contains("goldfish")) {
            }
        }

        String board_platform = BaseInit.getProperty("ro.board.platform");
        if (null != board_platform) {
            if (board_platform.contains("android")) {
            }
        }

        String hardware = BaseInit.getProperty("ro.hardware");
        if (null != hardware && (!TextUtils.isEmpty(hardware))) {
            if (hardware.toLowerCase().contains("ttvm")) {
            }
            if (hardware.toLowerCase().contains("nox")) {
            }
        }

        boolean hasCameraFlash =   BaseInit.mContext.getApplicationContext()
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        SensorManager sensorManager = (SensorManager) BaseInit.mContext.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Counts the sensors of every type.
        int sensorcount = sensorManager.getSensorList(Sensor.TYPE_ALL).size();

        int installedlen = SystemInfo.getUserAppCount( BaseInit.mContext);

        // Reads this process's cgroup listing through a shell command; its whole output becomes
        // one field.
        String cgroupinfo = CommandUtil.getSingleInstance().exec("cat /proc/self/cgroup");
        boolean checkIsRoot = EasyProtectorLib.checkIsRoot();
        boolean checkIsXposedExist = EasyProtectorLib.checkIsXposedExist();
        boolean checkHasVA = VirtualApkCheckUtil.getSingleInstance().checkByHasSameUid(null);

        // Fields are joined with "|" between the markers "check start|" and "|end", in a fixed
        // order: baseband, flavor, board, platform, hardware, camera flash, sensor count, user app
        // count, cgroup, root, Xposed, virtual app. For example: "check
        // start|null|...|true|false|false|end". Inserting or reordering a field shifts the
        // position of every later one.
        device_info.append("check start|");
        device_info.append(baseband_version);
        device_info.append("|");
        device_info.append(build_tags);
        device_info.append("|");
        device_info.append(product_board);
        device_info.append("|");
        device_info.append(board_platform);
        device_info.append("|");
        device_info.append(hardware);
        device_info.append("|");
        device_info.append(hasCameraFlash);
        device_info.append("|");
        device_info.append(sensorcount);
        device_info.append("|");
        device_info.append(installedlen);
        device_info.append("|");
        device_info.append(cgroupinfo);
        device_info.append("|");
        device_info.append(checkIsRoot);
        device_info.append("|");
        device_info.append(checkIsXposedExist);
        device_info.append("|");
        device_info.append(checkHasVA);
        device_info.append("|end");

        JSONObject req_json= new JSONObject();
        try {
            req_json.put("device_info", device_info.toString());
            // request_time is in whole seconds; for example, 12345 ms becomes 12.
            req_json.put("request_time", System.currentTimeMillis()/1000);
            req_json.put("token", SharedPreferencesMgr.getString("Token", ""));
        }
        catch (JSONException e){
            e.printStackTrace();
            callBack.onError("参数解析错误");
            return;
        }
        Map<String, String> Params= new HashMap<>();
        Params.put("data", BaseInit.cryptString(req_json));

        LauncherInterface launcherInterface= new LauncherInterface();
        launcherInterface.checkDeviceInterFace(Params, cls, callBack);

    }

    /**
     * Sends the token and user id (the IMEI when no UserID is stored) to
     * LauncherInterface.checkCanUseAppInterFace. Before sending, callBack.onResult receives the
     * plaintext request JSON, not a server reply.
     */
    public static <T extends BaseEntity> void checkCanUseApp(Class<T> cls, final InterativeCallBack<T> callBack){
        JSONObject req_json= new JSONObject();
        try {
            req_json.put("token", SharedPreferencesMgr.getString("Token", ""));
            String UserID= SharedPreferencesMgr.getString("UserID", "");
            req_json.put("user_id", TextUtils.isEmpty(UserID)?SharedPreferencesMgr.getString("IMEI", ""):UserID);
        }
        catch (JSONException e){
            e.printStackTrace();
            callBack.onError("参数解析错误");
            return;
        }
        Map<String, String> Params= new HashMap<>();
        Params.put("data", BaseInit.cryptString(req_json));

        if(callBack!=null){
            callBack.onResult(req_json.toString());
        }

        LauncherInterface launcherInterface= new LauncherInterface();
        launcherInterface.checkCanUseAppInterFace(Params, cls, callBack);
    }

    /**
     * Fetches ad placement settings into BaseInit.mAdConfig. It fails with onError("99999") when
     * CheckApiUrlEmpty() returns false or ClientData is empty. ClientData fills the {userid} slot.
     */
    public static void getAdvConfig(String ClientData, final BoolenCallBack callBack){
        Map<String, String> Params= new HashMap<String, String>();
        if(!BaseInit.CheckApiUrlEmpty()){
            callBack.onError("99999");
            return;
        }

        if(TextUtils.isEmpty(ClientData)){
            callBack.onError("99999");
            return;
        }
        String Channel= SharedPreferencesMgr.getString("Channel", "");
        String Version= SharedPreferencesMgr.getString("Version", "");
        // AppNum defaults to "1" when unset, whereas an unset Channel or Version becomes "" in the
        // URL.
        String AppNum= SharedPreferencesMgr.getString("AppNum", "1");
        String url= BaseInit.mConfigInfoEntity.api_url.ad_conf;
        // Each placeholder is replaced as plain text. For example,
        // "…/{appid}/{channel}/{version}/{userid}" with AppNum "1", Channel "c1", Version "2.0"
        // and ClientData "u9" becomes "…/1/c1/2.0/u9". A placeholder absent from the template is
        // skipped.
        url= url.replace("{appid}", AppNum);
        url= url.replace("{channel}", Channel);
        url= url.replace("{version}", Version);
        url= url.replace("{userid}", ClientData);

        // The parameter map stays empty; everything travels in the URL.
        BaseInit.getRequest(url, Params, new CallBack() {
            @Override
            public void onCompelete(String result) {
                AdConfigEntity adConfig= null;
                try {
                    JSONObject JsonObject = new JSONObject(result);
                    if (JsonObject.getInt("code") == 200) {
                        // Uses a Gson with NullStringToEmptyAdapterFactory registered, unlike the
                        // plain Gson used for the launch config.
                        Gson gson= new GsonBuilder()
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
                        adConfig= gson.fromJson(JsonObject.toString(), AdConfigEntity.class);
                        // Only the data part is stored. A 200 reply without data is reported as an
                        // error carrying the raw reply.
                        if(adConfig!=null && adConfig.data!=null){
                            BaseInit.mAdConfig= adConfig.data;
                            callBack.onCompelete(true);
                        }
                        else {
                            callBack.onError(result);
                        }
                    }
                    else{
                        callBack.onError(result);
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                    callBack.onError(result);
                }
            }

            @Override
            public void onError(String ErrorMsg) {
                callBack.onError(ErrorMsg);
            }

            // Intermediate results are not forwarded to callBack.
            @Override
            public void onResult(String Result) {

            }
        });
    }

    /**
     * Sends the token, user id with IMEI fallback, IMEI, city, channel and version, all read from
     * preferences, to LauncherInterface.checkAdvShowInterFace, which reports through backCall.
     */
    public static void checkAdvShow(final BoolenCallBack backCall){

        JSONObject req_json= new JSONObject();
        try {
            req_json.put("token", SharedPreferencesMgr.getString("Token", ""));
            String UserID= SharedPreferencesMgr.getString("UserID", "");
            String IMEI= SharedPreferencesMgr.getString("IMEI", "");
            req_json.put("user_id", TextUtils.isEmpty(UserID)?IMEI:UserID);
            req_json.put("imei", IMEI);
            req_json.put("city", SharedPreferencesMgr.getString("CurrentCity", ""));
            req_json.put("channel", SharedPreferencesMgr.getString("Channel", ""));
            req_json.put("version", SharedPreferencesMgr.getString("Version", ""));
        }
        catch (JSONException e){
            e.printStackTrace();
            backCall.onError("参数解析错误");
            return;
        }
        Map<String, String> Params= new HashMap<>();
        Params.put("data", BaseInit.cryptString(req_json));

        LauncherInterface launcherInterface= new LauncherInterface();
        launcherInterface.checkAdvShowInterFace(Params, backCall);
    }

    /**
     * Records an install over MQTT and maps the reply. The raw text goes to onResult first.
     * onCompelete(true) follows only for code 200; any other code, or no code, gives
     * onCompelete(false). For example, {"code":500} yields false, and "ok" (not JSON) yields the
     * parse-error onError.
     */
    public static void sendInstallRecord(final BoolenCallBack boolenCallBack){
        SendInstallInfo(true, new CallBack() {
            @Override
            public void onCompelete(String result) {
                boolenCallBack.onResult(result);
                try {
                    JSONObject json= new JSONObject(result);
                    if(json.has("code")){
                        if(json.getInt("code")==200){
                            boolenCallBack.onCompelete(true);
                            return;
                        }
                    }
                    boolenCallBack.onCompelete(false);
                }
                catch (JSONException e){
                    e.printStackTrace();
                    boolenCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onError(String ErrorMsg) {
                boolenCallBack.onError(ErrorMsg);
            }

            @Override
            public void onResult(String Result) {
                boolenCallBack.onResult(Result);
            }
        });
    }

    /**
     * Uses the same reply mapping as sendInstallRecord, for an uninstall record.
     */
    public static void sendUnstallRecord(final BoolenCallBack boolenCallBack){
        SendInstallInfo(false, new CallBack() {
            @Override
            public void onCompelete(String result) {
                boolenCallBack.onResult(result);
                try {
                    JSONObject json= new JSONObject(result);
                    if(json.has("code")){
                        if(json.getInt("code")==200){
                            boolenCallBack.onCompelete(true);
                            return;
                        }
                    }
                    boolenCallBack.onCompelete(false);
                }
                catch (JSONException e){
                    e.printStackTrace();
                    boolenCallBack.onError("参数解析错误");
                }
            }

            @Override
            public void onError(String ErrorMsg) {
                boolenCallBack.onError(ErrorMsg);
            }

            @Override
            public void onResult(String Result) {
                boolenCallBack.onResult(Result);
            }
        });
    }

    /**
     * Builds the action record: the action type, a seconds timestamp under t_install_time or
     * t_uninstall_time depending on isInstall, and the MAC address from DeviceInfo. The record is
     * sent with MqttInterface.collector under "mq_use". The MqttInterface is created on each call
     * from the current BaseInit.mSendTypeMqtt.
     */
    private static void SendInstallInfo(boolean isInstall, CallBack boolenCallBack){
        MqttInterface mqttInterface= new MqttInterface(BaseInit.mSendTypeMqtt);
        JSONObject json= new JSONObject();
        try {
            json.put("p_action_type", isInstall?"install":"uninstall");
            if(isInstall){
                json.put("t_install_time", System.currentTimeMillis()/1000);
            }
            else{
                json.put("t_uninstall_time", System.currentTimeMillis()/1000);
            }
            json.put("t_mac", DeviceInfo.GetMacAddress());
        }
        catch (JSONException e){
            e.printStackTrace();
            boolenCallBack.onError("参数解析错误");
            return;
        }
        mqttInterface.collector("mq_use", json.toString(), boolenCallBack);
    }

}
