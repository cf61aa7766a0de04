/*
 * Starts a splash ad for a place code inside the caller's FrameLayout after turning on HTTPS
 * support globally, and maps each SDK event onto EnterAdListener with a BT- tag for show and
 * click.
 */
package com.mr.ad.bt;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.mr.ad.EnterAdListener;

/**
 * 开屏
 */
public class BaiDuEnter {

    public BaiDuEnter(Context mContext, final String placeCode, final FrameLayout frameLayout, final EnterAdListener adListener) {
        //使用https
        AdSettings.setSupportHttps(true);
        new SplashAd(mContext, frameLayout, new SplashLpCloseListener() {
            @Override
            public void onLpClosed() {
                // The true flag here, against false in onAdDismissed, lets the caller tell a
                // closed landing page from a normal splash dismissal.
                adListener.onADDismissed(true);
            }

            @Override
            public void onAdPresent() {
                adListener.onADShow("BT-" + "未知-" + placeCode);
            }

            @Override
            public void onAdDismissed() {
                adListener.onADDismissed(false);
            }

            @Override
            public void onAdFailed(String reason) {
                adListener.onNoAD(reason);
            }

            @Override
            public void onAdClick() {
                adListener.onADClick("BT-" + "未知-" + placeCode);
            }
        }, placeCode, true);
    }
}
