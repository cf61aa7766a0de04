/*
 * Requests one rewarded video for placeCode with the given reward, user id and extra data. It
 * shows the video in the Activity resolved by ActivityUtil as soon as the ad's materials load,
 * without waiting for onRewardVideoCached. Show, bar click, close and reward verification go to
 * RewardAdListener. onNoAD covers both a load error and a later playback error, so a caller can
 * receive it after onADShow.
 */
package com.mr.ad.ttadv;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mr.ad.RewardAdListener;
import com.mr.ad.ttadv.util.TTAdManagerHolder;
import com.zenrevo.news.util.ActivityUtil;

/**
 * As in the other classes in this package, all the work happens in the constructor and results
 * come only through the listener.
 */
public class TTReward {

    /**
     * rewardName and rewardAmount become the slot's reward; the play direction is always vertical.
     * userId and extra go into the slot unchanged.
     */
    public TTReward(final Context context, final String placeCode, int rewardAmount, String userId, String rewardName, String extra, final RewardAdListener mAdListener) {
        // Unlike the feed and express classes, this one creates the ad native from the Activity
        // that ActivityUtil resolves, not from the raw context.
        TTAdManager ttAdManager = TTAdManagerHolder.get();

        //创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(ActivityUtil.getActivity(context));
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placeCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(rewardName) //奖励的名称
                .setRewardAmount(rewardAmount)  //奖励的数量
                .setUserID(userId)//用户id
                .setMediaExtra(extra) //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Only the message is forwarded; the error code is dropped.
            @Override
            public void onError(int i, String s) {
                mAdListener.onNoAD(s);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {

            }

            //视频广告素材加载到，如title,视频url等，不包括视频文件
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ttRewardVideoAd) {
                //设置广告的交互监听回调
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Shows and bar clicks carry the same fixed prefix plus placeCode label as
                        // the other classes.
                        mAdListener.onADShow("TT-未知-" + placeCode);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        mAdListener.onADClick("TT-未知-" + placeCode);
                    }

                    @Override
                    public void onAdClose() {
                        // Close is forwarded without a label, whether or not the reward was
                        // verified.
                        mAdListener.onADClose();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        // A playback error after a successful load is also reported through
                        // onNoAD.
                        mAdListener.onNoAD("广告播放错误");
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                        // The three verification values are passed through unchanged.
                        mAdListener.onADVerify(b, i, s);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // The download listener is set on every rewarded ad, without the interaction-type
                // check the other classes use.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onInstalled(String s, String s1) {

                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {

                    }
                });
                //在获取到广告后展示
                ttRewardVideoAd.showRewardVideoAd(ActivityUtil.getActivity(context));
            }
        });
    }
}
