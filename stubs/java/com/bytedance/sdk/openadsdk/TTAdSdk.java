/*
 * Stand-in for the TT (Pangle) ad SDK: its entry point. getAdManager() hands out the one manager, whose
 * ad natives fill every request with a placeholder creative; no set-up is needed.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new PlaceholderAdNative(context);
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    };

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
