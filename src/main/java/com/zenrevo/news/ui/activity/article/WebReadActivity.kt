/*
 * Shows an article URL in an MWebView and adds reading rewards, a push ad, collect and share
 * actions around it. onCreate reads the intent extras and calls initData, which sets the
 * WebViewClient, load-error and JavaScript callbacks and then starts the load. initListener then
 * wires the buttons. JsCallBack.init delivers a WebInitConfigInfo into config. onPageFinished uses
 * config to show the bottom bar, check the collect state, reset fromType, request a push ad and
 * start the RedEnvelopesView. onResume and onPause record each visit as a PageInfo kept in
 * SharedPreferences and call onPageResume/onPagePause in the page. Touches seen by
 * dispatchTouchEvent keep the reward view going while the user scrolls.
 */
package com.zenrevo.news.ui.activity.article

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenrevo.encryptModule.encryptmodule
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.BoolenCallBack
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.api.util.mqttInfo.PageInfo
import com.zenrevo.interaction.interative.Article.Article
import com.zenrevo.interaction.interative.Article.Read
import com.zenrevo.interaction.interative.AdList.PushAd
import com.zenrevo.interaction.interative.BaseInfo.entity.CollectandLikeEntity
import com.zenrevo.news.Constant
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.ShareToInfo
import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.entity.WebShareInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.ShareCusActivity
import com.zenrevo.news.ui.activity.user.LoginActivity
import com.zenrevo.news.ui.dialog.FontSettingWindow
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.Probability
import com.zenrevo.news.util.UrlConfig
import com.zenrevo.news.util.adsh.AdClickUtil
import com.zenrevo.news.wigdet.readred.RedEnvelopesView
import com.zenrevo.news.wigdet.web.JsCallBack
import com.zenrevo.news.wigdet.web.LoadUrlErrorCallBack
import com.zenrevo.news.wigdet.web.MWebView
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.mr.ad.AdListener
import com.mr.ad.ads.ThirdPushAd
import com.umeng.commonsdk.utils.UMUtils

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class WebReadActivity : BaseActivity() {


    /**
     * Comes from INTENT_EXTRA_SELECTED and is only used as webUrl in the "JinXuan" branch of
     * startShare.
     */
    var selectedUrl: String? = null

    /**
     * The intent URL with lbvid and lbcid added by UrlConfig.encodeUrl. It is loaded first and
     * loaded again by refresh and by a tap on the error panel, not the page currently shown.
     */
    var startUrl: String? = null
    /**
     * Starts as the intent extra, and onPageFinished overwrites it once config is known. It picks
     * the page title, the login requirement before sharing, the share URL style and share_from.
     */
    var fromType: String? = null
    /**
     * Local collect state, changed optimistically. It becomes true when the server reports
     * collect_status 1, flips at once on a tap, and flips back in the request's onError.
     */
    var isCollected: Boolean = false
    /**
     * Starts from INTENT_EXTRA_ID (0 if absent) and is replaced by config.id when that parses as
     * an Int. It is sent as share_id.
     */
    var articleId: Int = 0
    /**
     * True from the moment onPageFinished starts the reward view until the next in-page
     * navigation. While true, dispatchTouchEvent forwards touches to the reward view.
     */
    var isStart: Boolean = false
    /**
     * Base of the "JinXuan" share link. When null or empty, startShare fills it from config.qr,
     * and that value is then kept for later shares.
     */
    var shareUrl: String? = null

    /**
     * Null until JsCallBack.init runs. While null, the reward, collect and most share fields do
     * nothing.
     */
    var config: WebInitConfigInfo? = null
    /**
     * WebView scrollY at the last reward restart in dispatchTouchEvent.
     */
    var oldScrollY: Int = 0
    /**
     * Set by an SSL error or a load error and cleared on page start or a retry tap. While true,
     * onPageFinished shows no bottom bar, ad or reward view.
     */
    var isError: Boolean = false
    /**
     * onPageFinished may change fromType between resume and pause. Keeping the key here lets
     * onPause find the record that onResume actually wrote.
     */
    private var pageKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webread)
        // LinkedHashMap keeps lbvid ahead of lbcid when the map is iterated.
        val mMap = LinkedHashMap<String, String>()
        mMap.put("lbvid", "3.0.0")
        mMap.put("lbcid", UMUtils.getChannelByXML(LBApplication.getInstance()))
        val bName = intent.getStringExtra(Constant.INTENT_EXTRA_URL)
        startUrl = UrlConfig.encodeUrl(bName,mMap)
        fromType = intent.getStringExtra(Constant.INTENT_EXTRA_TYPE)
        articleId = intent.getIntExtra(Constant.INTENT_EXTRA_ID, 0)
        shareUrl = intent.getStringExtra(Constant.INTENT_EXTRA_SHARE_URL)
        selectedUrl = intent.getStringExtra(Constant.INTENT_EXTRA_SELECTED)
        // Both steps find views by id, so they must run after setContentView.
        initData()
        initListener()
    }


    override fun onResume() {
        super.onResume()
        val mInfo = PageInfo()
        mInfo.startTime = System.currentTimeMillis() / 1000
        mInfo.pageName = getPageName()
        mInfo.pageUrl = startUrl
        // The String? equals extension treats a null fromType as no match, so a missing extra
        // gives the third title.
        if (fromType.equals("JinXuan")){
            mInfo.pageTitle = "精选"
        }else if (fromType.equals("KanDian")){
            mInfo.pageTitle = "看点"
        }else{
            mInfo.pageTitle = "文章"
        }
        mInfo.parent = FROM
        // The page record is stored as JSON under the fromType key held at resume, with its start
        // time in seconds. onPause reads it back under the same key, adds endTime, reports it and
        // clears it.
        pageKey = fromType
        SharedPreferencesMgr.saveString(pageKey,Gson().toJson(mInfo))
        var mWeb = findViewById<MWebView>(R.id.webView)
        if (mWeb != null) {
            // The javascript: URL calls a function defined by the loaded page, so it only affects
            // pages that define onPageResume.
            mWeb.loadUrl("javascript:onPageResume()")
        }
    }

    override fun onPause() {
        super.onPause()
        // An empty value means there is no open record, for example when onResume saved nothing
        // under this key. In that case nothing is reported.
        val strInfo = SharedPreferencesMgr.getString(pageKey,"")
        if (!TextUtils.isEmpty(strInfo)){
            val mInfo = Gson().fromJson(strInfo,PageInfo::class.java)
            if (mInfo!=null){
                // Example: saved at resume with startTime 1000 and paused 45 s later, the report
                // carries startTime 1000 and endTime 1045, both in seconds.
                mInfo.endTime = System.currentTimeMillis() / 1000
                Read.DetailsShow(mInfo, BoolenCallBackImp())
            }
            // Clearing the record keeps a second pause without a new resume from reporting the
            // same visit twice.
            SharedPreferencesMgr.saveString(pageKey,"")
        }
        var mWeb = findViewById<MWebView>(R.id.webView)
        if (mWeb != null) {
            mWeb.loadUrl("javascript:onPagePause()")
        }
    }

    private fun initData() {
        var llBottomPart = findViewById<LinearLayout>(R.id.llBottomPart)
        // The bottom bar stays hidden until onPageFinished finds config.isShow set and no error.
        llBottomPart.visibility = View.GONE
        // Deferred with post, so the loading view is shown on a later pass of the main looper,
        // after this setup returns.
        findViewById<View>(R.id.prePage).post(object : Runnable {
            override fun run() {
                var mPre = findViewById<View>(R.id.prePage)
                mPre.visibility = View.VISIBLE
            }
        })
        findViewById<MWebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // cancel() drops the load instead of proceeding past the certificate error. The
                // error panel replaces the loading view, and isError keeps onPageFinished from
                // showing the bar, ad or reward.
                handler?.cancel()
                var errorPart = findViewById<View>(R.id.llErrorPart)
                errorPart.visibility = View.VISIBLE
                var mPre = findViewById<View>(R.id.prePage)
                mPre.visibility = View.GONE
                isError = true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The reward view and bottom bar belong to the page being left, so they are
                // stopped and hidden before any navigation.
                if (isStart) {
                    isStart = false
                    findViewById<RedEnvelopesView>(R.id.redLayout).stop()
                    var mRedV = findViewById<RedEnvelopesView>(R.id.redLayout)
                    mRedV.visibility = View.GONE
                    var llBottomPart = findViewById<LinearLayout>(R.id.llBottomPart)
                    llBottomPart.visibility = View.GONE
                }
                // Anything starting with "http" (http and https) loads in this same WebView.
                // Returning true below stops the WebView from also loading it by itself.
                if (url!!.startsWith("http")) {
                    var mWeb = findViewById<MWebView>(R.id.webView)
                    mWeb.loadUrl(url)
                } else {

                    if (url.startsWith("intent://")) {
                        try {
                            var intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // Clearing the component and selector leaves only the intent's action,
                            // data and category, so it cannot target a named activity directly. If
                            // parsing or launch throws, control falls through to the ACTION_VIEW
                            // attempt.
                            intent.setComponent(null)
                            intent.selector = null
                            startActivity(intent)
                            return true

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    try {
                        // Other schemes, for example "mailto:a@b", are handed to any app that
                        // views that URI. If no app matches, the exception is caught and the link
                        // is ignored.
                        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                var mProgress = view as? MWebView
                mProgress?.ResetDelay()
                isError = false
                var mPre = findViewById<View>(R.id.prePage)
                // The loading view is shown again only if it was hidden, for example after the
                // previous page finished.
                if (mPre.visibility == View.GONE) {
                    findViewById<View>(R.id.prePage).post(object : Runnable {
                        override fun run() {
                            var mPre = findViewById<View>(R.id.prePage)
                            mPre.visibility = View.VISIBLE
                        }
                    })
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                var mPre = findViewById<View>(R.id.prePage)
                mPre.visibility = View.GONE
                var mProgress = view as? MWebView
                mProgress?.StopDelay()
                // The font size is read from the TYPEFACE preference (default 0) as an index into
                // Constant.WebJSfontSize and applied through the page's setFontSize function.
                view!!.loadUrl("javascript:setFontSize('" + Constant.WebJSfontSize[SharedPreferencesMgr.getInt("TYPEFACE", 0)] + "')")

                runOnUiThread(object : Runnable {
                    override fun run() {
                        // If config has not arrived before the page finishes, the bottom bar,
                        // collect check, fromType update, push ad and reward are all skipped for
                        // this page.
                        config?.let {
                            if (it.isShow) {
                                checkArtcleCollectStatus()
                                if (!isError) {
                                    var llBottomPart = findViewById<LinearLayout>(R.id.llBottomPart)
                                    llBottomPart.visibility = View.VISIBLE
                                }
                            }
                            // isLook 1 gives "JinXuan" and any other value gives "KanDian". From
                            // here on, this value drives sharing and the next onResume title.
                            if (it.isLook == 1) {
                                fromType = "JinXuan"
                            } else {
                                fromType = "KanDian"
                            }
                            if (!isError) {

                                requestPushAd()
                                var mRed = findViewById<RedEnvelopesView>(R.id.redLayout)
                                mRed.visibility = View.VISIBLE
                                // isStart is set before start() so that touches and the next
                                // navigation can reach the running reward view.
                                isStart = true
                                findViewById<RedEnvelopesView>(R.id.redLayout).start(it.id)
                            }
                        }

                    }
                })

            }
        })
        findViewById<MWebView>(R.id.webView).setLoadUrlErrorCallBack(object : LoadUrlErrorCallBack {
            override fun onLoadUrlError() {
                // A true "isFinish" preference suppresses the error panel, so the current view is
                // left as it is.
                if (!SharedPreferencesMgr.getBoolean("isFinish", false)) {

                    isError = true
                    var errorPart = findViewById<View>(R.id.llErrorPart)
                    errorPart.visibility = View.VISIBLE
                    var mPre = findViewById<View>(R.id.prePage)
                    mPre.visibility = View.GONE
                }
            }

        })

        findViewById<MWebView>(R.id.webView).setJsCallBack(object : JsCallBack {
            override fun setTitle(title: String?) {

            }

            override fun jsError(b: Boolean?) {

            }

            override fun refresh() {
                // Reloads the starting URL, not the page currently shown.
                findViewById<MWebView>(R.id.webView).loadUrl(startUrl)
            }

            override fun init(webInitConfigInfo: WebInitConfigInfo?) {
                // The values are written inside a UI-thread runnable, where the other readers of
                // config and articleId run.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        config = webInitConfigInfo
                        // Example: id "42" sets articleId to 42. A null id or "abc" leaves the
                        // value taken from the intent.
                        webInitConfigInfo?.id?.toIntOrNull()?.let { articleId = it }
                    }
                })
            }

            override fun share(webShareInfo: WebShareInfo?) {


                var intent = Intent(this@WebReadActivity, ShareCusActivity::class.java)
                val sto = ShareToInfo()
                // Type "1" shares only text, "2" a link with image and description, and "3" only
                // an image. Any other type leaves sto at its defaults but still opens the share
                // screen.
                when (webShareInfo!!.type) {
                    "1" -> {
                        sto.title = "分享到微信/朋友圈赚金币"
                        sto.share_icon = null
                        sto.share_type = "1"
                        sto.share_title = webShareInfo.txt
                        sto.share_url = ""
                        sto.share_des = ""
                        sto.share_from = ""
                    }
                    "2" -> {
                        sto.title = "分享到微信/朋友圈赚金币"
                        sto.share_icon = webShareInfo.img
                        sto.share_title = webShareInfo.txt
                        sto.share_url = webShareInfo.url
                        sto.share_des = webShareInfo.des
                        sto.share_type = "2"
                        sto.share_from = ""

                    }
                    "3" -> {
                        sto.title = "分享到微信/朋友圈赚金币"
                        sto.share_icon = webShareInfo.img
                        sto.share_title = ""
                        sto.share_url = ""
                        sto.share_des = ""
                        sto.share_type = "3"
                        sto.share_from = ""
                    }
                }
                intent.putExtra("ShareTo", Gson().toJson(sto))
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // Request code 10 is shared with startShare, so onActivityResult handles both the
                // same way.
                startActivityForResult(intent, 10)

            }

        })
        // With no network the page is not loaded and the error panel is shown. A later tap on that
        // panel retries the load.
        if (NetUtil.isConnected(this)) {
            findViewById<MWebView>(R.id.webView).loadUrl(startUrl)
            var errorPart = findViewById<View>(R.id.llErrorPart)
            errorPart.visibility = View.GONE
        } else {
            var errorPart = findViewById<View>(R.id.llErrorPart)
            errorPart.visibility = View.VISIBLE
            var mPre = findViewById<View>(R.id.prePage)
            mPre.visibility = View.GONE
        }
        // Uses the fromType from the intent only. tvWorn is not updated when onPageFinished
        // changes fromType.
        if (fromType.equals("JinXuan")) {
            var tvWorn = findViewById<TextView>(R.id.tvWorn)
            tvWorn.visibility = View.VISIBLE
        } else {
            var tvWorn = findViewById<TextView>(R.id.tvWorn)
            tvWorn.visibility = View.GONE
        }
        findViewById<RedEnvelopesView>(R.id.redLayout).setReadListener(object : RedEnvelopesView.ReadListener {

            override fun showNorRead() {
            }

            override fun showDoubleRead() {
            }

            // showOther and showDouble hide and stop the reward view but leave isStart true, so
            // touches still reach it and scrolling can call start again.
            override fun showOther(coins: Int) {
                var mRed = findViewById<RedEnvelopesView>(R.id.redLayout)
                mRed.visibility = View.GONE
                findViewById<RedEnvelopesView>(R.id.redLayout).stop()

            }

            override fun showDouble(doubleId: Int, str: String) {
                var mRed = findViewById<RedEnvelopesView>(R.id.redLayout)
                mRed.visibility = View.GONE
                findViewById<RedEnvelopesView>(R.id.redLayout).stop()

            }
        })

    }

    fun showPushAd(platForm: String, placeCode: String) {
        // The method runs from a runnable posted 3 s earlier, so the activity may already be
        // closing.
        if (isFinishing) {
            return
        }

        // A "GS" platform always shows. Any other platform shows only while the IsShowAd
        // preference is true, which is the default. The close button and container are hidden
        // until the new ad loads.
        if (platForm.equals("GS")||SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
            var mClose = findViewById<ImageView>(R.id.iv_closeAdr)
            mClose.visibility = View.GONE
            var part = findViewById<LinearLayout>(R.id.ll_PushPart)
            part.visibility = View.GONE
            ThirdPushAd(this@WebReadActivity, platForm, placeCode, object : AdListener {
                override fun onADShow(mCustomId: String?) {
                    val mAd = AdvInfo()
                    // The custom id is split on "-" as platform, name, code. Example:
                    // "AB-banner-123" gives platform AB, name banner and code 123.
                    val s = mCustomId!!.split("-")
                    mAd!!.advName = s[1]
                    mAd!!.advPlatform = s[0]
                    mAd!!.advType = "sdk"
                    mAd!!.adv_code = s[2]
                    mAd!!.fromParent = getPageName()
                    mAd!!.showTime = System.currentTimeMillis() / 1000
                    PushAd.Show(mAd, BoolenCallBackImp())
                }

                override fun onADClick(msgCode: String?) {
                    val mAd = AdvInfo()
                    val s = msgCode!!.split("-")
                    mAd!!.advName = s[1]
                    mAd!!.advPlatform = s[0]
                    mAd!!.advType = "sdk"
                    // Click codes take the last segment. So "AB-banner-x-123" reports code 123
                    // here, while onADShow would use "x".
                    mAd!!.adv_code = s[s.size - 1]
                    mAd!!.fromParent = getPageName()
                    mAd!!.clickTime = System.currentTimeMillis() / 1000
                    PushAd.Click(mAd, BoolenCallBackImp())
                    AdClickUtil.click("AD_PUSH", s[0], s[1], System.currentTimeMillis())
                }

                override fun onADLoad(view: View?) {
                    if (view != null) {
                        var part = findViewById<LinearLayout>(R.id.ll_PushPart)
                        part.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_PushPart).addView(view)
                        // Slides the container from one of its own heights below into place over
                        // 500 ms. The close button appears only when the animation ends.
                        var mAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f)
                        mAnimation.setDuration(500)
                        findViewById<LinearLayout>(R.id.ll_PushPart).startAnimation(mAnimation)
                        mAnimation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation?) {
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                var mClose = findViewById<ImageView>(R.id.iv_closeAdr)
                                mClose.visibility = View.VISIBLE

                            }

                            override fun onAnimationStart(animation: Animation?) {
                            }

                        })
                        // For "SG" the show report is built here from placeCode with a fixed name.
                        if (platForm.equals("SG")) {
                            val mAdInfo = AdvInfo()
                            mAdInfo.advName = "未知"
                            mAdInfo.advPlatform = "SG"
                            mAdInfo.adv_code = placeCode
                            mAdInfo.advType = "sdk"
                            mAdInfo.fromParent = getPageName()
                            mAdInfo.showTime = System.currentTimeMillis() / 1000
                            PushAd.Show(mAdInfo, BoolenCallBackImp())

                        }
                    }

                }

                override fun onNoAD(error: String?) {

                }

            })
        }
    }


    fun requestPushAd() {
        // A push ad is requested only when config exists with ad_control.all and AD_PUSH both 1
        // and a non-null AD_PUSH list.
        BaseInit.mAdConfig?.let {

            val control = it.ad_control
            if (control != null && control.all == 1 && control.AD_PUSH == 1) {
                it.ad_config?.let {
                    it.AD_PUSH?.let {
                        if (it.size == 1) {
                            // guest_status 1 selects platform "GS"; otherwise the entry's
                            // adv_definition is used.
                            val platForm: String? = if (it[0]?.guest_status == 1) {
                                "GS"
                            } else {
                                it[0]?.adv_definition
                            }
                            // The Handler is created on the calling thread's looper, the UI thread
                            // when reached from onPageFinished. showPushAd runs 3000 ms later.
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    showPushAd(platForm!!, it[0]?.ad_code!!)
                                }
                            }, 3000)
                        } else {
                            // With several entries, their display_ratio values are passed to
                            // Probability.checkPro, and the returned index selects the entry.
                            val rts = IntArray(it.size)
                            it.forEachIndexed { index, aDLIST ->
                                rts[index] = aDLIST.display_ratio
                            }
                            val type = Probability.checkPro(rts)
                            val platForm: String? = if ( it[type]?.guest_status == 1) {
                                "GS"
                            } else {
                                it[type ]?.adv_definition
                            }
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                   showPushAd(platForm!!, it[type]?.ad_code!!)
                                }
                            }, 3000)
                        }

                    }
                }
            }

        }

    }

    fun checkArtcleCollectStatus() {
        config?.let {
            Article.isCollectArticle(it.id, CollectandLikeEntity::class.java, object : InterativeCallBack<CollectandLikeEntity> {
                override fun onError(message: String?) {
                }

                override fun onCompelete(entity: CollectandLikeEntity?) {
                    entity?.let {
                        if (it.data != null) {
                            it.data?.collect_status?.let {

                                // Only status 1 changes anything. Any other status leaves
                                // isCollected and the button as they were.
                                if (it == 1) {
                                    isCollected = true
                                    setCollectionBtnStatus(isCollected)
                                }
                            }
                        }
                    }
                }

                override fun onResult(code: String?) {
                }

            })
        }
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.llDoShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A "JinXuan" share needs a logged-in user, because startShare reads
                // AppManager.mUserInfo fields for it. Without one, LoginActivity opens instead.
                if (fromType.equals("JinXuan")) {
                    if (AppManager.mUserInfo == null) {
                        startActivity(Intent(this@WebReadActivity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    } else {
                        startShare()
                    }
                } else {
                    startShare()
                }

            }
        })
        findViewById<LinearLayout>(R.id.llCollection).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                collectionArticle()
            }
        })
        findViewById<ImageView>(R.id.iv_closeAdr).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var mClose = findViewById<ImageView>(R.id.iv_closeAdr)
                mClose.visibility = View.GONE
                var part = findViewById<LinearLayout>(R.id.ll_PushPart)
                part.visibility = View.GONE
            }
        })
        findViewById<View>(R.id.llErrorPart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Offline taps do nothing, and the error panel stays visible.
                if (NetUtil.isConnected(this@WebReadActivity)) {
                    isError = false
                    findViewById<MWebView>(R.id.webView).loadUrl(startUrl)
                    var errorPart = findViewById<View>(R.id.llErrorPart)
                    errorPart.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Sets tvCollection's left drawable and label to the collected or the uncollected look.
     */
    private fun setCollectionBtnStatus(isCol: Boolean) {
        if (isCol) {
            var drawable = resources.getDrawable(R.drawable.icon_collection_gou)
            /// 这一步必须要做,否则不会显示.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                findViewById<TextView>(R.id.tvCollection).setCompoundDrawables(drawable, null, null, null);
                findViewById<TextView>(R.id.tvCollection).text = "已收藏";
            }
        } else {
            var drawable = resources.getDrawable(R.drawable.icon_conection)
            /// 这一步必须要做,否则不会显示.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                findViewById<TextView>(R.id.tvCollection).setCompoundDrawables(drawable, null, null, null);
                findViewById<TextView>(R.id.tvCollection).text = "收藏";
            }
        }
    }


    private fun collectionArticle() {
        // The button flips before the request is sent, and only onError flips it back. With config
        // null the button flips but no request is made.
        if (isCollected) {
            isCollected = false
            setCollectionBtnStatus(isCollected)
            config?.let {
                Article.collectCannelArticleInfo(it.id, object : BoolenCallBack {

                    override fun onCompelete(isSucc: Boolean) {
                    }

                    override fun onResult(code: String?) {
                    }

                    override fun onError(message: String?) {
                        isCollected = true
                        setCollectionBtnStatus(isCollected)
                    }
                })
            }

        } else {
            isCollected = true
            setCollectionBtnStatus(isCollected)
            config?.let {
                Article.collectArticleInfo(it.id, object : BoolenCallBack {
                    
                    override fun onCompelete(isSucc: Boolean) {
                    }

                    override fun onResult(code: String?) {
                    }

                    override fun onError(message: String?) {
                        isCollected = false
                        setCollectionBtnStatus(isCollected)
                    }
                })
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The event is always passed on to super, so the WebView still gets every touch.
        ev?.let {
            if (isStart) {
                if (it.action == MotionEvent.ACTION_DOWN) {
                    findViewById<RedEnvelopesView>(R.id.redLayout).addDown(it)
                } else if (it.action == MotionEvent.ACTION_UP) {
                    findViewById<RedEnvelopesView>(R.id.redLayout).addUp(it)
                }
                // The reward restarts after a scroll of at least 30 px. Example: oldScrollY 0 and
                // scrollY 45 restart it and store 45; a later scrollY of 60 differs by 15 and does
                // not.
                if (Math.abs(findViewById<MWebView>(R.id.webView).scrollY - oldScrollY) >= 30) {
                    oldScrollY = findViewById<MWebView>(R.id.webView).scrollY
                    findViewById<RedEnvelopesView>(R.id.redLayout).start(config!!.id)
                }
            }

        }


        return super.dispatchTouchEvent(ev)
    }


    private fun startShare() {
        var sto = ShareToInfo()
        // A null config or a type other than "1" or "2" matches no branch, and a default
        // ShareToInfo is sent.
        when (config?.type) {
            "1" -> {
                sto.title = "分享到微信/朋友圈赚金币"
                sto.share_icon = null
                sto.share_type = "1"
                sto.share_title = config!!.txt
                sto.share_url = ""
                sto.share_des = ""
                sto.share_id = articleId
                sto.share_from = fromType
            }
            "2" -> {
                sto.title = "分享到微信/朋友圈赚金币"
                sto.share_icon = config!!.img
                sto.share_title = config!!.txt
                sto.share_id = articleId
                // Non-"JinXuan" shares use config.qr as is.
                if (!fromType.equals("JinXuan")) {
                    sto.share_url = config!!.qr
                } else {
                    var json = JSONObject()
                    json.put("token", SharedPreferencesMgr.getString("Token", ""))
                    json.put("user_id", AppManager.mUserInfo.id)
                    json.put("nickname", AppManager.mUserInfo.nickname)
                    json.put("head_image_path", AppManager.mUserInfo.head_image_path)
                    json.put("invite_code",AppManager.mUserInfo.invite_code)
                    // The token and user fields are AES-encoded by encryptmodule and then
                    // URL-encoded, so they fit in a query parameter.
                    val data = encryptmodule.UrlEncode(encryptmodule.AesEncode(LBApplication.getInstance(), json.toString()))
                    if (shareUrl.isNullOrEmpty()) {
                        shareUrl = config!!.qr
                    }
                    sto.share_url = shareUrl +
                            "&share_time=" + System.currentTimeMillis() / 1000 +
                            "&data=" + data
                    sto.webUrl = selectedUrl
                }

                sto.share_des = config!!.des
                sto.share_type = "2"
                sto.share_from = fromType
            }
        }

        var json = Gson().toJson(sto)
        var intent = Intent(this, ShareCusActivity::class.java)
        intent.putExtra("ShareTo", json)
        startActivityForResult(intent, 10)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from the share screen (request 10) opens the font window anchored on
        // layout_context.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                val mFont = FontSettingWindow(this@WebReadActivity)
                mFont.setFontClick(object : FontSettingWindow.OnFontItemClick {
                    override fun itemClick(index: Int) {
                        // The chosen index is applied to the page through setFontSize and
                        // announced with the EventBus string event "FontChange".
                        findViewById<MWebView>(R.id.webView).loadUrl("javascript:setFontSize('" + Constant.WebJSfontSize[index] + "')")
                        EventBus.getDefault().post("FontChange")
                    }

                })
                mFont.show(findViewById<LinearLayout>(R.id.layout_context))
            }
        }

    }

    /**
     * Returns true when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     */
    private fun isInstall(intent: Intent): Boolean {
        var packageManager = getPackageManager();
        // 通过PackageManager查询所有符合该intent的Activity的信息,参数二为查询的标志位
        var activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size > 0) {
            return true
        }
        return false
    }

    /**
     * Fixed name used as the PageInfo pageName and as fromParent in ad reports.
     */
    override fun getPageName(): String {
       return "ARTICLE_DETAIL_PAGE"
    }
}
