package com.zenrevo.news;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iBookStar.views.YmConfig;
import com.mr.ad.AdConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.systask.SysTask;
import com.zenrevo.news.entity.TaskEarnRequestEntity;
import com.zenrevo.news.entity.TaskEntity;
import com.zenrevo.news.ui.activity.task.AnswerService;
import com.zenrevo.news.wigdet.CustomToast;
import com.zenrevo.packlib.SharedPreferencesMgr;

import org.greenrobot.eventbus.EventBus;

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
        //跨天：首页重新上报设备信息并恢复广告
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post("DayChange");
            }
        }, new IntentFilter(Intent.ACTION_DATE_CHANGED));
        //试玩计时：打开任务 App（IsTask）或小程序（TaskMini、任务页的 TaskMiniCur）后离开本应用的秒数；LEAVE 供答题计时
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
                if (SharedPreferencesMgr.getBoolean("TaskMiniCur", false)) {
                    SharedPreferencesMgr.saveInt("TaskMiniCurTime", SharedPreferencesMgr.getInt("TaskMiniCurTime", 0) + away);
                    checkMiniCur(activity);
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            public void onActivityStarted(Activity activity) { }

            public void onActivityStopped(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            public void onActivityDestroyed(Activity activity) { }
        });
    }

    //任务页打开的小程序：回到本应用时结算，时间不够则重来（同 TaskMiniActivity.checkFinish）
    private void checkMiniCur(final Activity activity) {
        TaskEntity task = new Gson().fromJson(SharedPreferencesMgr.getString("TaskMiniEntity", ""), TaskEntity.class);
        int time = SharedPreferencesMgr.getInt("TaskMiniCurTime", 0);
        SharedPreferencesMgr.saveString("TaskMiniEntity", "");
        SharedPreferencesMgr.saveBoolean("TaskMiniCur", false);
        SharedPreferencesMgr.saveInt("TaskMiniCurTime", 0);
        if (task.stoptime > time) {
            Toast.makeText(activity, String.format("您已经体验了%d秒，还差%d秒", time, task.stoptime - time), Toast.LENGTH_SHORT).show();
            return;
        }
        SysTask.finishTask(task.id, TaskEarnRequestEntity.class, new InterativeCallBack<TaskEarnRequestEntity>() {
            public void onResult(String msg) { }

            public void onError(String msg) { }

            public void onCompelete(TaskEarnRequestEntity t) {
                new CustomToast(activity, "+" + t.data.integral_num + "金币").show();
                EventBus.getDefault().post("TaskMiniCurFinish");
            }
        });
    }
}
