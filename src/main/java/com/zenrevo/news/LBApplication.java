package com.zenrevo.news;

import android.app.Application;

public class LBApplication extends Application {

    private static LBApplication instance;

    public static LBApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
