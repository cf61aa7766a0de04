/*
 * A WebView subclass that loads pages only while the network is connected, remembers the last http
 * URL for retries, and shows an inflated error overlay when loading fails. A 20-second watchdog on
 * a Handler restarts at each page start. It is cancelled when the page finishes or progress passes
 * 70, so a stalled load ends in loadUrlError. loadUrlError is the shared failure path. It stops
 * the watchdog and loading, then sets flags that the nested clients read. It then either hands off
 * to a registered callback or fills the overlay with an icon and message chosen by a code.
 */
package com.zenrevo.news.wigdet.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevo.news.LBApplication;
import com.zenrevo.news.R;
import com.zenrevo.news.util.ActivityUtil;
import com.zenrevo.news.util.DownLoadServer;
import com.zenrevo.packlib.NetUtil;

import java.lang.reflect.Method;
import java.net.URISyntaxException;

public class MWebView extends WebView {
    private Context context;

    /**
     * 加载视图错误，点击重新刷新数据
     */
    private View errorLayout;
    /**
     * Filled by loadUrlError according to its error code.
     */
    private ImageView ivErrorLogo;
    private TextView tvErrorMsg, tvRefresh;

    /**
     * When set, this replaces the built-in overlay: loadUrlError calls it and returns before
     * errorLayout is shown.
     */
    private LoadUrlErrorCallBack mLoadUrlErrorCallBack;
    /**
     * 加载出错后清除浏览历史
     */
    private boolean mIsClear = false;
    /**
     * 上次加载是否出错
     */
    private boolean mIsLoadError = false;
    /**
     * ResetDelay and StopDelay clear every pending callback and message on this handler, not only
     * runnable.
     */
    private Handler mHandler = new Handler();
    // 超时未加载完成时显示错误页面
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Fires 20 seconds after the last ResetDelay unless StopDelay runs first, and reports
            // code "error".
            loadUrlError("error");
        }
    };
    /**
     * 当前加载的 Url，用于刷新重试
     */
    private String mCurrentUrl;

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init installs the clients that read errorLayout, so the overlay is built before them.
        initPro();
        init();
    }

    /**
     * 初始化错误页面
     */
    private void initPro() {

        // Inflated with no parent, then added as a full-size child of this view and kept hidden
        // until loadUrlError shows it.
        errorLayout = LayoutInflater.from(context).inflate(R.layout.layout_web_error, null);
        ivErrorLogo = (ImageView) errorLayout.findViewById(R.id.ivErrorLogo);
        tvErrorMsg = (TextView) errorLayout.findViewById(R.id.tvErrorMsg);
        tvRefresh = (TextView) errorLayout.findViewById(R.id.tvRefresh);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(errorLayout, mLayoutParams);
        errorLayout.setVisibility(View.GONE);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay reloads getUrl(), the view's own current URL, while the
                // refresh text below retries mCurrentUrl, the last http URL passed to loadUrl.
                loadUrl(getUrl());
            }
        });
        tvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(mCurrentUrl);
            }
        });
    }

    //关闭辅助功能
    private void disableAccessibility() {
        // Only acts on API 17. Any reflection failure is swallowed and leaves the accessibility
        // state unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Context context = getContext();
            if (null != context) {
                try {
                    AccessibilityManager accessibilityManager = (AccessibilityManager) context.
                            getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // When accessibility is already off, no reflective call is made.
                    if (!accessibilityManager.isEnabled()) {
                        return;
                    }
                    Method m = accessibilityManager.getClass().getClass().getDeclaredMethod(
                            "setState", int.class);
                    m.setAccessible(true);
                    m.invoke(accessibilityManager, 0);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    private JsCallBack jsCallBack;
    private JsToAndroid jsToAndroid;

    /**
     * Each call builds a new JsToAndroid bound to this view and the callback, and registers it for
     * page scripts under the name ajapi.
     */
    public void setJsCallBack(JsCallBack jsCallBack) {
        this.jsCallBack = jsCallBack;
        jsToAndroid = new JsToAndroid();
        jsToAndroid.setWeb(this, jsCallBack);
        addJavascriptInterface(jsToAndroid, "ajapi");
    }

    public void setLoadUrlErrorCallBack(LoadUrlErrorCallBack loadUrlErrorCallBack) {
        mLoadUrlErrorCallBack = loadUrlErrorCallBack;
    }

    private void init() {

        // 设置是否启动javasScript
        getSettings().setJavaScriptEnabled(true);

        // 允许 js 打开新窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setAllowFileAccess(true);

        // 允许媒体自动播放
        if (Build.VERSION.SDK_INT >= 17) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        // 允许保存密码
        getSettings().setSaveFormData(true);
        getSettings().setSavePassword(true);

        // 设置缩放
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // 支持缩放
        getSettings().setSupportZoom(true);

        // 字体大小
        getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        // 支持内部缩放
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        getSettings().setDomStorageEnabled(true);
        setLongClickable(true);
        setScrollbarFadingEnabled(true);

        //5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setClickable(true);


        // Both clients are inner classes, so they read and write this view's flags and watchdog
        // handler directly.
        setWebViewClient(new MWebViewClient());

        setWebChromeClient(new MWebChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the view. A file name is guessed from the URL,
                // Content-Disposition and MIME type, then passed with the URL to the
                // DownLoadServer service.
                String filename = URLUtil.guessFileName(url,
                        contentDisposition, mimetype);
                Intent i = new Intent();
                i.setClass(MWebView.this.context, DownLoadServer.class);
                i.putExtra("DOWNLOAD_URL", url);
                i.putExtra("DOWNLOAD_FILE_NAME", filename);
                MWebView.this.context.startService(i);
            }
        });
    }

    /**
     * 加载链接
     */
    @Override
    public void loadUrl(final String url) {
        // Null or empty URLs are ignored and leave all state untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // When offline nothing is loaded: a toast appears and loadUrlError("no") shows the
        // no-network view.
        if (NetUtil.isConnected(context)) {
            // Only strings containing http anywhere become the retry target and clear the error
            // flag. Other strings load without changing either.
            if (url.indexOf("http") >= 0) {
                mCurrentUrl = url;
                boolean isError = mIsLoadError;
                mIsLoadError = false;
            }
            super.loadUrl(url);
        } else {
            Toast.makeText(LBApplication.getInstance(), "当前网络异常", Toast.LENGTH_SHORT).show();
            loadUrlError("no");
        }
    }

    /**
     * 统一加载错误页面
     */
    public void loadUrlError(String errorMsgCde) {
        // Order matters here. The watchdog and loading stop first. mIsClear then makes the next
        // history update drop back history. mIsLoadError keeps onProgressChanged from hiding the
        // overlay above 70 percent. A code not in the switch still shows the overlay with its
        // previous image and text.
        Log.e("MWebView", "loadUrlError: " + errorMsgCde);
        StopDelay();
        stopLoading();
        mIsClear = true;
        mIsLoadError = true;
        // With a callback registered the overlay stays hidden and the caller handles the error
        // display.
        if (mLoadUrlErrorCallBack != null) {
            mLoadUrlErrorCallBack.onLoadUrlError();
            return;
        }
        errorLayout.setVisibility(VISIBLE);
        switch (errorMsgCde) {
            case "404":
                ivErrorLogo.setImageResource(R.drawable.wuwang_04);
                tvErrorMsg.setText("数据加载失败");
                break;
            case "no":
                ivErrorLogo.setImageResource(R.drawable.wuwang_02);
                tvErrorMsg.setText("目前没有网络，请检查网络设置");
                break;
            case "bite":
                ivErrorLogo.setImageResource(R.drawable.wuwang_03);
                tvErrorMsg.setText("网络开小差啦,点击屏幕重试");
                break;
            case "error":
                ivErrorLogo.setImageResource(R.drawable.wuwang_01);
                tvErrorMsg.setText("网络异常,请刷新重试");
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a move gesture, when getScaleY() is zero or below, the view scrolls to y=1 before
        // normal touch handling.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (getScaleY() <= 0) {
                scrollTo(0, 1);
            }
        }
        return super.onTouchEvent(event);
    }

    class MWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // The first history update after loadUrlError clears the back history once and resets
            // the flag, so earlier pages are no longer reachable with Back.
            if (mIsClear) {
                view.clearHistory();
                mIsClear = false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start restarts the 20-second watchdog and drops any earlier one.
            ResetDelay();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false for an empty URL leaves it to the WebView's default handling.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Any navigation hides the overlay first.
            errorLayout.setVisibility(GONE);

            // 如果是http请求，则用当前视图加载
            if (url.startsWith("http")) {
                // http and https links go through this view's loadUrl override, so the
                // connectivity check and retry URL apply. Returning true below stops the WebView
                // from loading the link a second time.
                view.loadUrl(url);
            } else {
                Log.e("TAG_WEB", url);
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // A string with neither scheme nor host is sent as a plain ACTION_VIEW intent. A
                // failure is logged, and strings starting with mqqwpa also show a toast.
                if (TextUtils.isEmpty(uri.getScheme())
                        && TextUtils.isEmpty(host)) {

                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        ActivityUtil.getActivity(context).startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.startsWith("mqqwpa")) {
                            Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Intent intent = new Intent();

                    try {
                        // Other schemes, including intent: URIs, are parsed into an Intent. Adding
                        // BROWSABLE and clearing component and selector means only activities
                        // accepting browsable links can receive it, not a target named in the URI.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // 只允许网页打开可浏览的外部页面
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        ActivityUtil.getActivity(context).startActivity(intent);


                    } catch (URISyntaxException e1) {
                        // Parse failures and missing handlers are only logged, and the link still
                        // counts as handled.
                        e1.printStackTrace();
                    } catch (ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished page cancels the watchdog.
            StopDelay();

        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // The SSL load is cancelled and the failure is shown with code "bite".
            handler.cancel();
            loadUrlError("bite");

        }
    }

    /*
     * 处理进度、标题和对话框的一个类
     ***/
    class MWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At progress 70 or less the overlay is hidden in either branch. Above 70 it stays
            // visible after a failed load, and the watchdog is cancelled.
            if (!mIsLoadError) {
                errorLayout.setVisibility(GONE);
            }

            if (newProgress > 50) {
                // Network images may load once progress passes 50.
                view.getSettings().setBlockNetworkImage(false);

            }

            if (newProgress > 70) {
                StopDelay();

            } else {
                errorLayout.setVisibility(GONE);

            }
            super.onProgressChanged(view, newProgress);
        }

        // 标题含 404 时显示错误页面
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Any title containing 404, such as "404 Not Found", switches to the 404 error view.
            if (title.contains("404")) {
                loadUrlError("404");
            }

        }

        // 屏蔽网页的 alert 弹窗
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are confirmed at once without a dialog, and returning true marks them as
            // handled.
            result.confirm();
            return true;
        }
    }

    public void ResetDelay() {
        // Clearing everything first means at most one watchdog is pending, timed 20000 ms from
        // this call.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(runnable, 20000);
    }

    public void StopDelay() {
        // Cancels the watchdog without restarting it. It is called from loadUrlError,
        // onPageFinished and progress above 70.
        mHandler.removeCallbacksAndMessages(null);
    }
}
