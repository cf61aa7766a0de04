/*
 * Stand-in for the TT (Pangle) ad SDK: a rewarded video. showRewardVideoAd opens a full-screen dialog
 * with the placeholder creative; when it shows, the "video" reports onAdShow, then completes
 * (onVideoComplete), verifies the slot's reward (onRewardVerify(true, amount, name)) and closes
 * (onAdClose). A tap on it reports onAdVideoBarClick.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class TTRewardVideoAd {

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Never called back: no placeholder is a download ad. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final Dialog dialog = Placeholder.dialog(activity, true);
        TextView creative = Placeholder.creative(activity, 0xFF9C27B0);
        creative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        });
        dialog.setContentView(creative);
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                listener.onAdShow();
            }
            Placeholder.main().post(() -> {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                }
                dialog.dismiss();
            });
        });
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
        dialog.show();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
