/*
 * Stand-in for the TT (Pangle) ad SDK: a feed ad, handed over as data for the app's own rows. The
 * placeholder is a large-image ad titled "AD" with no images, no icon and no logo, opening a landing
 * page; its ad view (for video rows) is the placeholder creative. Clicks and the show are reported
 * through registerViewForInteraction.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTFeedAd implements TTNativeAd {

    private final Context context;
    private boolean shown;

    TTFeedAd(Context context) {
        this.context = context;
    }

    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    @Override
    public String getTitle() {
        return "AD";
    }

    public String getDescription() {
        return "广告";
    }

    public TTImage getIcon() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    /** Never called back: the placeholder plays no video. */
    public void setVideoAdListener(VideoAdListener listener) {
    }

    public View getAdView() {
        return Placeholder.creative(context, 0xFF795548);
    }

    public int getInteractionType() {
        return Placeholder.INTERACTION_TYPE;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    /** Never called back: no placeholder is a download ad. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public List<FilterWord> getFilterWords() {
        return Placeholder.filterWords();
    }

    /** The app shows its own dislike dialog; the returned handle shows it too. */
    public TTAdDislike getDislikeDialog(final TTDislikeDialogAbstract dialog) {
        return dialog::show;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        Placeholder.onceShown(container, () -> {
            if (!shown) {
                shown = true;
                listener.onAdShow(this);
            }
        });
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
