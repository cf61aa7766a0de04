/*
 * Holds process-wide state and helpers. init stores the application context and app number, picks
 * HTTP as the send type and starts an asynchronous IP lookup; later calls read that state. Device
 * and config snapshots are built from values in SharedPreferencesMgr, with a default for each key
 * that is missing. The network helpers wrap RetrofitRequest and adapt its BaseCallBack into this
 * package's callback interfaces. The Post/Get*CallBack variants also parse the response and treat
 * a code of 200 as success. The crypt helpers and SaveConfig's decryption need mContext, so init
 * must run first.
 */
package com.zenrevo.interaction;

import abb.com.basemodule.DeviceInfo;
import abb.com.basemodule.DisplayUtil;
import abb.com.basemodule.SystemInfo;
import abb.com.basemodule.publicdef.DeviceInfoCallBack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenrevo.encryptModule.encryptmodule;
import com.zenrevo.interaction.Launcher.AdConfigEntity;
import com.zenrevo.interaction.Launcher.ConfigInfoEntity;
import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.interaction.api.MqttInterface;
import com.zenrevo.interaction.api.util.ConfigInfo;
import com.zenrevo.interaction.api.util.DeviceInfoStruct;
import com.zenrevo.interaction.api.util.MqttUtil;
import com.zenrevo.netmodule.network.BaseCallBack;
import com.zenrevo.netmodule.network.RetrofitRequest;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;
import com.lahm.library.CommandUtil;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInit {
    /**
     * Application context set by init; the crypt helpers and the device and config readers depend
     * on it.
     */
    public static Context mContext;
    /**
     * Parsed config; when null, CheckApiUrlEmpty loads it from the "inicfg" preference.
     */
    public static ConfigInfoEntity mConfigInfoEntity;
    /**
     * How behaviour data is sent; init sets EM_HTTP and setMqttSendType may change it.
     */
    public static MqttInterface.SendType mSendTypeMqtt;
    public static MqttUtil mMqttUtil;
    /**
     * Behaviour reporting switch, cleared by setMqttSendType when send_switch is 0.
     */
    public static boolean mIsSendBehaviour = true;
    public static AdConfigEntity.AdDetailConfig mAdConfig;

    /**
     * Encrypts the JSON text with the app context, then URL-encodes the ciphertext so it can sit
     * in a form or query; needs mContext from init.
     */
    public static String cryptString(JSONObject json) {
        String d = encryptmodule.AesEncode(mContext, json.toString());
        return URLEncoder.encode(d);
    }

    /**
     * Returns the raw ciphertext, without URL encoding.
     */
    public static String cryptNoString(JSONObject json) {
        String d = encryptmodule.AesEncode(mContext, json.toString());
        return d;
    }

    /**
     * Delegates to cryptString, so the result is URL-encoded.
     */
    public static String cryptStringNo(JSONObject json) {
        return cryptString(json);
    }

    public static String cryptString(String json) {
        String d = encryptmodule.AesEncode(mContext, json);
        return URLEncoder.encode(d);
    }

    public static String cryptStringNo(String json) {
        return cryptString(json);
    }

    /**
     * Decrypts with the app context and returns the plaintext unchanged; SaveConfig uses it to
     * unwrap an encrypted config.
     */
    public static String decoStringNo(String json) {
        String d = encryptmodule.AesDecode(mContext, json);
        return d;
    }

    /**
     * Must be called before the other helpers. It keeps the application context rather than the
     * passed one and saves num under AppNum. It resets the send type to HTTP and starts the IP
     * lookup, whose result arrives later.
     */
    public static void init(Context context, String num) {
        mContext = context.getApplicationContext();
        SharedPreferencesMgr.saveString("AppNum", num);
        mSendTypeMqtt = MqttInterface.SendType.EM_HTTP;
        mMqttUtil = new MqttUtil();
        getIP();
    }

    @SuppressLint("MissingPermission")
    public static void getLocation() {
        String local = DeviceInfo.getLocation(mContext);
        if (!TextUtils.isEmpty(local)) {
            SharedPreferencesMgr.saveString("CurrentLocation", local);
            if(local.contains("-")) {
                SharedPreferencesMgr.saveString("CurrentCity", local.substring(0, local.indexOf("-")));
            } else {
                SharedPreferencesMgr.saveString("CurrentCity", "未知城市");
            }
        } else {
            SharedPreferencesMgr.saveString("CurrentLocation", "未知地区");
            SharedPreferencesMgr.saveString("CurrentCity", "未知城市");
        }
    }

    /**
     * Guard that lets CheckApiUrlEmpty start at most one config fetch at a time. It is false while
     * a fetch is in flight and is reset by either completion callback.
     */
    static boolean isDoing = true;
    /**
     * Asynchronous: until the callback stores IPAddress, readers get their default value instead.
     */
    private static void getIP() {
        DeviceInfo.GetNetIp(new DeviceInfoCallBack() {
            @Override
            public void mess(String ip) {
                SharedPreferencesMgr.saveString("IPAddress", ip);
            }
        });
    }

    @SuppressLint("MissingPermission")
    public static DeviceInfoStruct getDeviceInfo() {
        DeviceInfoStruct deviceInfoStruct = new DeviceInfoStruct();
        deviceInfoStruct.p_action_type = "";
        deviceInfoStruct.p_area = SharedPreferencesMgr.getString("CurrentLocation","未知地区");
        deviceInfoStruct.p_channel = SharedPreferencesMgr.getString("Channel","");
        deviceInfoStruct.p_imei = SharedPreferencesMgr.getString("IMEI","");
        deviceInfoStruct.p_num = SharedPreferencesMgr.getString("AppNum","1");             //所申请提供的appid
        deviceInfoStruct.p_version = SharedPreferencesMgr.getString("Version","");
        deviceInfoStruct.p_version_id = SharedPreferencesMgr.getString("VersionCode","1");
        // Seconds since the epoch as text; for example 12,345 ms becomes "12".
        deviceInfoStruct.p_time = (System.currentTimeMillis()/1000)+"";
        String userid = SharedPreferencesMgr.getString("UserID","");
        // Uses the stored IMEI as the user id when no UserID has been saved.
        deviceInfoStruct.p_user_id = TextUtils.isEmpty(userid) ? SharedPreferencesMgr.getString("IMEI","") : userid;
        deviceInfoStruct.t_is_root = SystemInfo.IsRoot();
        deviceInfoStruct.t_many_open = SystemInfo.IsManyOpen();
        deviceInfoStruct.t_is_xpod = SystemInfo.IsExistXposed();
        deviceInfoStruct.t_model = Build.MODEL;
        deviceInfoStruct.t_company = DeviceInfo.GetDeviceBrand();
        deviceInfoStruct.t_system_version = SystemInfo.GetAndroidVersion();
        if(mContext != null) {
            deviceInfoStruct.p_device = DeviceInfo.IsTabletDevice(mContext) ? "pad" : "mobile";
            deviceInfoStruct.t_resolution_ratio = new Gson().toJson(DisplayUtil.GetScreenSizeInfo(mContext));
            deviceInfoStruct.t_virtual_device = DeviceInfo.IsVirtualDevice(mContext);
            deviceInfoStruct.p_network = DeviceInfo.GetNetWorkState(mContext);
            deviceInfoStruct.t_operator = DeviceInfo.GetOperatorType(mContext);
            deviceInfoStruct.t_wifi_info = DeviceInfo.CurrentWifi(mContext);
        }
        deviceInfoStruct.t_mac = DeviceInfo.GetMacAddress();
        // Filled from the cached city, not from the full location used for p_area.
        deviceInfoStruct.t_locale = SharedPreferencesMgr.getString("CurrentCity","未知地区");
        deviceInfoStruct.p_ip_adress = SharedPreferencesMgr.getString("IPAddress","未知");
        return deviceInfoStruct;
    }

    /**
     * Smaller snapshot with the same defaults as getDeviceInfo, except that p_area holds the city
     * rather than the full location. It calls the context-based DeviceInfo methods with no
     * mContext check, so it must run after init.
     */
    public static ConfigInfo getAppConfigInfo() {
        ConfigInfo info = new ConfigInfo();
        info.p_area = SharedPreferencesMgr.getString("CurrentCity","未知地区");
        info.p_channel = SharedPreferencesMgr.getString("Channel","");
        info.p_device = DeviceInfo.IsTabletDevice(mContext) ? "pad" : "mobile";
        info.p_imei = SharedPreferencesMgr.getString("IMEI","");
        info.p_network = DeviceInfo.GetNetWorkState(mContext);
        info.p_num = SharedPreferencesMgr.getString("AppNum","1");             //所申请提供的appid
        info.p_version = SharedPreferencesMgr.getString("Version","");
        info.p_version_id = SharedPreferencesMgr.getString("VersionCode","1");
        info.p_time = (System.currentTimeMillis()/1000)+"";
        info.p_ip_adress = SharedPreferencesMgr.getString("IPAddress","未知");
        String userid = SharedPreferencesMgr.getString("UserID","");
        info.p_user_id = TextUtils.isEmpty(userid) ? SharedPreferencesMgr.getString("IMEI","") : userid;
        return info;
    }

    /**
     * Returns true when a config with a non-null api_url is available, loading it from the
     * "inicfg" preference if it is not yet in memory. On false it also starts
     * Launcher.GetConfigIni unless a fetch is already running. This call's result does not wait
     * for that fetch, so any config it brings can only be seen by a later call.
     */
    public static boolean CheckApiUrlEmpty() {
        boolean isTrue = true;
        if(mConfigInfoEntity == null) {
            String save = SharedPreferencesMgr.getString("inicfg", "");
            if(!TextUtils.isEmpty(save)) {
                mConfigInfoEntity = new Gson().fromJson(save, ConfigInfoEntity.class);
                // The parsed object is kept even without api_url, so later calls go through the
                // else-if branch instead of reparsing.
                if(mConfigInfoEntity == null || mConfigInfoEntity.api_url == null) {
                    isTrue = false;
                }
            } else {
                isTrue = false;
            }
        } else if(mConfigInfoEntity.api_url == null) {
            isTrue = false;
        }
        if(!isTrue && isDoing) {
            isDoing = false;
            Launcher.GetConfigIni(new BoolenCallBack() {
                @Override
                public void onCompelete(boolean isTrue) {
                    isDoing = true;
                }

                @Override
                public void onError(String info) {
                    isDoing = true;
                }

                @Override
                public void onResult(String resultJson) {

                }
            });
        }
        return isTrue;
    }

    /**
     * A null argument leaves state unchanged. send_way "sdk" in any letter case selects EM_SDK,
     * any other non-empty value selects EM_HTTP, and an empty value keeps the current type.
     * Reporting stays on for any send_switch other than 0.
     */
    public static void setMqttSendType(ConfigInfoEntity.User_action_log ual) {
        if(ual == null) {
            return;
        }
        if(!TextUtils.isEmpty(ual.send_way)) {
            mSendTypeMqtt = ual.send_way.compareToIgnoreCase("sdk") == 0 ? MqttInterface.SendType.EM_SDK : MqttInterface.SendType.EM_HTTP;
        }
        mIsSendBehaviour = ual.send_switch == 0 ? false : true;
    }

    /**
     * Same adapter as PostRequest, but around the gzip POST and without the empty-URL check.
     */
    public static void PostZipRequest(String url, Map<String,String> params, CallBack callBack) {
        RetrofitRequest.sendPostGzipRequest(url, params, new BaseCallBack() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onNext(String text) {
                callBack.onCompelete(text);
            }
        });
    }

    /**
     * A null or empty URL fails at once through onError and no request is sent. Otherwise the body
     * goes to onCompelete and transport failures go to onError. This adapter never calls onResult.
     */
    public static void PostRequest(String url, Map<String,String> params, CallBack callBack) {
        if(TextUtils.isEmpty(url)) {
            callBack.onError("请求URL地址为空");
            return;
        }
        RetrofitRequest.sendPostRequest(url, params, new BaseCallBack() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onNext(String text) {
                callBack.onCompelete(text);
            }
        });
    }

    /**
     * Appends each key=value& in map iteration order, with keys and values added as given. For
     * example {a=1, b=2} gives url?a=1&b=2&, which is then trimmed. params must not be null.
     */
    public static void getRequest(String url, Map<String,String> params, CallBack callBack) {
        if(TextUtils.isEmpty(url)) {
            callBack.onError("请求URL地址为空");
            return;
        }
        StringBuffer request = new StringBuffer();
        for(String key : params.keySet()){
            String value = params.get(key);
            request.append(key + "=" + value +"&" );
        }
        url = url + "?" + request.toString();
        // drop the trailing '&' (or the '?' when there are no parameters)
        String packle = url.substring(0, url.length()-1);
        RetrofitRequest.sendGetRequest(packle, new BaseCallBack() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onNext(String text) {
                callBack.onCompelete(text);
            }
        });
    }

    /**
     * Sends all parameters as one JSON object, encrypted and URL-encoded by cryptString, as the
     * PUT body. If building the JSON fails, onError is called and no request is made.
     */
    public static void putRequest(String url, Map<String,String> params, CallBack callBack) {
        if(TextUtils.isEmpty(url)) {
            callBack.onError("请求URL地址为空");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for(String key : params.keySet()){
                json.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError("参数解析错误");
            return;
        }
        RetrofitRequest.sendPutRequest(url, cryptString(json), new BaseCallBack() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onNext(String text) {
                callBack.onCompelete(text);
            }
        });
    }

    /**
     * Reads a system property through CommandUtil and turns null or empty into "", so callers
     * never get null.
     */
    public static String getProperty(String name) {
        String prop = CommandUtil.getSingleInstance().getProperty(name);
        return TextUtils.isEmpty(prop) ? "" : prop;
    }

    /**
     * Passes the raw body to onResult first. It then reports true only when the JSON body's code
     * is 200: {"code":200} gives true, while {"code":500} or a body with no code gives false. A
     * body that is not a JSON object goes to onError instead of onCompelete.
     */
    public static void PostSendBoolenCallBack(String url, Map<String,String> map, BoolenCallBack callBack) {
        if(TextUtils.isEmpty(url)) {
            callBack.onError("请求URL地址为空");
            return;
        }
        PostRequest(url, map, new CallBack() {
            @Override
            public void onCompelete(String result) {
                callBack.onResult(result);
                try {
                    JSONObject js = new JSONObject(result);
                    if(js.has("code") && js.getInt("code") == 200) {
                        callBack.onCompelete(true);
                    } else {
                        callBack.onCompelete(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onError("参数解析错误");
                    return;
                }
            }

            @Override
            public void onError(String info) {
                callBack.onError(info);
            }

            @Override
            public void onResult(String resultJson) {
                callBack.onResult(resultJson);
            }
        });
    }

    /**
     * After onResult with the raw body, code 200 makes Gson parse the whole body into clazz. Null
     * fields are then defaulted and the object goes to onCompelete. Any other code, or a null
     * parse, sends the raw body to onError. A body without a numeric code field reports the
     * parse-error message.
     */
    public static <T extends BaseEntity>  void PostSendInterativeCallBack(String url, Map<String,String> map, Class<T> clazz, InterativeCallBack<T> callBack) {
        if(TextUtils.isEmpty(url)) {
            callBack.onError("请求URL地址为空");
            return;
        }
        PostRequest(url, map, new CallBack() {
            @Override
            public void onCompelete(String result) {
                callBack.onResult(result);
                try {
                    JSONObject js = new JSONObject(result);
                    if(200 == js.getInt("code")) {
                        T obj = new Gson().fromJson(result, clazz);
                        if(obj != null) {
                            setFieldNullToDefaultValue(obj);
                            callBack.onCompelete(obj);
                        } else {
                            callBack.onError(result);
                        }
                    } else {
                        callBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onError("参数解析错误");
                    return;
                }
            }

            @Override
            public void onError(String info) {
                callBack.onError(info);
            }

            @Override
            public void onResult(String resultJson) {
                callBack.onResult(resultJson);
            }
        });
    }

    /**
     * Same response handling as PostSendInterativeCallBack, but the map is sent as a GET query
     * built by getRequest.
     */
    public static <T extends BaseEntity>  void GetSendInterativeCallBack(String url, Map<String,String> map, Class<T> clazz, InterativeCallBack<T> callBack) {
        if(TextUtils.isEmpty(url)) {
            callBack.onError("请求URL地址为空");
            return;
        }
        getRequest(url, map, new CallBack() {
            @Override
            public void onCompelete(String result) {
                callBack.onResult(result);
                try {
                    JSONObject js = new JSONObject(result);
                    if(200 == js.getInt("code")) {
                        T obj = new Gson().fromJson(result, clazz);
                        if(obj != null) {
                            setFieldNullToDefaultValue(obj);
                            callBack.onCompelete(obj);
                        } else {
                            callBack.onError(result);
                        }
                    } else {
                        callBack.onError(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onError("参数解析错误");
                    return;
                }
            }

            @Override
            public void onError(String info) {
                callBack.onError(info);
            }

            @Override
            public void onResult(String resultJson) {
                callBack.onResult(resultJson);
            }
        });
    }

    /**
     * Walks only the fields declared by the object's own class, not inherited ones, so
     * BaseEntity's code and msg are not visited for subclasses. Null String fields become "".
     * Non-null values whose class name contains "com.zenrevo" are processed recursively, so nested
     * entities get the same treatment. An IllegalAccessException on a field is logged and the loop
     * moves on to the next field.
     */
    public static void setFieldNullToDefaultValue(Object obj) {
        if(obj == null) {
            return;
        }
        Field[] els = obj.getClass().getDeclaredFields();
        for(Field e : els) {
            if(e != null) {
                try {
                    if(e.get(obj) == null) {
                        if(e.getType() == String.class) {
                            e.set(obj, "");
                        } else if(e.getType() == int.class || e.getType() == long.class) {
                            e.set(obj, 0);
                        } else if(e.getType() == float.class || e.getType() == double.class) {
                            e.set(obj, 0.0);
                        }
                    } else {
                        if(e.get(obj) != null && e.get(obj).getClass() != null && e.get(obj).getClass().getName().toString().indexOf("com.zenrevo") >= 0 ) {
                            if(e.get(obj).getClass().getClass() != null) {
                                Class c = e.get(obj).getClass().getClass();
                                if (Class.class == c) {
                                    setFieldNullToDefaultValue(e.get(obj));
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }
}
