package com.mr.ad.ads;

import android.content.Context;
import android.text.TextUtils;

import com.mr.ad.OpenAdListener;
import com.mr.ad.bt.BaiDuOpen;
import com.mr.ad.guest.GuestOpen;
import com.mr.ad.ttadv.TTOpen;

/**
 * description: 处理运营轮询逻辑
 */
public class OpenAd {


    /**
     * screenWidth reaches only TTOpen. An empty or unknown platform uses GuestOpen, while "GDT"
     * creates nothing and never calls the listener.
     */
    public OpenAd(Context mContext, final String platform, final String placeCode, int screenWidth, final OpenAdListener adListener) {
        if (TextUtils.isEmpty(platform)) {
            //没有获取到轮询数据 开屏没有三方广告轮询空
            new GuestOpen(mContext, platform, placeCode, adListener);
            return;
        }
        if (platform.equals("TT")) {
            new TTOpen(mContext, placeCode, screenWidth, adListener);
        } else if (platform.equals("GDT")) {
            //GDT 不加载广告
        } else if (platform.equals("BT")) {
            new BaiDuOpen(mContext, placeCode, adListener);
        } else {
            new GuestOpen(mContext, platform, placeCode, adListener);
        }
    }
}
