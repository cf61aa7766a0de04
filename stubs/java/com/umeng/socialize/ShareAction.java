/*
 * Stand-in for the Umeng share SDK: a share. share() reports onStart, then onResult with its platform,
 * on the main thread after the call; the content goes nowhere.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        final SHARE_MEDIA shared = platform;
        final UMShareListener listener = callback;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(shared));
        main.post(() -> listener.onResult(shared));
    }
}
