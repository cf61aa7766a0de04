/*
 * Tracks live activities so the app can find the newest one, close secondary screens, or shut
 * down. Each registered activity is held twice: softly in list, which serves lookups, size and
 * exit, and strongly in applist, which serves clearExceptMain. Calls to addActivity and
 * removeActivity must be paired to keep both lists in step. exitSystem finishes everything, resets
 * task preference keys, then either kills the process or stops the answer service.
 */
package com.zenrevo.news.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zenrevo.news.LBApplication;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.task.AnswerService;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.baidu.mobads.production.BaiduXAdSDKContext;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SystemExit {
    /**
     * Soft references let the collector clear entries, so readers check get() for null.
     */
    private static List<SoftReference<Activity>> list = new ArrayList();
    private static List<Activity> applist = new ArrayList();

    // 加入到Activity管理器
    public static void addActivity(Activity activity) {
        SoftReference<Activity> actReference = new SoftReference<Activity>(activity);
        list.add(actReference);

        // There is no duplicate check, so registering the same activity twice adds two entries to
        // each list.
        applist.add(activity);

    }

    public static int size() {
        return list.size();
    }

    // 退出某个Activity
    public static synchronized void removeActivity(Activity activity) {
        // Removes the first matching strong entry, while the loop below removes the newest
        // matching soft entry.
        applist.remove(activity);
        if (!list.isEmpty()) {
            // Searches from the newest entry and removes only the first match from list.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) != null && list.get(i).get() == activity) {
                    list.remove(i);
                    return;
                }
            }
        }
    }

    @Nullable
    public static Activity getLastActivity() {
        if (list.isEmpty())
            return null;
        else return list.get(list.size() - 1).get();

    }

    public static void clearExceptMain() {
        // Walks from newest to oldest and finishes every activity that is not a MainActivity;
        // finish() leaves the entries in applist, which they leave only through removeActivity or
        // exitSystem.
        for (int i = applist.size() - 1; i >= 0; i--) {
            if (!(applist.get(i) instanceof MainActivity))
                applist.get(i).finish();
        }
    }

    /*
        * contains(Activity activity)
        * -判断当前栈中是否有某个Activity的实例
        * @return 有返回true，否则返回false
        */
    public static boolean contains(Activity activity) {
        for (int i = list.size() - 1; i >= 0; i--) {
            SoftReference<Activity> actReference = list.get(i);
            if (actReference != null && actReference.get() != null) {
                if (actReference.get() == activity) {
                    return true;
                }
            }
        }
        return false;
    }


    // 退出系统
    public static synchronized void exitSystem() {
        exitSystem(true);
    }

    // 退出系统
    public static synchronized void exitSystem(Boolean flag) {

        if (!list.isEmpty()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                SoftReference<Activity> actReference = list.get(i);
                if (actReference != null && actReference.get() != null) {
                    Activity activity = actReference.get();
                    activity.finish();
                }
            }
            list.clear();
            applist.clear();
        } else {
            // With no registered activity there is nothing to finish, so the process is killed at
            // once and none of the steps below run.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        //删除广告单例
        BaiduXAdSDKContext.exit();
        SharedPreferencesMgr.getBoolean("NoShowAD", false);
        SharedPreferencesMgr.saveString("TaskMiniEntity", "");
        SharedPreferencesMgr.saveBoolean("TaskMiniCur", false);
        SharedPreferencesMgr.saveInt("TaskMiniCurTime", 0);
        // Passing true ends the process after the resets, so the service stop and gc below run
        // only when the flag is false.
        if (flag) {

            ActivityManager manager = (ActivityManager) LBApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            manager.restartPackage(LBApplication.getInstance().getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());

            System.exit(0);
        }


        LBApplication.getInstance().stopService(new Intent(LBApplication.getInstance(), AnswerService.class));
        System.gc();
    }


}
