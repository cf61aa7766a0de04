/*
 * Stand-in for the TT (Pangle) ad SDK: the ad loader behind TTAdManager.createAdNative. Every request
 * is answered on the main thread, after the call returns, with placeholder ads (as many as the slot's
 * ad count for feed and express ads).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class PlaceholderAdNative implements TTAdNative {

    private final Context context;

    PlaceholderAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        Placeholder.main().post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    @Override
    public void loadBannerAd(AdSlot adSlot, final BannerAdListener listener) {
        Placeholder.main().post(() -> listener.onBannerAdLoad(new TTBannerAd(context)));
    }

    @Override
    public void loadInteractionAd(AdSlot adSlot, final InteractionAdListener listener) {
        Placeholder.main().post(() -> listener.onInteractionAdLoad(new TTInteractionAd()));
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        Placeholder.main().post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
            listener.onRewardVideoCached();
        });
    }

    @Override
    public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        Placeholder.main().post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, adSlot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        Placeholder.main().post(() -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new TTFeedAd(context));
            }
            listener.onFeedAdLoad(ads);
        });
    }
}
