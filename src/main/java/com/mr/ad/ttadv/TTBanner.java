/*
 * Starts loading one banner ad from the ad SDK as soon as it is constructed and relays the outcome
 * to an AdListener. Load errors, a null ad or a null banner view go to onNoAD. On success the view
 * is handed to onADLoad. After that, click and show events are reported as "TT-未知-" plus the
 * placement code, a download listener is attached, and picking a dislike option reports
 * onNoAD("remove"). The constructor returns before the load finishes; every result arrives later
 * through the SDK callbacks.
 */
package com.mr.ad.ttadv;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.mr.ad.AdListener;
import com.mr.ad.ttadv.util.TTAdManagerHolder;
import com.mr.ad.ttadv.util.TToast;

public class TTBanner {

    /**
     * Set to true on the first active-download callback and never reset within this class.
     */
    private boolean mHasShowDownloadActive = false;

    public TTBanner(Context context, final String placeCode, final AdListener adListener){
        // A new native ad loader is created for each banner, using the given context.
        TTAdManagerHolder.get().createAdNative(context)
                .loadBannerAd(new AdSlot.Builder()
                        .setCodeId(placeCode)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(600, 300)
                        .build(),
                        new TTAdNative.BannerAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                adListener.onNoAD(message);
                            }

                            @Override
                            public void onBannerAdLoad(TTBannerAd ad) {
                                if (ad == null) {
                                    adListener.onNoAD("no ad");
                                    return;
                                }
                                View bannerView = ad.getBannerView();
                                if (bannerView == null) {
                                    adListener.onNoAD("ad error");
                                    return;
                                }

                                // The view is handed over before the interaction listeners are
                                // attached.
                                adListener.onADLoad(bannerView);

                                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        // For placement code "123" the reported label is
                                        // "TT-未知-123".
                                        adListener.onADClick("TT-未知-" + placeCode);
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        adListener.onADShow("TT-未知-" + placeCode);
                                    }
                                });
                                // Download progress is bound only after a usable banner view is
                                // known to exist.
                                bindDownloadListener(context,ad);
                                // A dislike choice reuses onNoAD, and the message "remove" sets it
                                // apart from load failures; cancelling the dislike dialog does
                                // nothing.
                                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onSelected(int position, String value) {
                                        adListener.onNoAD("remove");
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
    }

    /**
     * Only a failed download produces anything the user sees; the other download states are
     * ignored apart from the active flag.
     */
    private void bindDownloadListener(final Context context,TTBannerAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                // A long toast asks the user to tap the image again to retry the download.
                TToast.show(context, "下载失败，点击图片重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {


            }

            @Override
            public void onInstalled(String fileName, String appName) {


            }

            @Override
            public void onIdle() {

            }
        });
    }
}
