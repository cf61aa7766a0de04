/*
 * Stand-in for the Umeng push SDK: registration answers with a device token made from the device's
 * ANDROID_ID; turning push on or off succeeds. Answers come on the main thread, after the call.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class PushAgent {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        this.context = context;
    }

    /** The stand-in keeps no state, so each call may hand out a new one. */
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context.getApplicationContext());
    }

    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String token = UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes()).toString().replace("-", "");
        main.post(() -> callback.onSuccess(token));
    }

    public void enable(final IUmengCallback callback) {
        main.post(callback::onSuccess);
    }

    public void disable(final IUmengCallback callback) {
        main.post(callback::onSuccess);
    }
}
