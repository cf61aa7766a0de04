/*
 * Native ad callbacks: loaded view, click, show, failure, and removal of the ad.
 */
package com.mr.ad;

import android.view.View;

public interface NativeAdListener {
    public void onADLoad(View view);
    public void onADClick(String url);
    public void onADShow(String url);
    public void onNoAD(String errMsg);
    public void onAdRemove();
}
