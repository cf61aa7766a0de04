package com.mr.ad.ads;

import android.content.Context;
import android.text.TextUtils;

import com.mr.ad.RewardAdListener;
import com.mr.ad.ttadv.TTReward;
import com.mr.ad.wy.WyReward;

/**
 * description: 处理运营轮询逻辑
 */
public class RewardAd {

    /**
     * TT is the default source. Only "51WY" switches to WyReward, which receives just the place
     * code and listener; rewardAmount, userId, rewardName and counstomData are not passed to it.
     */
    public RewardAd(Context mContext, String platform, String placeCode, int rewardAmount, String userId, String rewardName, String counstomData, final RewardAdListener adListener) {
        if (TextUtils.isEmpty(platform)) {
            //没有获取到轮询数据 视频默认用头条
            new TTReward(mContext, placeCode, rewardAmount, userId, rewardName, counstomData, adListener);
            return;
        }
        if (platform.equals("51WY")) {
            new WyReward(mContext, placeCode, adListener);
        } else {
            new TTReward(mContext, placeCode, rewardAmount, userId, rewardName, counstomData, adListener);
        }
    }
}
