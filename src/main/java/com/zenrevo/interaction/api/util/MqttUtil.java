package com.zenrevo.interaction.api.util;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.List;

/**
 * 行为上报的MQTT通道（send_way 为 "sdk" 时使用），首次发送时才连接
 */
public class MqttUtil {
    private static final String BROKER = "tcp://mqtt.conf.example:1883";
    private static final int QOS = 1;

    private MqttAsyncClient mClient;
    private final List<IMqttActionListener> mWaiting = new ArrayList<>();

    private synchronized List<IMqttActionListener> takeWaiting() {
        List<IMqttActionListener> waiting = new ArrayList<>(mWaiting);
        mWaiting.clear();
        return waiting;
    }

    public synchronized void pushMsg(final String topic, final String msg, final IMqttActionListener listener) {
        try {
            if (mClient == null) {
                mClient = new MqttAsyncClient(BROKER, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            }
            if (mClient.isConnected()) {
                mClient.publish(topic, msg.getBytes("UTF-8"), QOS, false, null, listener);
                return;
            }
            mWaiting.add(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    try {
                        mClient.publish(topic, msg.getBytes("UTF-8"), QOS, false, null, listener);
                    } catch (Exception e) {
                        listener.onFailure(token, e);
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable throwable) {
                    listener.onFailure(token, throwable);
                }
            });
            if (mWaiting.size() > 1) {
                return;
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            try {
                mClient.connect(options, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken token) {
                        for (IMqttActionListener waiting : takeWaiting()) {
                            waiting.onSuccess(token);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken token, Throwable throwable) {
                        for (IMqttActionListener waiting : takeWaiting()) {
                            waiting.onFailure(token, throwable);
                        }
                    }
                });
            } catch (MqttException e) {
                mWaiting.clear();
                throw e;
            }
        } catch (MqttException | java.io.UnsupportedEncodingException e) {
            listener.onFailure(null, e);
        }
    }
}
