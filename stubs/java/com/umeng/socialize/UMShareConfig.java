/*
 * Stand-in for the Umeng share SDK: share and sign-in settings (taken and ignored by the stand-in).
 */
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
