/*
 * Stand-in for the Umeng share SDK: a web page to share (see ShareAction).
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    /** The link shared, as ShareAction logs it. */
    @Override
    public String toString() {
        return url;
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
