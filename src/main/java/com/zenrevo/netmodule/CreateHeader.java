/*
 * Saves identity values as strings in SharedPreferencesMgr under fixed keys. The constructor
 * passes a context and the store name "LBKD" to SharedPreferencesMgr.init. SysTask reads Channel,
 * Version, Token, UserID and IMEI back from these keys. None of these setters writes AppNum.
 */
package com.zenrevo.netmodule;

import android.content.Context;

import com.zenrevo.packlib.SharedPreferencesMgr;

/**
 * 初始化创建 Header
 */
public class CreateHeader {
    public CreateHeader(Context ctx) {
        SharedPreferencesMgr.init(ctx, "LBKD");
    }

    public static void setChannel(String channel) {
        // Saved under the keys that HeaderInterceptor (and SysTask) read.
        SharedPreferencesMgr.saveString("Channel", channel);
    }

    public static void setVersion(String version) {
        SharedPreferencesMgr.saveString("Version", version);
    }

    public static void setVCode(String version_code) {
        // Kept under "VersionCode", apart from "Version", and SysTask reads only "Version".
        SharedPreferencesMgr.saveString("VersionCode", version_code);
    }

    public static void setIMEI(String IMEI) {
        SharedPreferencesMgr.saveString("IMEI", IMEI);
    }

    public static void setModel(String model) {
        SharedPreferencesMgr.saveString("MODEL", model);
    }

    public static void setNetAdd(String NetAdd) {
        SharedPreferencesMgr.saveString("IPAddress", NetAdd);
    }

    public static void setToken(String token) {
        SharedPreferencesMgr.saveString("Token", token);
    }

    public static void setUserId(String userId) {
        SharedPreferencesMgr.saveString("UserID", userId);
    }
}
