package com.zenrevo.news.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享：shareType 为 "WX"（微信好友）、"WXC"（朋友圈）或 "QQ"
 */
public class ShareUtil {

    public static void shareText(Activity activity, UMShareListener listener, String text, String shareType) {
        new ShareAction(activity).setPlatform(getPlatform(shareType)).withText(text).setCallback(listener).share();
    }

    public static void shareWeb(Activity activity, String url, String title, String description, Bitmap thumb,
                                UMShareListener listener, String shareType) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(new UMImage(activity, thumb));
        new ShareAction(activity).setPlatform(getPlatform(shareType)).withMedia(web).setCallback(listener).share();
    }

    public static void shareImg(Activity activity, Bitmap bitmap, UMShareListener listener, String shareType) {
        new ShareAction(activity).setPlatform(getPlatform(shareType)).withMedia(new UMImage(activity, bitmap))
                .setCallback(listener).share();
    }

    private static SHARE_MEDIA getPlatform(String shareType) {
        switch (shareType) {
            case "WXC":
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case "QQ":
                return SHARE_MEDIA.QQ;
            default:
                return SHARE_MEDIA.WEIXIN;
        }
    }
}
