package com.mr.ad.ttadv.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler that hands its messages to an IHandler instead of being subclassed.
 */
public class WeakHandler extends Handler {
    private final IHandler mHandler;

    public interface IHandler {
        void handleMsg(Message msg);
    }

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        this.mHandler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        mHandler.handleMsg(msg);
    }
}
