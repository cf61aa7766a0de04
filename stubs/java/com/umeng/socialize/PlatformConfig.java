/*
 * Stand-in for the Umeng share SDK: the platform keys (the stand-in needs none).
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
