/*
 * Uploads behaviour-tracking records. collector parses the caller's JSON and stamps each record
 * with device and app fields from BaseInit.getAppConfigInfo(). It then encrypts the batch, signs
 * it, and sends it either by HTTP POST or by publishing to MQTT. The SendType given to the
 * constructor fixes the transport for each instance. The behaviour type is both the mqtt_topic
 * parameter and the MQTT topic.
 */
package com.zenrevo.interaction.api;

import com.zenrevo.encryptModule.encryptmodule;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.CallBack;
import com.zenrevo.interaction.api.util.ConfigInfo;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MqttInterface {
    /**
     * EM_HTTP posts to the mq_collector endpoint; any other value, EM_SDK included, publishes
     * through BaseInit.mMqttUtil.
     */
    public enum SendType {
        EM_SDK, EM_HTTP;
    }

    private SendType mSendType;

    public MqttInterface(SendType sendType) {
        mSendType = sendType;
    }

    /**
     * Adds the shared p_* fields to obj in place; collector relies on the mutated object rather
     * than the return value, which is null only when a put throws. p_action_type is added only for
     * MQTT_AFT_DEVICE records.
     */
    private JSONObject AddPublicArr(@PublicDef.MqttAFT String behaviourType, JSONObject obj, ConfigInfo entity) {
        try {
            obj.put("p_imei", entity.p_imei);
            obj.put("p_network", entity.p_network);
            obj.put("p_num", entity.p_num);
            obj.put("p_ip_adress", entity.p_ip_adress);
            obj.put("p_channel", entity.p_channel);
            obj.put("p_version", entity.p_version);
            obj.put("p_version_id", entity.p_version_id);
            obj.put("p_area", entity.p_area);
            obj.put("p_device", entity.p_device);
            obj.put("p_time", entity.p_time);

            if (PublicDef.MQTT_AFT_DEVICE.equals(behaviourType)) {
                obj.put("p_action_type", "device");
            }

            //加入用户id
            obj.put("p_user_id", entity.p_user_id);

            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void collector(@PublicDef.MqttAFT String behaviourType, String behaviourArr, final CallBack callBack) {
        // Returns without calling the callback when the config check fails or
        // BaseInit.mIsSendBehaviour is false, so callers cannot count on a reply.
        if (!BaseInit.CheckApiUrlEmpty() || !BaseInit.mIsSendBehaviour) {
            return;
        }

        String imei = SharedPreferencesMgr.getString("IMEI", "");

        Map<String, String> param = new HashMap<>();
        JSONArray jsonArr = new JSONArray();

        ConfigInfo configInfoEntity = BaseInit.getAppConfigInfo();
        try {
            // behaviourArr may be one JSON object or an array of objects. Any other JSON value
            // leaves jsonArr empty, and the method returns below. An array element that is not an
            // object throws, and the whole batch is dropped.
            Object preParse = new JSONTokener(behaviourArr).nextValue();
            if (preParse instanceof JSONObject) {
                JSONObject obj = (JSONObject) preParse;
                AddPublicArr(behaviourType, obj, configInfoEntity);
                jsonArr.put(obj);
            } else if (preParse instanceof JSONArray) {
                JSONArray dataArr = (JSONArray) preParse;
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject obj = dataArr.getJSONObject(i);
                    AddPublicArr(behaviourType, obj, configInfoEntity);
                    jsonArr.put(obj);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (jsonArr.length() <= 0) {
            return;
        }

        String sendBehaviour = jsonArr.toString();
        // Seconds as text, for example 12345678 ms becomes "12345". The same string is both sent
        // as time and hashed into sign.
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        param.put("msg", BaseInit.cryptString(sendBehaviour));
        param.put("device_id", imei);
        param.put("time", timeStamp);
        param.put("mqtt_topic", behaviourType);
        // The sign is the MD5 of topic, device id, timestamp and a fixed suffix, concatenated in
        // exactly that order.
        param.put("sign", encryptmodule.MD5String(behaviourType + imei + timeStamp + "SIGN_SECRET_PLACEHOLDER"));

        //判断分支，是通过http，还是通过mqtt来发送
        if (mSendType == SendType.EM_HTTP) {//http
            BaseInit.PostRequest(BaseInit.mConfigInfoEntity.api_url.mq_collector, param, callBack);
        } else {//通过mqtt发送数据
            // The MQTT payload carries the encrypted batch, the "aes" marker and an IP read from
            // preferences, defaulting to "未知". It does not carry the device_id, time or sign
            // params built above.
            JSONObject data = new JSONObject();
            try {
                data.put("p_ip_adress", SharedPreferencesMgr.getString("IPAddress", "未知"));
                data.put("msg", BaseInit.cryptString(sendBehaviour));
                data.put("encryption", "aes");
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onError("失败");
                return;
            }

            if (BaseInit.mMqttUtil == null) {//说明是没有初始化MQTT的，也就是需要mqtt开启才可以使用
                callBack.onError("失败");
                return;
            }

            // behaviourType is used directly as the MQTT topic, as in the HTTP mqtt_topic param.
            BaseInit.mMqttUtil.pushMsg(behaviourType, data.toString(), new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    // MQTT gives no server reply, so a fixed code-200 JSON string is passed to
                    // onCompelete.
                    String result = "{\"code\":200,\"msg\":\"成功\"}";
                    callBack.onCompelete(result);
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    callBack.onError("失败");
                }
            });
        }
    }
}
