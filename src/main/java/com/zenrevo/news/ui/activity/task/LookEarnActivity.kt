/*
 * Hosts a web page in MWebView and pays for reading: after each page finishes loading, a delayed
 * runnable reports the current URL through TaskList.lookEarn. The reply either shows a coin reward
 * or calls getTask to refresh progress. getTask asks LookEarn for the task rule by the id extra,
 * writes progress to tv_message, and on its first in-progress reply replaces the default delay
 * with looktime seconds. handler, run and time are shared by onPageFinished, getTask, onPause and
 * onDestroy. Each reschedule removes pending callbacks first, so at most one report is queued.
 * Back presses and the title-bar return walk web history before leaving.
 */
package com.zenrevo.news.ui.activity.task

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.zenrevo.interaction.IntCallBack
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.LookEarn.LookEarn
import com.zenrevo.interaction.interative.BaseInfo.entity.AdLookInfoEntity
import com.zenrevo.interaction.interative.DayTask.TaskList
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.entity.WebShareInfo
import com.zenrevo.news.wigdet.CustomToast
import com.zenrevo.news.wigdet.web.JsCallBack
import com.zenrevo.news.wigdet.web.LoadUrlErrorCallBack
import com.zenrevo.news.wigdet.web.MWebView
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr

class LookEarnActivity : BaseActivity() {

