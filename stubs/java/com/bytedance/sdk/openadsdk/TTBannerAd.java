/*
 * Stand-in for the TT (Pangle) ad SDK: a banner ad. Its view is the placeholder creative with a "×"
 * control: onAdShow once it is in a window, onAdClicked on a tap, and the "×" chooses the dislike
 * reason (onSelected) once the app has asked for the dislike icon.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTBannerAd {

    private final View view;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTBannerAd(Context context) {
        TextView creative = Placeholder.creative(context, 0xFF009688);
        view = Placeholder.withCorner(creative, "×", v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, Placeholder.FILTER_WORD.getName());
            }
        });
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, Placeholder.INTERACTION_TYPE);
            }
        });
        Placeholder.onceShown(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, Placeholder.INTERACTION_TYPE);
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Never called back: no placeholder is a download ad. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
