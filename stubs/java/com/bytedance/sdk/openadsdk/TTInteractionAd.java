/*
 * Stand-in for the TT (Pangle) ad SDK: an interstitial ad. showInteractionAd opens a dialog with the
 * placeholder creative and a "×" control: onAdShow when it shows, onAdClicked on a tap, onAdDismiss
 * when it is closed (the "×" or back).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class TTInteractionAd {

    private AdInteractionListener listener;

    TTInteractionAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return Placeholder.INTERACTION_TYPE;
    }

    /** Never called back: no placeholder is a download ad. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showInteractionAd(Activity activity) {
        final Dialog dialog = Placeholder.dialog(activity, false);
        TextView creative = Placeholder.creative(activity, 0xFFFF9800);
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        dialog.setContentView(Placeholder.withCorner(creative, "×", v -> dialog.dismiss()));
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdDismiss();
            }
        });
        dialog.show();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
