/*
 * Loads an interstitial ad for a place code and shows it as soon as it is ready, on the activity
 * found from the context. The listener is attached before loadAd so the ready callback has a
 * receiver. Each SDK event is forwarded to OpenAdListener, with clicks and shows tagged BT- and
 * the place code.
 */
package com.mr.ad.bt;

import android.content.Context;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.mr.ad.OpenAdListener;
import com.zenrevo.news.util.ActivityUtil;

/**
 * 插屏
 */
public class BaiDuOpen {
    public BaiDuOpen(Context mContext, final String placeCode, final OpenAdListener adListener) {
        // 使用 https
        AdSettings.setSupportHttps(true);
        //创建交互广告
        final InterstitialAd interstitialAd = new InterstitialAd(mContext, placeCode);
        //设置监听交互广告
        interstitialAd.setListener(new InterstitialAdListener() {

            //广告点击
            public void onAdClick(InterstitialAd arg0) {
                adListener.onADClick("BT-" + "未知-" + placeCode);
            }

            //广告关闭
            public void onAdDismissed() {
                adListener.onADDismissed();
            }

            //广告加载失败（如断网、无广告）
            public void onAdFailed(String msg) {
                adListener.onNoAD(msg);
            }

            //广告展示
            public void onAdPresent() {
                adListener.onADShow("BT-" + "未知-" + placeCode);
            }

            //广告加载完成，可以进行展示了
            public void onAdReady() {
                // Display is tied to a completed load here; a failed load reaches onNoAD instead
                // and nothing is shown.
                interstitialAd.showAd(ActivityUtil.getActivity(mContext));
                //加载完成时（onAdReady触发时）再去调用展示
            }

        });
        //加载广告，获取广告数据
        interstitialAd.loadAd();
    }
}
