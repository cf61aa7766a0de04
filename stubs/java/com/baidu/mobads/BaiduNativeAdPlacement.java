/*
 * Stand-in for the Baidu ad SDK: the placement of a feed (H5) ad view.
 */
package com.baidu.mobads;

public class BaiduNativeAdPlacement {

    private String apId;

    public void setApId(String apId) {
        this.apId = apId;
    }

    public String getApId() {
        return apId;
    }
}
