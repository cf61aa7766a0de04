/*
 * Shows a page in MWebView using the title and URL from the intent extras, with a title bar, two
 * loading overlays and an error panel that retries on tap. initView installs the WebViewClient,
 * the load-error callback and the JS callbacks before initData first loads startUrl. Because of
 * that order, the first page already goes through these handlers. http links open a new
 * WebReadActivity instead of navigating in place, and other schemes are passed to outside apps. A
 * page's share request starts ShareCusActivity with request code 10, and a RESULT_OK reply opens a
 * font-size window that sends the chosen size back to the page through JavaScript.
 */
package com.zenrevo.news.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.ShareToInfo
import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.entity.WebShareInfo
import com.zenrevo.news.ui.activity.article.WebReadActivity
import com.zenrevo.news.ui.dialog.FontSettingWindow
import com.zenrevo.news.wigdet.web.JsCallBack
import com.zenrevo.news.wigdet.web.LoadUrlErrorCallBack
import com.zenrevo.news.wigdet.web.MWebView
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    override fun getPageName(): String {
        return "WEB_PAGE"
    }

    // Shown in the title bar; the exact value "我的福利" also adds a right-hand button.
    private var mTitle: String? = null
    // Loaded first, and loaded again on retry and when the page asks for a refresh; it stays null
    // when the extras lack it.
    var startUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        var intent: Intent = intent
        if (intent != null) {
            // With no extras both fields stay null and the title bar is blank.
            intent.extras?.let {
                mTitle = intent.extras!!.getString(Constant.INTENT_EXTRA_TITLE)//取得之前页面传入的值
                startUrl = intent.extras!!.getString(Constant.INTENT_EXTRA_URL)

            }
        }

        initView()

        initData()

    }

    private fun initData() {
        tv_titleBar_title.text = mTitle
        // Only this title gets the "介绍" button, which calls the page's own showRuleBox function.
        if (mTitle == "我的福利") {
            tv_titleBar_right.text = "介绍"
            tv_titleBar_right.setOnClickListener {
                mWebView.loadUrl("javascript:showRuleBox()")

            }
        }
        // Offline, nothing is loaded and the error panel replaces both loading overlays until a
        // tap finds a connection.
        if (NetUtil.isConnected(this)) {
            activity_llErrorPart.visibility = View.GONE
            mWebView.loadUrl(startUrl)
        } else {
            activity_llErrorPart.visibility = View.VISIBLE
            activity_lItemEmpty.visibility = View.GONE
            activity_prePage.visibility = View.GONE
        }

        // A tap retries only when a connection exists; otherwise the panel stays visible.
        activity_llErrorPart.setOnClickListener {
            if (NetUtil.isConnected(this)) {
                mWebView.loadUrl(startUrl)
                activity_llErrorPart.visibility = View.GONE
            }
        }

    }

    private fun initView() {
        // The post defers showing the overlay until the view's queue runs, after the current
        // onCreate work.
        activity_prePage.post {
            activity_prePage.visibility = View.VISIBLE
        }
        mWebView.webViewClient = object : WebViewClient() {

            // Every path returns true, so the WebView itself never follows a link; each link is
            // handed to another activity or app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http")) {
                    // A link equal to the current page URL is swallowed, so a same-address reload
                    // opens no extra reader.
                    if (url == view.url) {
                        return true
                    }
                    val intent = Intent(this@WebActivity, WebReadActivity::class.java)
                            .putExtra(Constant.INTENT_EXTRA_URL, url)
                    // REORDER_TO_FRONT brings forward a WebReadActivity already in the task
                    // instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    startActivity(intent)
                } else {
                    if (url.startsWith("intent://")) {
                        try {
                            // Clearing component and selector leaves only the action, data and
                            // categories to pick the target. If parsing or starting fails, the
                            // code falls through and tries ACTION_VIEW with the raw URL.
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            intent.component = null
                            intent.selector = null
                            startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    try {
                        // Other schemes, such as tel: or market:, go to whatever app handles them;
                        // when no app does, the exception is logged and the tap does nothing.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                (view as? MWebView)?.let {
                    // Each load start calls ResetDelay and each finish calls StopDelay, but only
                    // when the view is an MWebView.
                    it.StopDelay()
                }
                activity_lItemEmpty.visibility = View.GONE
                activity_prePage.visibility = View.GONE
                // The close button shows only while there is web history to go back through.
                if (view!!.canGoBack()) {
                    tv_titleBar_close.visibility = View.VISIBLE
                } else {
                    tv_titleBar_close.visibility = View.INVISIBLE
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                (view as? MWebView)?.let {
                    it.ResetDelay()
                }
                activity_lItemEmpty.visibility = View.VISIBLE
                // The overlay is posted visible only if a finished load had hidden it, in the same
                // way as in initView.
                if (activity_prePage.visibility == View.GONE) {
                    activity_prePage.post {
                        activity_prePage.visibility = View.VISIBLE
                    }
                }

            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling refuses the page that has the certificate error, and the error panel
                // takes the place of the loading overlays.
                handler.cancel()// Android默认的处理方式
                activity_llErrorPart.visibility = View.VISIBLE
                activity_lItemEmpty.visibility = View.GONE
                activity_prePage.visibility = View.GONE
            }
        }
        mWebView.setLoadUrlErrorCallBack(object : LoadUrlErrorCallBack {
            override fun onLoadUrlError() {
                // A stored "isFinish" flag that is true stops the error panel from appearing.
                if (SharedPreferencesMgr.getBoolean("isFinish", false)) {
                    return
                }
                activity_llErrorPart.visibility = View.VISIBLE
                activity_lItemEmpty.visibility = View.GONE
                activity_prePage.visibility = View.GONE

            }

        })
        mWebView.setJsCallBack(object : JsCallBack {
            override fun jsError(b: Boolean?) {

            }

            // A refresh reloads the initial URL, not the page currently shown.
            override fun refresh() {
                mWebView.loadUrl(startUrl)

            }

            override fun setTitle(title: String?) {

            }

            override fun share(webShareInfo: WebShareInfo?) {
                val share = Intent(this@WebActivity, ShareCusActivity::class.java)
                var entity = ShareToInfo()
                // webShareInfo must not be null. Type "1" sends txt as the title with an empty
                // URL; type "2" sends img, txt, url and des; type "3" sends only img. Any other
                // type sends an entity holding only its defaults.
                when (webShareInfo!!.type) {
                    "1" -> {
                        entity.title = "分享到微信/朋友圈赚金币"
                        entity.share_icon = null
                        entity.share_type = "1"
                        entity.share_title = webShareInfo.txt
                        entity.share_url = ""
                        entity.share_des = ""
                        entity.share_from = ""
                    }
                    "2" -> {
                        entity.title = "分享到微信/朋友圈赚金币"
                        entity.share_icon = webShareInfo.img
                        entity.share_title = webShareInfo.txt
                        entity.share_url = webShareInfo.url
                        entity.share_des = webShareInfo.des
                        entity.share_type = "2"
                        entity.share_from = ""
                    }
                    "3" -> {
                        entity.title = "分享到微信/朋友圈赚金币"
                        entity.share_icon = webShareInfo.img
                        entity.share_title = ""
                        entity.share_url = ""
                        entity.share_des = ""
                        entity.share_type = "3"
                        entity.share_from = ""
                    }
                }
                // The entity travels as JSON under the "ShareTo" key; request code 10 is matched
                // again in onActivityResult.
                share.putExtra("ShareTo", Gson().toJson(entity))
                startActivityForResult(share, 10)
            }

            override fun init(webInitConfigInfo: WebInitConfigInfo?) {


            }
        });

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The window's item index i selects entry i of Constant.WebJSfontSize, and that entry is
        // passed to the page's setFontSize.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            val mPopupWindow = FontSettingWindow(this@WebActivity)
            mPopupWindow.setFontClick(object : FontSettingWindow.OnFontItemClick {
                override fun itemClick(i: Int) {
                    mWebView.loadUrl("javascript:setFontSize('${Constant.WebJSfontSize[i]}')")
                }

            })
            mPopupWindow.show(layoutWeb)
        }
    }

    override fun onReturn(v: View) {
        // The title-bar return and the system back both step back through web history before
        // leaving the activity.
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

    // True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY.
    private fun isInstall(intent: Intent): Boolean {
        val packageManager = this.packageManager
        var list: List<ResolveInfo> = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (list.size > 0) {
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // onPageResume and onPagePause let the loaded page react to the activity's lifecycle.
        mWebView?.let {
            mWebView.loadUrl("javascript:onPageResume()")
        }
    }

    override fun onPause() {
        super.onPause()
        mWebView?.let {
            mWebView.loadUrl("javascript:onPagePause()")
        }
    }


}
