/*
 * Chooses a feed ad source from the platform string and passes showCount to every source it
 * creates: TT also gets isVideo, BT gets neither position nor isVideo, GDT creates nothing and
 * never calls the listener, and empty or unknown values go to GuestFlow.
 */
package com.mr.ad.ads;

import android.content.Context;
import android.text.TextUtils;

import com.mr.ad.FlowAdListener;
import com.mr.ad.bt.BaiDuFlow;
import com.mr.ad.guest.GuestFlow;
import com.mr.ad.ttadv.TTFlow;

/**
 * description: 处理运营轮询逻辑
 */
public class FlowAd {


    public FlowAd(Context mContext, String position, String platform, final String placeCode, boolean isVideo, int showCount, final FlowAdListener adListener) {
         if (TextUtils.isEmpty(platform)) {
            //没有获取到轮询数据 横幅没有三方广告轮询空
            new GuestFlow(mContext, position, platform, placeCode, showCount, adListener);
            return;
        }
        if (platform.equals("TT")) {
            new TTFlow(mContext, placeCode, showCount, isVideo, adListener);
        } else if (platform.equals("GDT")) {
            //GDT 不加载广告
        } else if (platform.equals("BT")) {
            new BaiDuFlow(mContext, placeCode, showCount, adListener);
        } else {
            new GuestFlow(mContext, position, platform, placeCode, showCount, adListener);
        }
    }
}
