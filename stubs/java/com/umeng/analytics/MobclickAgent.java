/*
 * Stand-in for the Umeng analytics SDK: page and session reports, which the stand-in writes to the log
 * (tag "MobclickAgent") instead of sending them.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "session resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i(TAG, "page end " + pageName);
    }
}
