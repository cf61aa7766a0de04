/*
 * A started service that counts seconds of eligible use and opens AnswerGameActivity once the
 * count reaches a stored limit (3600 by default). A Timer calls checkAns once per second on its
 * own thread. Screen and unlock broadcasts, handled on the main thread, stop and restart that
 * timer, and saving on screen off preserves the count across pauses. The count is shared between
 * these threads and is guarded by the service's monitor, which onStartCommand, checkAns and the
 * SCREEN_OFF handler all take.
 */
package com.zenrevo.news.ui.activity.task;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenrevo.news.LBApplication;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Desc 答题服务
 */
public class AnswerService extends Service {
    /**
     * Null means no timer is running; startTimer and stopTimmer use this as their flag.
     */
    private Timer mTimer;
    private Context mContext;
    /**
     * Seconds counted so far, saved to "GAME_TIME" at every fifth tick, on screen off and on
     * reset.
     */
    private int mTrualTime = 0;
    /**
     * One receiver instance is registered for all four filters, so the single unregister call in
     * onDestroy removes them all.
     */
    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        //注册广播
        IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        registerReceiver(myBroadcastReceiver, screenOffFilter);
        IntentFilter screenOnFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        registerReceiver(myBroadcastReceiver, screenOnFilter);
        IntentFilter userPresentFilter = new IntentFilter("android.intent.action.USER_PRESENT");
        registerReceiver(myBroadcastReceiver, userPresentFilter);
        IntentFilter closeSystemDialogs = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(myBroadcastReceiver, closeSystemDialogs);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            // Reloads the saved count on each start, so counting resumes where it left off; a
            // negative stored value leaves the timer off until a screen-on or unlock event.
            mTrualTime = SharedPreferencesMgr.getInt("GAME_TIME", 0);
            if (mTrualTime >= 0) {
                startTimer();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // purge drops the cancelled tasks from the timer's queue after cancel.
        unregisterReceiver(myBroadcastReceiver);
        if (null != mTimer) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    private void startTimer() {
        // The null check stops repeated screen-on or unlock events from creating a second timer; a
        // delay of 0 makes the first tick run at once.
        if (null == mTimer) {
            mTimer = new Timer();
            AnswerTimerTask mTimerTask = new AnswerTimerTask();
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    public void stopTimmer() {
        if (null != mTimer) {
            // A cancelled Timer cannot schedule again, so the field is cleared and startTimer
            // builds a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Counts only when "LEAVE" is false, "CanAnswer" is true and the top screen is not on the
     * excluded list. Example: with the default limit and a count of 3599, the next tick reaches
     * 3600, resets the saved count to 0 and launches the quiz.
     */
    private synchronized void checkAns() {
        if (!SharedPreferencesMgr.getBoolean("LEAVE", false)
                && SharedPreferencesMgr.getBoolean("CanAnswer", false)
                && !isTopActivity()) {
            mTrualTime += 1;
            if (mTrualTime % 5 == 0) {
                SharedPreferencesMgr.saveInt("GAME_TIME", mTrualTime);
            }
            if (mTrualTime >= SharedPreferencesMgr.getInt("GAME_OVER_TIME", 3600)) {
                mTrualTime = 0;
                SharedPreferencesMgr.saveInt("GAME_TIME", mTrualTime);
                //本地程序--跳转答题页面
                Intent intent = new Intent(mContext, AnswerGameActivity.class);
                // Passes the class name of the current top activity, or the placeholder text when
                // it cannot be read.
                intent.putExtra("parent", topActivity());
                // Required because this activity is started from a Service context, which has no
                // activity task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * 通过ActivityManager获取栈顶Activity类名
     */
    private String topActivity() {
        // The first entry of getRunningTasks(1) is the foreground task; an empty list or an
        // exception while reading the class name yields the placeholder.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos.isEmpty()) {
            return "未知页面";
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName topActivity = runningTaskInfo.topActivity;
        String activityName = "未知页面";
        try {
            activityName = topActivity.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityName;
    }

    /**
     * Returns true when the top class name contains any listed name; for example, a name ending in
     * LoginActivity pauses counting. An empty list or an exception returns false, so counting
     * continues.
     */
    private boolean isTopActivity() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos.isEmpty()) {
            return false;
        }
        ComponentName topActivity = runningTaskInfos.get(0).topActivity;
        boolean ret = false;
        try {
            if (topActivity.getClassName().contains("AnswerGameActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("FindPwdActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("LoginActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("SettingActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("SettingPwdActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("WebADActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("UserInfoActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("SettingPhoneActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("LauncherActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("TaskWebActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("TaskMiniActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("TaskInstallActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("LookEarnActivity"))
                ret = true;
            else if (topActivity.getClassName().contains("DownTackActivity"))
                ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Resolves cls to a component, then reports whether any of up to 10 running tasks has that
     * component as its base activity; any exception yields false.
     */
    private boolean isLaunchedActivity(Class<?> cls) {
        try {
            Intent intent = new Intent(LBApplication.getInstance(), cls);
            ComponentName componentName = intent
                    .resolveActivity(LBApplication.getInstance().getPackageManager());
            if (componentName != null) {
                ActivityManager mActivityManager = (ActivityManager) LBApplication.getInstance()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(10);
                for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
                    if (taskInfo.baseActivity.equals(componentName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the Timer's background thread; checkAns is synchronized because the receiver also
     * touches the count.
     */
    class AnswerTimerTask extends TimerTask {
        @Override
        public void run() {
            checkAns();
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                //屏幕唤醒
                case "android.intent.action.SCREEN_ON":
                    KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(
                            Context.KEYGUARD_SERVICE);
                    // True while the keyguard is shown; in that case the timer waits for
                    // USER_PRESENT instead of starting on screen on.
                    boolean isLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
                    if (!isLocked) {
                        startTimer();
                    }
                    break;
                //屏幕锁定
                case "android.intent.action.SCREEN_OFF":
                    // Saves under the same lock as checkAns, so a tick cannot change the count in
                    // the middle of the save.
                    synchronized (AnswerService.this) {
                        SharedPreferencesMgr.saveInt("GAME_TIME", mTrualTime);
                    }
                    // Screen off also resets the three "TaskMini" preference keys.
                    SharedPreferencesMgr.saveBoolean("TaskMiniCur", false);
                    SharedPreferencesMgr.saveString("TaskMiniEntity", "");
                    SharedPreferencesMgr.saveInt("TaskMiniCurTime", 0);
                    stopTimmer();
                    break;
                //解锁
                case "android.intent.action.USER_PRESENT":
                    startTimer();
                    break;
                // Stops counting when this broadcast arrives; counting resumes only on the next
                // unlocked screen on or USER_PRESENT.
                case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                    stopTimmer();
                    break;
            }

        }
    }

}
