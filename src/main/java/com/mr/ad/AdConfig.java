package com.mr.ad;

import android.app.Application;

import com.zenrevo.packlib.SharedPreferencesMgr;

public class AdConfig {
    /**
     * 初始化广告
     *
     * @param app   全局的Application
     * @param appId 平台申请的APPID
     */
    public static void init(Application app, String appId) {
        AdManager.mCurrentApplicaion = app.getApplicationContext();
        AdManager.mAppId = appId;
    }

    /**
     * 保存配置的地址
     *
     * @param url 要保存的地址
     */
    public static void configGuestUrl(String url) {
        SharedPreferencesMgr.saveString("URL", url);
    }
}
