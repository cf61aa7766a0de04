package com.mr.ad.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 秒级倒计时：start 后每秒 onTick(剩余秒数)，从给定秒数数到 1，然后 onFinish
 */
public abstract class CountDownUtil {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mSeconds;
    private long mLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mLeft <= 0) {
                onFinish();
                return;
            }
            onTick(mLeft--);
            mHandler.postDelayed(this, 1000);
        }
    };

    public CountDownUtil(long seconds) {
        this.mSeconds = seconds;
    }

    public void start() {
        cancel();
        mLeft = mSeconds;
        mTick.run();
    }

    public void cancel() {
        mHandler.removeCallbacks(mTick);
    }

    public abstract void onTick(long second);

    public abstract void onFinish();
}
