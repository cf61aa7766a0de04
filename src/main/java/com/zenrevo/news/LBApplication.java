package com.zenrevo.news;

import android.app.Application;

import com.zenrevo.interaction.BaseInit;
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
    }
}
