/*
 * Stand-in for the Umeng share SDK: a share. share() reports onStart, then onResult with its platform,
 * on the main thread after the call; what it shares (platform, then text, link or image) is written to the
 * log (tag "ShareAction") instead of being sent.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String content = "";

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        content = "text " + text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        content = "link " + web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        content = "image";
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share " + platform + " " + content);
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
