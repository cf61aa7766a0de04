/*
 * Stand-in for the TT (Pangle) ad SDK: a self-rendered ad (see TTFeedAd) and its interaction listener.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {

    String getTitle();

    /**
     * Taps on clickViews report onAdClicked, taps on creativeViews onAdCreativeClick, and onAdShow
     * comes once, when container is first in a window.
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
