package com.zenrevo.netmodule;

import android.content.Context;

import com.zenrevo.packlib.SharedPreferencesMgr;

/**
 * 初始化创建 Header
 */
public class CreateHeader {
    /**
     * The setters are static but write through SharedPreferencesMgr, which this constructor
     * initialises with "LBKD". Construct it first.
     */
    public CreateHeader(Context ctx) {
        SharedPreferencesMgr.init(ctx, "LBKD");
    }

    public static void setChannel(String channel) {
        // Keys here are lower-case. SysTask reads "Channel", "Token", "UserID" and "IMEI", which
        // are separate keys.
        SharedPreferencesMgr.saveString("channel", channel);
    }

    public static void setVersion(String version) {
        SharedPreferencesMgr.saveString("version", version);
    }

    public static void setVCode(String version_code) {
        SharedPreferencesMgr.saveString("code", version_code);
    }

    public static void setIMEI(String IMEI) {
        SharedPreferencesMgr.saveString("imei", IMEI);
    }

    public static void setModel(String model) {
        SharedPreferencesMgr.saveString("model", model);
    }

    public static void setNetAdd(String NetAdd) {
        SharedPreferencesMgr.saveString("netAdd", NetAdd);
    }

    public static void setToken(String token) {
        SharedPreferencesMgr.saveString("token", token);
    }

    public static void setUserId(String userId) {
        SharedPreferencesMgr.saveString("userId", userId);
    }
}
