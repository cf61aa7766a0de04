/*
 * Callback pair that guest ad loading uses to report failure or completion.
 */
package com.mr.ad.guest.util;

public interface GuestCallBack {
    void onError();
    void onFinish();
}
