/*
 * Requests one interaction ad for placeCode, with an image size picked from screenWidth. The ad is
 * shown as soon as it loads, in the Activity that ActivityUtil resolves from the context. Show,
 * click and dismiss events go to OpenAdListener, and click and show carry a label built from
 * placeCode. Load errors are logged and forwarded, and a null ad is reported as no ad.
 */
package com.mr.ad.ttadv;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.mr.ad.OpenAdListener;
import com.mr.ad.ttadv.util.TTAdManagerHolder;
import com.zenrevo.news.util.ActivityUtil;

public class TTOpen {

    private static final String TAG = "TT_AD";

    /**
     * All the work happens in the constructor. The instance is not used afterwards, and results
     * come only through openAdListener.
     */
    public TTOpen(Context context, String placeCode, int screenWidth, final OpenAdListener openAdListener) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
        //创建广告请求参数AdSlot
        AdSlot.Builder builder = new AdSlot.Builder();
        // Code id and deep-link support are set first, and the image size then follows from
        // screenWidth.
        builder.setCodeId(placeCode);
        builder.setSupportDeepLink(true);
        // screenWidth picks the image size. Above 720 asks for 800x1200,
        // 540 or below asks for 400x600, and anything between keeps 600x900. For example, 1080
        // gives 800x1200, 600 gives 600x900 and 480 gives 400x600. All three sizes keep a 2:3
        // ratio.
        builder.setImageAcceptedSize(600, 900);
        if (screenWidth > 720) {
            builder.setImageAcceptedSize(800, 1200);
        } else if (screenWidth <= 540) {
            builder.setImageAcceptedSize(400, 600);
        }
        // The last setImageAcceptedSize call wins, so the 600x900 default survives only when
        // neither branch runs.
        AdSlot mAdSlot = builder.build();
        //请求广告
        mTTAdNative.loadInteractionAd(mAdSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                // Logs under the literal tag before forwarding, so load errors also appear in
                // logcat.
                Log.e("TT_AD", message);
                openAdListener.onNoAD(message);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                // A null ad is reported with a fixed message instead of an SDK message.
                if (ad == null) {
                    openAdListener.onNoAD("ad error");
                    return;
                }
                ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        // Click and show use the same fixed prefix plus placeCode label.
                        openAdListener.onADClick("TT-未知-" + placeCode);
                    }

                    @Override
                    public void onAdShow() {
                        openAdListener.onADShow("TT-未知-" + placeCode);
                    }

                    @Override
                    public void onAdDismiss() {
                        // Dismissal is forwarded without a label.
                        openAdListener.onADDismissed();
                    }
                });
                // Only download-type ads get a download listener, which is set before the ad is
                // shown.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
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
                }

                //展示广告，并传入广告展示的Activity
                ad.showInteractionAd(ActivityUtil.getActivity(context));
            }
        });
    }

}
