/*
 * Stand-in for the Baidu ad SDK: the banner listener (see AdView).
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClose(JSONObject info);

    void onAdClick(JSONObject info);
}
