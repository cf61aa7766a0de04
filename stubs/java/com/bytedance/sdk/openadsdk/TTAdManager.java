/*
 * Stand-in for the TT (Pangle) ad SDK: the ad manager (see TTAdSdk.getAdManager).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);

    /** The stand-in needs no permission, so it asks for none. */
    void requestPermissionIfNecessary(Context context);
}
