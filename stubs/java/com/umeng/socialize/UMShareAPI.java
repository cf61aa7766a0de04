/*
 * Stand-in for the Umeng share SDK: sign-in. getPlatformInfo reports onStart, then onComplete with a
 * plain profile made from the device's ANDROID_ID (uid, openid, unionid, name, iconurl, gender), so
 * the app's own login and bind code runs. Answers come on the main thread, after the call.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context;
    }

    /** The stand-in keeps no state, so each call may hand out a new one. */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context.getApplicationContext());
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes((platform + ":" + androidId).getBytes()).toString().replace("-", "");
        final Map<String, String> profile = new HashMap<>();
        profile.put("uid", "u" + id);
        profile.put("openid", "o" + id);
        profile.put("unionid", "u" + id);
        profile.put("name", "用户" + id.substring(0, 6));
        profile.put("iconurl", "");
        profile.put("gender", "");
        main.post(() -> listener.onStart(platform));
        main.post(() -> listener.onComplete(platform, 0, profile));
    }

    /** The stand-in answers without a result activity, so there is nothing to take here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
