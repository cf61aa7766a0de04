/*
 * Shows a web page whose URL comes from the launching intent, adding two query parameters to it
 * and overlaying loading and error layouts. Loading views appear in onPageStarted and are hidden
 * in onPageFinished. The error layout appears on SSL errors, on MWebView's load-error callback and
 * when there is no network, and tapping it retries. Links whose scheme is not http are passed to
 * other apps instead of the WebView. Back and return presses step through the WebView history
 * before closing the screen.
 */
package com.zenrevo.news.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenrevo.news.Constant
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.entity.WebShareInfo
import com.zenrevo.news.util.UrlConfig
import com.zenrevo.news.wigdet.web.JsCallBack
import com.zenrevo.news.wigdet.web.LoadUrlErrorCallBack
import com.zenrevo.news.wigdet.web.MWebView
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.umeng.commonsdk.utils.UMUtils
import kotlinx.android.synthetic.main.activity_web.*
import java.net.URISyntaxException
import java.util.LinkedHashMap

class ActivityActivity : BaseActivity() {
    /**
     * Built once in initData and reused by the refresh callback and the error-layout retry.
     */
    var startUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // initView must run first so the WebView's client and callbacks are in place before
        // initData starts the first load.
        initView()
        initData()
    }

    private fun initView() {
        // Shown until onPageFinished hides it.
        activity_prePage.visibility = View.VISIBLE
        mWebView.setJsCallBack(object : JsCallBack {
            override fun init(webInitConfigInfo: WebInitConfigInfo?) {

            }

            override fun share(webShareInfo: WebShareInfo?) {}
            override fun jsError(b: Boolean?) {}
            override fun refresh() {
                // Reloads the starting URL, not the page currently displayed.
                mWebView.loadUrl(startUrl)
            }

            override fun setTitle(title: String?) {}
        })
        mWebView.setLoadUrlErrorCallBack(object : LoadUrlErrorCallBack {
            override fun onLoadUrlError() {
                // While the "isFinish" preference is true, load errors leave the layouts
                // unchanged.
                if (SharedPreferencesMgr.getBoolean("isFinish", false)) return
                activity_llErrorPart.visibility = View.VISIBLE
                activity_lItemEmpty.visibility = View.GONE
                activity_prePage.visibility = View.GONE
            }
        })
        mWebView.webViewClient = object : WebViewClient() {
            // Any certificate error replaces the loading views with the error layout.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                activity_llErrorPart.visibility = View.VISIBLE
                activity_lItemEmpty.visibility = View.GONE
                activity_prePage.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // A null url throws here; the prefix check also matches https, and such pages load
                // in this same WebView.
                if (url!!.startsWith("http")) {
                    view.loadUrl(url)
                } else {
                    // Other schemes are handed to an installed app that can open them
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        // When no activity resolves, the intent-scheme handling below is
                        // tried instead. The URL is consumed either way, so the
                        // WebView never tries the scheme itself.
                        if (isInstall(intent)) {
                            startActivity(intent)
                        } else {
                            throw ActivityNotFoundException(url)
                        }
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val uri = Uri.parse(url)
                        val scheme = uri.host
                        if (!TextUtils.isEmpty(uri.scheme) || !TextUtils.isEmpty(scheme)) {
                            try {
                                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                // Component and selector are cleared so the target is found by
                                // ordinary resolution, not by a class named in the URL.
                                intent.component = null
                                intent.selector = null
                                if (isInstall(intent)) {
                                    startActivity(intent)
                                }
                                // Returns true even when no app matches, so the link is simply
                                // dropped.
                                return true
                            } catch (e1: URISyntaxException) {
                                e1.printStackTrace()
                            }
                        }
                    }
                }
                // Reached for http links and for links that could not be parsed; returning true
                // keeps the WebView from loading them itself.
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                var mWebView: MWebView? = null
                if (view != null && view is MWebView) {
                    mWebView = view
                }
                // StopDelay runs only when the view is an MWebView; other WebViews skip it.
                mWebView?.StopDelay()
                activity_lItemEmpty.visibility = View.GONE
                activity_prePage.visibility = View.GONE
                // The close button appears once there is history to go back through; a null view
                // throws here.
                if (view!!.canGoBack()) {
                    tv_titleBar_close.visibility = View.VISIBLE
                } else {
                    tv_titleBar_close.visibility = View.INVISIBLE
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                var mWebView: MWebView? = null
                if (view != null && view is MWebView) {
                    mWebView = view
                }
                // Each new page calls ResetDelay on MWebView and brings the loading views back.
                mWebView?.ResetDelay()
                activity_lItemEmpty.visibility = View.VISIBLE
                activity_prePage.visibility = View.VISIBLE
            }
        }
    }

    private fun initData() {
        val intent = intent
        val title = intent?.getStringExtra(Constant.INTENT_EXTRA_TITLE)
        // The title bar keeps its layout text when the extra is missing or empty.
        if (!TextUtils.isEmpty(title)) {
            tv_titleBar_title.text = title
        }
        val paramsMap: MutableMap<String, String> = LinkedHashMap()
        // Two parameters go to UrlConfig.encodeUrl along with the URL extra: a fixed version
        // string and the channel from UMUtils.
        paramsMap["lbvid"] = "3.0.0"
        val channel = UMUtils.getChannelByXML(LBApplication.getInstance())
        paramsMap["lbcid"] = channel
        val url = intent.getStringExtra(Constant.INTENT_EXTRA_URL)
        startUrl = UrlConfig.encodeUrl(url, paramsMap)
        // Offline, nothing is loaded and only the error layout is shown.
        if (NetUtil.isConnected(this)) {
            activity_llErrorPart.visibility = View.GONE
            mWebView.loadUrl(startUrl)
        } else {
            activity_llErrorPart.visibility = View.VISIBLE
            activity_prePage.visibility = View.GONE
            activity_lItemEmpty.visibility = View.GONE
        }
        // Tapping the error layout retries only when a network is connected; otherwise it stays
        // visible.
        activity_llErrorPart.setOnClickListener {
            if (NetUtil.isConnected(this@ActivityActivity)) {
                mWebView.loadUrl(startUrl)
                activity_llErrorPart.visibility = View.GONE
            }
        }
    }

    /**
     * Both the title-bar return and the system back key step back through the WebView history
     * before leaving the screen.
     */
    override fun onReturn(v: View) {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onReturn(v)
        }
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun isInstall(intent: Intent): Boolean {
        val pm: PackageManager = packageManager
        // MATCH_DEFAULT_ONLY limits the result to activities that accept CATEGORY_DEFAULT, which
        // startActivity needs for an implicit intent.
        val list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    /**
     * Fixed page name returned to BaseActivity.
     */
    override fun getPageName(): String {
        return "WEB_AD_PAGE"
    }
}
