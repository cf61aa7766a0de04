package com.zenrevo.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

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
        startService(new Intent(this, AnswerService.class));
        //试玩计时：打开任务 App（IsTask）或小程序（TaskMini）后离开本应用的秒数；LEAVE 供答题计时
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private long pausedAt;

            @Override
            public void onActivityPaused(Activity activity) {
                pausedAt = SystemClock.elapsedRealtime();
                SharedPreferencesMgr.saveBoolean("LEAVE", true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SharedPreferencesMgr.saveBoolean("LEAVE", false);
                int away = pausedAt == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - pausedAt) / 1000);
                if (SharedPreferencesMgr.getBoolean("IsTask", false)) {
                    SharedPreferencesMgr.saveInt("TaskTime", SharedPreferencesMgr.getInt("TaskTime", 0) + away);
                }
                if (SharedPreferencesMgr.getBoolean("TaskMini", false)) {
                    SharedPreferencesMgr.saveInt("MiniTime", SharedPreferencesMgr.getInt("MiniTime", 0) + away);
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            public void onActivityStarted(Activity activity) { }

            public void onActivityStopped(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            public void onActivityDestroyed(Activity activity) { }
        });
    }
}
