/*
 * Requests one express-rendered native ad for placeCode at widhDP width and forwards its events to
 * NativeAdListener. After a load, the first ad gets an interaction listener and is rendered.
 * onADLoad fires only when rendering succeeds and carries the rendered view. Load errors, empty
 * results and render failures all go to onNoAD.
 */
package com.mr.ad.ttadv;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mr.ad.NativeAdListener;
import com.mr.ad.ttadv.util.TTAdManagerHolder;

import java.util.List;

public class TTNativeFlow {
    /**
     * The request starts in the constructor, and the instance exposes nothing afterwards, so every
     * result comes through nativeAdListener.
     */
    public TTNativeFlow(Context context, final String placeCode, final float widhDP, final NativeAdListener nativeAdListener) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
        // Asks for a single ad whose express view is widhDP wide with a height of 0, plus 640x320
        // images.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placeCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widhDP, 0f)
                .setImageAcceptedSize(640, 320)
                .build();

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                nativeAdListener.onNoAD(s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    nativeAdListener.onNoAD("广告获取为空");
                    return;
                }
                // Only the first ad is used, which matches the count of one requested.
                TTNativeExpressAd ad = list.get(0);
                // The listener is set before render() so the render result has a receiver.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // The label is the fixed prefix plus placeCode, so placeCode "123" gives
                        // "TT-未知-123".
                        nativeAdListener.onADClick("TT-未知-" + placeCode);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        nativeAdListener.onADShow("TT-未知-" + placeCode);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure is reported as no ad. msg follows the prefix with no
                        // separator, and the code is dropped.
                        nativeAdListener.onNoAD("renderFial" + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view is what the caller adds to its layout; the reported
                        // width and height are not passed on.
                        nativeAdListener.onADLoad(view);
                    }
                });
                ad.render();
                // A download listener is attached only to download-type ads.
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
            }
        });
    }

}
