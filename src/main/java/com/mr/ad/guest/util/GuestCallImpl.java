/*
 * No-op callback, for callers that need neither the error nor the finish outcome.
 */
package com.mr.ad.guest.util;

public class GuestCallImpl implements GuestCallBack {

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }
}
