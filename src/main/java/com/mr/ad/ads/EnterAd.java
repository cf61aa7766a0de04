/*
 * Chooses a splash source from the platform string: TT and BT load into the given FrameLayout with
 * the place code, GDT creates nothing and never calls the listener, and an empty or unknown value
 * falls back to GuestEnter.
 */
package com.mr.ad.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mr.ad.EnterAdListener;
import com.mr.ad.bt.BaiDuEnter;
import com.mr.ad.guest.GuestEnter;
import com.mr.ad.ttadv.TTEnter;

public class EnterAd {

    public EnterAd(Context mContext, String platform, String placeCode, FrameLayout frameLayout, TextView textView, final EnterAdListener adListener) {
        if (TextUtils.isEmpty(platform)) {
            //没有获取到轮询数据 横幅没有三方广告轮询空
            new GuestEnter(mContext, frameLayout, textView, adListener);
            return;
        }
        if (platform.equals("TT")) {
            new TTEnter(mContext, placeCode, frameLayout, adListener);
        } else if (platform.equals("GDT")) {
            //GDT 不加载广告
        } else if (platform.equals("BT")) {
            new BaiDuEnter(mContext, placeCode, frameLayout, adListener);
        } else {
            new GuestEnter(mContext, frameLayout, textView, adListener);
        }
    }

}
