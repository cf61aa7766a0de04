/*
 * Stand-in for the TT (Pangle) ad SDK: a splash ad. Its view is the placeholder creative with a "跳过"
 * (skip) control. Once in a window it reports onAdShow and runs for SHOW_MILLIS, then onAdTimeOver;
 * the skip control ends it at once with onAdSkip; a tap on the creative reports onAdClicked.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {

    static final long SHOW_MILLIS = 3000;

    private final Context context;
    private View view;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public View getSplashView() {
        if (view == null) {
            TextView creative = Placeholder.creative(context, 0xFF3F51B5);
            creative.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(view, getInteractionType());
                }
            });
            view = Placeholder.withCorner(creative, "跳过", v -> end(true));
            Placeholder.onceShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
                Placeholder.main().postDelayed(() -> end(false), SHOW_MILLIS);
            });
        }
        return view;
    }

    private void end(boolean skipped) {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return Placeholder.INTERACTION_TYPE;
    }

    /** Never called back: no placeholder is a download ad. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
