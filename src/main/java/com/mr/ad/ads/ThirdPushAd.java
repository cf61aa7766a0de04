/*
 * Sends push ad requests to GuestPush for an empty platform, for TT and for any unknown value,
 * passing the platform string along; GDT and BT create nothing and never call the listener.
 */
package com.mr.ad.ads;

import android.content.Context;
import android.text.TextUtils;

import com.mr.ad.AdListener;
import com.mr.ad.guest.GuestPush;

/**
 * description: 推送广告
 */
public class ThirdPushAd {


    public ThirdPushAd(Context mContext, String platform, String placeCode, final AdListener adListener) {
        if (TextUtils.isEmpty(platform)) {
            //没有获取到轮询数据 横幅没有三方广告轮询空
            new GuestPush(mContext, platform, placeCode, adListener);
            return;
        }
        if (platform.equals("TT")) {
            new GuestPush(mContext, platform, placeCode, adListener);
        } else if (platform.equals("GDT")) {
        } else if (platform.equals("BT")) {
        } else {
            new GuestPush(mContext, platform, placeCode, adListener);
        }
    }
}
