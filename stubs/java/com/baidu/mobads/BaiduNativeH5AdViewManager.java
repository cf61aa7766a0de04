/*
 * Stand-in for the Baidu ad SDK: hands out feed (H5) ad views, a new one for each call.
 */
package com.baidu.mobads;

import android.app.Activity;

public class BaiduNativeH5AdViewManager {

    private static final BaiduNativeH5AdViewManager INSTANCE = new BaiduNativeH5AdViewManager();

    public static BaiduNativeH5AdViewManager getInstance() {
        return INSTANCE;
    }

    public BaiduNativeH5AdView getBaiduNativeH5AdView(Activity activity, BaiduNativeAdPlacement placement, int backgroundRes) {
        return new BaiduNativeH5AdView(activity, placement);
    }
}
