/*
 * Stand-in for the Baidu ad SDK: a feed (H5) ad view. makeRequest fills it with the placeholder
 * creative and reports onAdDataLoaded; onAdShow once it is in a window, onAdClick on a tap.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mobad.feeds.RequestParameters;

public class BaiduNativeH5AdView extends TextView {

    private final BaiduNativeAdPlacement placement;
    private BaiduNativeH5EventListner listener;

    BaiduNativeH5AdView(Context context, BaiduNativeAdPlacement placement) {
        super(context);
        this.placement = placement;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        Placeholder.onceShown(this, () -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
    }

    public void setEventListener(BaiduNativeH5EventListner listener) {
        this.listener = listener;
    }

    public BaiduNativeAdPlacement getAdPlacement() {
        return placement;
    }

    public void makeRequest(RequestParameters parameters) {
        Placeholder.main().post(() -> {
            Placeholder.fill(this, 0xFF00897B);
            if (listener != null) {
                listener.onAdDataLoaded();
            }
        });
    }

    public interface BaiduNativeH5EventListner {
        void onAdClick();

        void onAdShow();

        void onAdFail(String error);

        void onAdDataLoaded();
    }
}
