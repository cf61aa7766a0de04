/*
 * Stand-in for the Baidu ad SDK: the splash listener (see SplashAd).
 */
package com.baidu.mobads;

public interface SplashLpCloseListener {

    void onLpClosed();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
