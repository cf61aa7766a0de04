/*
 * Stand-in for the Baidu ad SDK: an interstitial ad. loadAd reports onAdReady; showAd opens a dialog
 * with the placeholder creative and a "×" control: onAdPresent when it shows, onAdClick on a tap,
 * onAdDismissed when it is closed (the "×" or back).
 */
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class InterstitialAd {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placeId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.main().post(() -> {
            if (listener != null) {
                listener.onAdReady();
            }
        });
    }

    public void showAd(Activity activity) {
        final Dialog dialog = Placeholder.dialog(activity);
        TextView creative = new TextView(activity);
        Placeholder.fill(creative, 0xFFF4511E);
        creative.setMinHeight(creative.getMinHeight() * 4);
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(this);
            }
        });
        dialog.setContentView(Placeholder.withCorner(creative, "×", v -> dialog.dismiss()));
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                listener.onAdPresent();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdDismissed();
            }
        });
        dialog.show();
    }
}
