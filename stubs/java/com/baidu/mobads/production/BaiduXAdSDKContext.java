/*
 * Stand-in for the Baidu ad SDK: its context, which the app tells to exit when it quits (the stand-in
 * holds nothing to release).
 */
package com.baidu.mobads.production;

public class BaiduXAdSDKContext {

    public static void exit() {
    }
}
