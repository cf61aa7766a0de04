/*
 * Exposes methods to JavaScript in a web page and forwards video events to a `VdCallBack`. Each
 * exposed method takes a JSON string from the page and pulls one string field from it. It then
 * hands that field to the matching callback method. Parse failures are caught and logged rather
 * than thrown back into the page.
 */
package com.zenrevo.news.util.vdtool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenrevo.packlib.Logg;

import org.json.JSONObject;

/**
 * 描述：所有与H5交互的java-fun均在此处
 */

public class JsBridge {

    private static final String TAG = "JsBridge";
    private final VideoEnabledWebView mWebView;
    private VdCallBack mVdCallBack ;
    private JsBridgeOwner mOwner;

    public interface JsBridgeOwner {
        Activity getHostActivity();
        WebView getWebView();
        Fragment getFragment();
    }

    public JsBridge(JsBridgeOwner owner, VideoEnabledWebView videoEnabledWebView, VdCallBack vdCallBack) {
        mOwner = owner;
        mWebView = videoEnabledWebView;
        mVdCallBack = vdCallBack;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    private void onRecommendVideoInfo(String vidstring) {
    }

    /**
     * Expects JSON such as {"src":"..."}. It returns true only when parsing and the callback both
     * succeed. Empty input, bad JSON, a missing key or a non-string value (a ClassCastException,
     * caught) all return false.
     */
    @JavascriptInterface
    public boolean videojump(String src) {

        boolean hasPoup = false;

        if(!TextUtils.isEmpty(src)) {
            try {
                JSONObject object = new JSONObject(src);
                String mData = (String) object.get("src");
                // Exposed methods are called on a WebView background thread, not the UI thread, so
                // the callback must switch threads before touching views.
                mVdCallBack.onVideojump(mData);             //视频跳转
                hasPoup = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hasPoup;     //h5需要的反馈信息
    }

    //播放开始 从暂停开始
    @JavascriptInterface
    public void onVideoStart(String videoInfoStr) {
        Logg.e("TAG_VIDEO", "onVideoStart");
        // `vid` may be null and is forwarded as it is.
        String vid = getVideoId(videoInfoStr);
        mVdCallBack.onVideoStart(vid);                             //视频播放
    }

    //暂停播放--暂停按钮
    @JavascriptInterface
    public void onVideoPause(String videoInfoStr) {
        Logg.e("TAG_VIDEO", "onVideoPause");
        String vid = getVideoId(videoInfoStr);
        mVdCallBack.onVideoPause(vid);                 //视频暂停
    }

    //视频播放完毕
    @JavascriptInterface
    public void onVideoFinish(String vid) {
        Logg.e("TAG_VIDEO", "onVideoFinish");
        String videoId = getVideoId(vid);
        mVdCallBack.onVideoComplete(videoId);                      //视频播放结束
    }

    /**
     * Returns the `videoid` string or null. For example, {"videoid":"abc"} gives "abc", while
     * {"videoid":5} gives null because the cast fails and is caught.
     */
    private String getVideoId(String videoInfoStr) {
        String vid = null;

        if (!TextUtils.isEmpty(videoInfoStr)) {
            try {
                JSONObject videoInfo = new JSONObject(videoInfoStr);
                vid = (String) videoInfo.get("videoid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vid;
    }

    /**
     * Returns the URL unchanged.
     */
    public static String appendParameter(String curUrl) {
        return curUrl;
    }
}
