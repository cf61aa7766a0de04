/*
 * Chooses a banner source from the platform string: TT and BT create their own banner objects, GDT
 * creates nothing and never calls the listener, and an empty or unrecognised value falls back to
 * GuestBanner.
 */
package com.mr.ad.ads;

import android.content.Context;
import android.text.TextUtils;

import com.mr.ad.AdListener;
import com.mr.ad.bt.BaiDuBanner;
import com.mr.ad.guest.GuestBanner;
import com.mr.ad.ttadv.TTBanner;

/**
 * description: 处理运营轮询逻辑
 */
public class BannerAd {

    public BannerAd(Context mContext, String position, String platform, final String placeCode, final AdListener adListener) {
        if (TextUtils.isEmpty(platform)) {
            //没有获取到轮询数据 横幅没有三方广告轮询空
            new GuestBanner(mContext, position, placeCode, adListener);
            return;
        }
        // The match is case-sensitive, so a value such as lowercase tt goes to GuestBanner.
        if (platform.equals("TT")) {
            new TTBanner(mContext, placeCode, adListener);
        } else if (platform.equals("GDT")) {
            //GDT 不加载广告
        } else if (platform.equals("BT")) {
            new BaiDuBanner(mContext, placeCode, adListener);
        } else {
            new GuestBanner(mContext, position, placeCode, adListener);
        }
    }
}
