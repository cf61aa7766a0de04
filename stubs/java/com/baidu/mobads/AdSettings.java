/*
 * Stand-in for the Baidu ad SDK: global ad settings (taken and ignored by the stand-in).
 */
package com.baidu.mobads;

public class AdSettings {

    public static void setSupportHttps(boolean supportHttps) {
    }

    public static void setKey(String[] keywords) {
    }
}
