/*
 * Requests one express-template ad for a place code and reports its life cycle through
 * NativeAdListener. The constructor starts an asynchronous load. On success the first ad is kept
 * in mTTAd, its interaction, dislike and, for download ads, download listeners are attached, and
 * only then is render called. The caller gets the view when render succeeds, while load errors, an
 * empty result and render failures all arrive as onNoAD.
 */
package com.mr.ad.ads;

import android.content.Context;
import android.view.View;

import com.zenrevo.packlib.Logg;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mr.ad.NativeAdListener;
import com.mr.ad.ttadv.DislikeDialog;
import com.mr.ad.ttadv.util.TTAdManagerHolder;
import com.zenrevo.news.util.ActivityUtil;

import java.util.List;

/**
 * 原生自渲染广告
 */
public class NativeAd {
    private Context mContext;
    private NativeAdListener mNativeAdListener;
    private String mPlaceCode;
    /**
     * Set only in the load callback; bindAdListener and bindDislike dereference it, so they must
     * run after that point.
     */
    private TTNativeExpressAd mTTAd;
    private long startTime = 0;

    /**
     * Returns at once; every later event calls nativeAdListener, so it must not be null. The slot
     * asks for one ad, sized by width with zero express height, and a 640 by 320 px image.
     */
    public NativeAd(Context mContext, final String platform, final String placeCode, float width, float height, final NativeAdListener nativeAdListener) {
        this.mContext = mContext;
        this.mNativeAdListener = nativeAdListener;
        this.mPlaceCode = placeCode;
        //step1:初始化sdk
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //step2:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = ttAdManager.createAdNative(mContext);

        //step3:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placeCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)//单位px
                .build();

        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Load failures reach the caller as onNoAD with the SDK message only.
            @Override
            public void onError(int code, String message) {
                Logg.e("TAG_TT", "onError:" + message);
                mNativeAdListener.onNoAD(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported the same way as a load error, through onNoAD.
                if (ads == null || ads.size() == 0) {
                    mNativeAdListener.onNoAD("广告获取为空");
                    Logg.e("TAG_TT", "onError:广告获取为空");
                    return;
                }
                Logg.e("TAG_TT", "onNativeExpressAdLoad");
                // Only the first ad is used, matching the slot's ad count of one.
                mTTAd = ads.get(0);
                // Listeners are attached before render is started so that the render success or
                // failure callbacks reach the caller.
                bindAdListener();
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Binds the interaction callbacks and dislike handling; the download listener is added only
     * for download-type ads, and all other types return before it.
     */
    private void bindAdListener() {
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logg.e("TAG_TT", "onAdClicked:");
                // Click and show tags join the TT- prefix, a fixed placeholder segment and the
                // place code.
                mNativeAdListener.onADClick("TT-" + "未知-" + mPlaceCode);
            }

            @Override
            public void onAdShow(View view, int type) {
                Logg.e("TAG_TT", "onAdShow:");
                mNativeAdListener.onADShow("TT-" + "未知-" + mPlaceCode);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is logged and reported to the listener as no ad.
                Logg.e("TAG_TT", "onRenderFail:" + msg);
                mNativeAdListener.onNoAD(msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logg.e("TAG_TT", "onRenderSuccess:");
                // onADLoad fires only after a successful render and carries the rendered express
                // view.
                mNativeAdListener.onADLoad(view);
            }
        });
        // Always false here, so the default dislike popup is used and the custom dialog branch is
        // skipped.
        bindDislike(false);
        if (mTTAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        mTTAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * The custom branch builds a DislikeDialog from the ad's filter words and gives up when there
     * are none; the default branch binds the template's built-in dislike popup to the activity
     * found from mContext.
     */
    private void bindDislike(boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = mTTAd.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog mDislikeDialog = new DislikeDialog(ActivityUtil.getActivity(mContext), words);
            mDislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    mNativeAdListener.onAdRemove();
                }
            });
            mTTAd.setDislikeDialog(mDislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        mTTAd.setDislikeCallback(ActivityUtil.getActivity(mContext), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Any selected reason asks the caller to remove the ad; cancelling does nothing.
                mNativeAdListener.onAdRemove();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
