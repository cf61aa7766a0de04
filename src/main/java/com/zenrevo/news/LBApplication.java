package com.zenrevo.news;

import android.app.Application;

import com.iBookStar.views.YmConfig;
import com.mr.ad.AdConfig;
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
        AdConfig.init(this, "1");
        YmConfig.init(this);
    }
}
