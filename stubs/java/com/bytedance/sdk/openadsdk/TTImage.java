/*
 * Stand-in for the TT (Pangle) ad SDK: an image of a feed ad (the placeholder feed ads carry none).
 */
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty();
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
