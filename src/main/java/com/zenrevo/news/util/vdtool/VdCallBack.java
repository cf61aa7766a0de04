/*
 * Receives the video start, pause, completion and jump events that `JsBridge` forwards.
 */
package com.zenrevo.news.util.vdtool;

public interface VdCallBack {

    void onVideoStart(String vid);

    void onVideoPause(String vid);

    void onVideoComplete(String vid);

    void onVideojump(String url);
}
