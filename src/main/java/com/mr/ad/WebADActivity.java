/*
 * Hosts an ad landing page in a WebView for the URL passed by the launching Intent, with a title
 * bar, progress bar, back arrow and close button. onCreate reads the extras after initView has
 * bound the views and setWeb has installed the settings and the chrome, download and navigation
 * clients, so the first loadUrl already runs under them. Downloads go to DownLoadServer after
 * permission and network checks, and non-web links are handed to other apps. Leaving the page
 * either steps back through WebView history or starts the optional follow-up Intent and finishes.
 */
package com.mr.ad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevo.packlib.NetUtil;
import com.zenrevo.news.util.DownLoadServer;

import java.util.List;

/**
 * 广告WEB地址
 */
public class WebADActivity extends AppCompatActivity {

    private ImageView mIvBack;
    private TextView mTvClose;
    private TextView mTvTitle;
    private ProgressBar mPbGress;

    private WebView mWvAdPage;

    /**
     * Optional Intent from the "intent" extra, started when the user leaves the page; when null,
     * leaving only finishes this activity.
     */
    private Intent mIntent;
    private String webUrl;
    private LinearLayout llError;

    /**
     * Value of the "type" extra, 0 when absent; a value of 1 makes the activity finish as soon as
     * a download has been started.
     */
    private int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webad);
        // Must run before the extras are read so that the WebView already has its settings and
        // clients when loadUrl starts.
        initView();

        // Any exception thrown while reading the extras or starting the load closes the activity
        // instead of leaving an empty page on screen.
        try {
            Intent intent = getIntent();
            mIntent = intent.getParcelableExtra("intent");
            webUrl = intent.getStringExtra("url");
            type = intent.getIntExtra("type", 0);
            mWvAdPage.loadUrl(webUrl);
        } catch (Exception e) {
            finish();
        }
    }

    private boolean isPageFinish = false;

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvClose = (TextView) findViewById(R.id.tvClose);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mPbGress = (ProgressBar) findViewById(R.id.pb_progress);
        mWvAdPage = (WebView) findViewById(R.id.wvAdPage);
        llError = (LinearLayout) findViewById(R.id.llError);
        //Android 5.0+ 针对cookie问题
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // From API 21 WebView blocks third-party cookies by default, which ad pages that set
            // cookies from other domains rely on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWvAdPage, true);
        }
        //返回事件监听
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow reuses the back-key path, so it first walks back through page
                // history before leaving.
                onBackPressed();
            }
        });
        //设置WebView
        setWeb();
        // Unlike the back arrow, the close button ignores page history and leaves at once.
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClosePress();
            }
        });
    }

    /**
     * 显示网络错误
     */
    private void showNetError() {
        // Only informs the user; no download is queued when this dialog appears.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您当前处于无网络环境，无法正常下载，请检查网络");
        builder.setTitle("提示");
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void setWeb() {

        // Gives the WebView focus so form fields on the page can receive touch input and the
        // keyboard.
        mWvAdPage.requestFocusFromTouch();
        final WebSettings settings = mWvAdPage.getSettings();
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //设置支持JS
        settings.setJavaScriptEnabled(true);
        // Scripts may call window.open; with multiple-window support turned off below, the WebView
        // does not create separate windows for such requests.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Wide viewport together with overview mode shows pages zoomed out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setSupportMultipleWindows(false);


        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //设置启用数据库
        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);// 开启 sessionStorage and localStorage 存储

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置 Webview 缓存
        settings.setAppCacheEnabled(true);

        //Android 5.0+ 适配Https和Http混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);  //设置 APP 可以同时访问 Https 和 Http
        }


        //加载进度
        mWvAdPage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && !title.startsWith("http") && !title.startsWith(
                        "www.")) {
                    mTvTitle.setText(title);
                } else {
                    mTvTitle.setText("");
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 percent the bar is hidden; any lower value shows it again, so a new
                // navigation brings it back.
                if (newProgress == 100) {
                    mPbGress.setVisibility(View.GONE);
                } else {
                    if (mPbGress.getVisibility() == View.GONE) {
                        mPbGress.setVisibility(View.VISIBLE);
                    }
                    // Once loading passes 50 percent, a visible error layer is swapped back for
                    // the WebView.
                    if (newProgress > 50) {
                        if (llError.getVisibility() == View.VISIBLE) {
                            llError.setVisibility(View.GONE);
                            mWvAdPage.setVisibility(View.VISIBLE);
                        }
                    }
                    mPbGress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        //加载下载监听
        mWvAdPage.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // A result other than 0 (PERMISSION_GRANTED) means storage write permission is
                    // missing, so the download is dropped with a toast.
                    if (ContextCompat.checkSelfPermission(WebADActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                        Toast.makeText(WebADActivity.this, "缺少写入权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The name is derived from the URL, Content-Disposition and MIME type, e.g. a
                    // link ending in /app.apk gives app.apk.
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    // Local Intent for the download service, separate from the mIntent field used
                    // when leaving the page.
                    final Intent mIntent = new Intent();
                    mIntent.setClass(WebADActivity.this, DownLoadServer.class);
                    mIntent.putExtra(DownLoadServer.DOWNLOAD_URL, url);
                    mIntent.putExtra(DownLoadServer.DOWNLOAD_FILE_NAME, fileName);
                    // Offline shows the error dialog; on a non-Wi-Fi network the user must confirm
                    // first; on Wi-Fi the service starts directly.
                    if (!NetUtil.isConnected(WebADActivity.this)) {
                        showNetError();
                    } else {
                        if (!NetUtil.isWifi(WebADActivity.this)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WebADActivity.this);
                            builder.setMessage("您当前处于非WIFI网络环境，是否确认下载");
                            builder.setTitle("提示");
                            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startService(mIntent);
                                    // Only after the user confirms does the service start and, for
                                    // type 1, the page close; cancelling leaves the page open.
                                    if (type == 1) {
                                        finish();
                                    }
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();

                        } else {
                            startService(mIntent);
                            if (type == 1) {
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //加载客户端
        mWvAdPage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isPageFinish = true;
                // The close button is offered only when there is history to step back through,
                // since the back arrow already leaves from the first page.
                if (view.canGoBack()) {
                    mTvClose.setVisibility(View.VISIBLE);
                } else {
                    mTvClose.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "http" prefix also matches https; returning false lets the WebView load
                // these URLs itself.
                if (url.startsWith("http") || url.startsWith("ftp")) {
                    return false;
                }
                if (url.startsWith("intent://")) {
                    try {
                        // The intent: URI is parsed into an Intent; clearing component and
                        // selector leaves only its action, data and categories to choose the
                        // target app.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true even when parsing or starting fails keeps the WebView from
                    // trying to load the intent: URL as a page.
                    return true;
                }
                //处理非http开头的URL
                try {
                    // Any other scheme, e.g. tel: or mailto:, is offered to whichever app handles
                    // ACTION_VIEW for it; if none exists the exception is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });
        // Tapping the error layer reloads the start URL and clears history; the progress handler
        // hides the layer again once loading passes 50 percent.
        llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWvAdPage.loadUrl(webUrl);
                mWvAdPage.clearHistory();
                llError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Page history is consumed first; only from the first page does back start the follow-up
        // Intent, if one was passed, and finish.
        if (mWvAdPage.canGoBack()) {
            mWvAdPage.goBack();
        } else if (mIntent != null) {
            startActivity(mIntent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Same exit as onBackPressed without the history step: start the follow-up Intent when
     * present, then finish.
     */
    private void onClosePress() {
        if (mIntent != null) {
            startActivity(mIntent);
            finish();
        } else {
            finish();
        }
    }

    private Boolean isInstall(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> infolist = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (infolist.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

}
