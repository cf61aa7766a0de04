/*
 * Stand-in for the TT (Pangle) ad SDK: an express (template) ad. render() reports onRenderSuccess with
 * the placeholder creative, which has a "×" control; onAdShow once it is in a window, onAdClicked on a
 * tap. The "×" shows the app's dislike dialog if one is set, else chooses the dislike reason
 * (onSelected).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class TTNativeExpressAd {

    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        TextView creative = Placeholder.creative(context, 0xFF607D8B);
        view = Placeholder.withCorner(creative, "×", v -> {
            if (dislikeDialog != null) {
                dislikeDialog.show();
            } else if (dislikeCallback != null) {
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

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        Placeholder.main().post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    public int getInteractionType() {
        return Placeholder.INTERACTION_TYPE;
    }

    /** Never called back: no placeholder is a download ad. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public List<FilterWord> getFilterWords() {
        return Placeholder.filterWords();
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
