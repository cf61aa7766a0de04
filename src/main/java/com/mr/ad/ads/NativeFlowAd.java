/*
 * Delegates every native flow request straight to TTNativeFlow, with no platform check or
 * fallback.
 */
package com.mr.ad.ads;

import android.content.Context;

import com.mr.ad.NativeAdListener;
import com.mr.ad.ttadv.TTNativeFlow;

public class NativeFlowAd {


    public NativeFlowAd(Context mContext,String placeCode, float width, final NativeAdListener adListener) {
        new TTNativeFlow(mContext, placeCode, width, adListener);
    }
}
