/*
 * Stand-in for the TT (Pangle) ad SDK: a dislike handle and the callback that reports the reason the
 * user chose.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    void showDislikeDialog();

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
