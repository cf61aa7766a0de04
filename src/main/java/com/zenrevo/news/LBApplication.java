package com.zenrevo.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.iBookStar.views.YmConfig;
import com.mr.ad.AdConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.news.ui.activity.task.AnswerService;
import com.zenrevo.packlib.SharedPreferencesMgr;

public class LBApplication extends Application {

    private static LBApplication instance;

    public static LBApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesMgr.init(this, "LBKD");
        BaseInit.init(this, "1");
        AdConfig.init(this, "1");
        YmConfig.init(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", UMUtils.getChannelByXML(this), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        //推送注册，token 登录后上报
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                SharedPreferencesMgr.saveString("UM_TOKEN", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        //答题计时服务，退出时由 SystemExit 停止；它只在有页面在前台（LEAVE 为 false）时计时
        SharedPreferencesMgr.saveBoolean("LEAVE", true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                SharedPreferencesMgr.saveBoolean("LEAVE", false);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                SharedPreferencesMgr.saveBoolean("LEAVE", true);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        startService(new Intent(this, AnswerService.class));
    }
}
