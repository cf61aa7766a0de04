/*
 * Requests a splash ad for the given placement and puts it in a container view, passing 3000 as
 * the load timeout. An SDK error, a timeout, a null ad or a null splash view each go to onNoAD
 * with a message. On success the container is cleared and the splash view added. Clicks and shows
 * are then reported as "TT-未知-" plus the placement code. A skip leads to onADDismissed(true) and a
 * countdown end to onADDismissed(false). Download-type ads also get a download listener.
 */
package com.mr.ad.ttadv;

import android.content.Context;
import android.support.annotation.MainThread;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mr.ad.EnterAdListener;
import com.mr.ad.ttadv.util.TTAdManagerHolder;

public class TTEnter {
    public TTEnter(final Context context, final String placeCode, final FrameLayout parentView, final EnterAdListener enterAdListener){
        // The trailing 3000 is the timeout argument of loadSplashAd; when it runs out, the failure
        // comes through onTimeout below.
        TTAdManagerHolder.get().createAdNative(context)
                .loadSplashAd(new AdSlot.Builder()
                                .setCodeId(placeCode)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1080, 1920)
                                .build(),
                        new TTAdNative.SplashAdListener() {
                            @Override
                            @MainThread
                            public void onError(int code, String message) {
                                // The SDK message is passed on, so the listener can tell error
                                // causes apart from the fixed "timeout" and "no ad" messages.
                                enterAdListener.onNoAD(message);
                            }

                            @Override
                            @MainThread
                            public void onTimeout() {
                                enterAdListener.onNoAD("timeout");
                            }

                            @Override
                            @MainThread
                            public void onSplashAdLoad(TTSplashAd ad) {

                                if (ad == null) {
                                    enterAdListener.onNoAD("no ad");
                                    return;
                                }
                                // The view is checked before the container is touched, so the
                                // container's current content stays in place when there is nothing
                                // to show.
                                if (ad.getSplashView() == null) {
                                    enterAdListener.onNoAD("no ad");
                                    return;
                                }

                                // Clearing first leaves the splash view as the container's only
                                // child.
                                parentView.removeAllViews();
                                parentView.addView(ad.getSplashView());

                                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        // For placement code "123" the reported label is
                                        // "TT-未知-123".
                                        enterAdListener.onADClick("TT-未知-" + placeCode);
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        enterAdListener.onADShow("TT-未知-" + placeCode);
                                    }

                                    @Override
                                    public void onAdSkip() {
                                        // true means the user skipped; false at 545 means the
                                        // countdown ended, so the listener can tell the two ways
                                        // of leaving apart.
                                        enterAdListener.onADDismissed(true);
                                    }

                                    @Override
                                    public void onAdTimeOver() {
                                        enterAdListener.onADDismissed(false);
                                    }
                                });

                                // Only download ads get a download listener, and all of its
                                // callbacks are empty.
                                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                                    ad.setDownloadListener(new TTAppDownloadListener() {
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

                                        @Override
                                        public void onIdle() {

                                        }

                                    });
                                }
                            }
                        }, 3000);
    }
}
