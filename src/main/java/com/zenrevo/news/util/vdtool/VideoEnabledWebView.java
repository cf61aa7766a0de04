package com.zenrevo.news.util.vdtool;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 视频详情页的 WebView，全屏播放由 VideoChromeClient 处理
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