    private var height = 0
    /**
     * Task id from the intent; getTask and requestRead apply !! to it, and requestRead parses it
     * as an Int, so it must be present and numeric once network calls start.
     */
    private var id_2: String? = null
    /**
     * First URL loaded and the retry target; run compares the current URL with it to decide
     * whether the landing page may be reported.
     */
    private var startUrl: String? = null
    private var width = 0
    private var isInit = false              //是否已经获取时间，初始化
    /**
     * Copied from home_reckon; when false, a report is skipped while the WebView still shows
     * startUrl.
     */
    private var inHomeReckon = false
    /**
     * Latest non-null task data received by getTask.
     */
    private var mAdLookInfo : AdLookInfoEntity.Data? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_money)
        val dm = resources.displayMetrics
        height = dm.heightPixels
        width = dm.widthPixels
        id_2 = intent.getStringExtra(Constant.INTENT_EXTRA_ID)
        startUrl = intent.getStringExtra(Constant.INTENT_EXTRA_URL)
        (findViewById(R.id.tv_titleBar_title) as TextView).text = intent.getStringExtra(Constant.INTENT_EXTRA_TITLE) ?: ""
        // initView must run before initData, because the loadUrl in initData relies on the
        // WebViewClient installed here to schedule reporting.
        initView()

        initData()
    }


    private fun initView() {
        (findViewById(R.id.webView) as MWebView).setJsCallBack(object : JsCallBack {
            override fun jsError(isHttps: Boolean?) {}

            override fun init(info: WebInitConfigInfo?) {}

            override fun setTitle(title: String?) {}

            override fun share(arg: WebShareInfo?) {}

            override fun refresh() {}
        })
        (findViewById(R.id.webView) as MWebView).setLoadUrlErrorCallBack(object : LoadUrlErrorCallBack {
            // Shows the error panel and hides the loading cover, unless the stored isFinish flag
            // is true.
            override fun onLoadUrlError() {
                if (SharedPreferencesMgr.getBoolean("isFinish", false)) {
                    return
                }
                val view = findViewById(R.id.look_llErrorPart) as View
                view.setVisibility(View.VISIBLE)
                val prePage = findViewById(R.id.look_prePage) as View
                prePage.setVisibility(View.GONE)
            }
        })
        (findViewById(R.id.webView) as MWebView).setWebViewClient(object : WebViewClient() {
            // The SSL request is cancelled and the page blanked, then the error panel is shown;
            // tapping it reloads startUrl when online.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
                (findViewById(R.id.webView) as MWebView).loadUrl("about:blank")
                val view1 = findViewById(R.id.look_llErrorPart) as View
                view1.setVisibility(View.VISIBLE)
                val prePage = findViewById(R.id.look_prePage) as View
                prePage.setVisibility(View.GONE)
            }

            override fun shouldOverrideUrlLoading(view: WebView, urlStr: String?): Boolean {
                if (null == urlStr) {
                    throw NullPointerException()
                }

                // The prefix "http" also matches https, so web and ftp links stay inside the
                // WebView.
                if (urlStr.startsWith("http")
                        || urlStr.startsWith("ftp")) {
                    return false
                }
                if (urlStr.startsWith("intent://")) {
                    try {
                        val intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME)

                        // With component and selector cleared, the system resolves the parsed
                        // intent by its action and data rather than by a named target.
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Any other scheme, for example "tel:123", goes to ACTION_VIEW. A missing handler
                // is caught, and true is still returned, so the WebView never loads it itself.
                try {
                    val intent = Intent("android.intent.action.VIEW",
                            Uri.parse(urlStr))
                    intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return true
            }

            override fun onPageFinished(view: WebView?, arg1: String?) {
                super.onPageFinished(view, arg1)
                if (view is MWebView) {
                    view.StopDelay()
                }
                // Each finished load restarts the countdown from zero with the current time, so
                // the report fires only after a page has been finished for the full delay.
                handler.removeCallbacks(run)
                handler.postDelayed(run, time)
                val prePage =findViewById(R.id.look_prePage) as View
                prePage.setVisibility(View.GONE)
                // The close button appears only while there is history to go back through.
                if (view!!.canGoBack()) {
                    val titleBar_close = findViewById(R.id.tv_titleBar_close) as TextView
                    titleBar_close.setVisibility(View.VISIBLE)
                } else {
                    val titleBar_close = findViewById(R.id.tv_titleBar_close) as TextView
                    titleBar_close.setVisibility(View.GONE)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (view is MWebView) {
                    view.ResetDelay()
                }
                // The loading cover is shown through post, so the visibility change runs on a
                // later UI pass.
                if (null != findViewById(R.id.look_prePage)) {
                    val prePage = findViewById(R.id.look_prePage) as View
                    if (prePage.getVisibility() == View.GONE) {
                        (findViewById(R.id.look_prePage) as View).post {
                            val prePage = findViewById(R.id.look_prePage) as View
                            prePage.setVisibility(View.VISIBLE)
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the loading cover and loads startUrl if online, otherwise shows the error panel; the
     * panel's click reloads but does not call getTask.
     */
    private fun initData() {
        (findViewById(R.id.look_prePage) as View).post {
            val prePage = findViewById(R.id.look_prePage) as View
            prePage.setVisibility(View.VISIBLE)
        }
        // 是否联网
        if (NetUtil.isConnected(this)) {
            val view = findViewById(R.id.look_llErrorPart) as View
            view.setVisibility(View.GONE)
            (findViewById(R.id.webView) as MWebView).loadUrl(startUrl)
            getTask()
        } else {
            val prePage = findViewById(R.id.look_prePage) as View
            prePage.setVisibility(View.GONE)
            val view = findViewById(R.id.look_llErrorPart) as View
            view.setVisibility(View.VISIBLE)
        }


        (findViewById(R.id.look_llErrorPart) as View).setOnClickListener { v ->
            if (NetUtil.isConnected(this@LookEarnActivity)){
                (findViewById(R.id.webView) as MWebView).loadUrl(startUrl)
                val view1 = findViewById(R.id.look_llErrorPart) as View
                view1.setVisibility(View.GONE)
            }
        }
    }

    private fun getTask() {
        LookEarn.getTaskRule(id_2!!, AdLookInfoEntity::class.java, object :InterativeCallBack<AdLookInfoEntity>{
            override fun onError(errorMsg: String?) {}

            override fun onCompelete(tClass: AdLookInfoEntity?) {
                // A null reply or null data returns without touching the message line.
                var adLookInfo = tClass ?:return
                var data = adLookInfo.data ?: return
                mAdLookInfo = data

                val tvMessage = findViewById(R.id.tv_message) as TextView
                tvMessage.setVisibility(View.VISIBLE)
                // Status 0 or 1 means in progress and 2 means done; any other value leaves the
                // message visible with its old text.
                when(data.status) {
                    0,1 ->{
                        inHomeReckon=  data.home_reckon

                        val messageInfo = findViewById(R.id.tv_message) as TextView
                        messageInfo.setText(Html.fromHtml("看"+data.looksum+"篇可得"+data.goldnum+"金币,已看<font color='gold'>"+data.looknum+"</font>篇，加油！",null,null))
                        // Only the first in-progress reply reschedules; for example looktime 20
                        // gives time 20000 ms. Later replies from requestRead only update the
                        // text.
                        if(!isInit){
                            handler.removeCallbacks(run)
                            time = 1000L * data.looktime
                            handler.postDelayed(run,time)
                        }
                        isInit = true
                    }
                    2 ->{
                        val messageInfo = findViewById(R.id.tv_message) as TextView
                        messageInfo.setText("任务已完成")
                    }
                }
            }

            override fun onResult(info: String?) {

            }

        })
    }

    val handler = Handler()

    /**
     * Nothing is reported once finishing; the landing page is reported only when inHomeReckon is
     * true, and any other URL always is.
     */
    val run = object : Runnable{
        override fun run() {
            if (isFinishing) {
                return
            } else if (startUrl == (findViewById(R.id.webView) as MWebView).getUrl()) {
                // 第一次进入页面返回时
                if (inHomeReckon) {   //首页可以上报
                    requestRead()
                }
            } else {
                requestRead()
            }
        }
    }

    /**
     * Delay in ms used by onPageFinished; it stays at 15000 until the first in-progress task
     * reply.
     */
    var time: Long = 15000

    private fun requestRead() {
        val url = (findViewById(R.id.webView) as MWebView).getUrl()
        // Keeps only the low 32 bits of the millisecond timestamp, so the value wraps and can be
        // negative.
        var tkg = System.currentTimeMillis().toInt()
        // parseInt throws NumberFormatException if the id is not numeric.
        TaskList.lookEarn(url, tkg, Integer.parseInt(id_2!!), object :IntCallBack{
            override fun onError(errorMsg: String?) {
                // A failed report refreshes progress through getTask.
                getTask()
            }

            override fun onCompelete(nValue: Int) {
                // A positive value is the reward shown in the message and a toast; zero or less
                // refreshes progress instead.
                if (nValue>0){
                    val tvMessage = findViewById(R.id.tv_message) as TextView
                    tvMessage.setText("恭喜,获得"+nValue+"金币奖励")
                    CustomToast(this@LookEarnActivity,nValue.toString()+"金币").show()

                }else{
                    getTask()
                }
            }

            override fun onResult(result: String?) {
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // The pending report is dropped here; nothing reposts it on resume until another page
        // finishes.
        handler.removeCallbacks(run)
    }

    override fun getPageName(): String {
        return "LOOK_EARN_PAGE"
    }

    override fun onReturn(v: View) {
        // The return button steps back in web history first and leaves the page only when there is
        // none.
        if ((findViewById(R.id.webView) as MWebView).canGoBack()) {
            (findViewById(R.id.webView) as MWebView).goBack()
            return
        }
        super.onReturn(v)
    }

    override fun onBackPressed() {
        if ((findViewById(R.id.webView) as MWebView).canGoBack()) {
            (findViewById(R.id.webView) as MWebView).goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending runnable and message so run cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     */
    private fun isInstall(intent: Intent): Boolean {
        return packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size > 0
    }
}
