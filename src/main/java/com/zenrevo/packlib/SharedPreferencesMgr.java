package com.zenrevo.packlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置存储，init 后各处以静态方法读写同一个 SharedPreferences 文件
 */
public class SharedPreferencesMgr {
    private static SharedPreferences sPrefs;

    public static void init(Context context, String name) {
        sPrefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        sPrefs.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sPrefs.getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        sPrefs.edit().putLong(key, value).apply();
    }
}
