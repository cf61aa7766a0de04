/*
 * Shows one article in a WebView above a list of related items, and ties the reading to login
 * prompts, reward tasks, ads, sharing, collecting and visit reports. onCreate copies the launch
 * extras into fields and builds the start URL with two extra query parameters. initView then sets
 * up the adapter and the WebView, and initListener hooks up scroll, touch and click handling. The
 * read-progress view starts on scrolling once `config` is set. Its listener and the WebView
 * callbacks receive this activity and call back into the internal methods. A visit record is
 * written under "JINXUAN" in onResume and consumed in onPause. The reward path runs getTask, then
 * doReadTask, then setTask or acceptTask, then doReward, and ends in either a reward video or the
 * egg dialog from getNativeAd.
 */
package com.zenrevo.news.ui.activity.article

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import com.zenrevo.encryptModule.encryptmodule
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.BoolenCallBack
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Launcher.AdConfigEntity
import com.zenrevo.interaction.Main.Main
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.api.util.mqttInfo.PageInfo
import com.zenrevo.interaction.carticle.CArticle
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.interaction.interative.Article.Article
import com.zenrevo.interaction.interative.Article.Read
import com.zenrevo.interaction.interative.BaseInfo.entity.CollectandLikeEntity
import com.zenrevo.news.Constant
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.adapter.AdSpace
import com.zenrevo.news.adapter.ChoiceDetailAdapter
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.ArticleInfo
import com.zenrevo.news.entity.ArticleRequestInfo
import com.zenrevo.news.entity.GetEggEntity
import com.zenrevo.news.entity.ShareToInfo
import com.zenrevo.news.entity.UserTaskEntity
import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.ShareCusActivity
import com.zenrevo.news.ui.activity.user.LoginActivity
import com.zenrevo.news.ui.dialog.FirstReadDialog
import com.zenrevo.news.ui.dialog.FontSettingWindow
import com.zenrevo.news.ui.dialog.ReadTaskDialog
import com.zenrevo.news.ui.dialog.ReadTaskFinishDialog
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.Probability
import com.zenrevo.news.util.UrlConfig
import com.zenrevo.news.wigdet.NSWebView
import com.zenrevo.news.wigdet.readred.CusDragView
import com.zenrevo.news.wigdet.web.JsToAndroid
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.mr.ad.NativeAdListener
import com.mr.ad.ads.NativeAd
import com.mr.ad.ads.RewardAd
import com.mr.ad.guest.util.GuestAdInfo
import com.umeng.commonsdk.utils.UMUtils

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_article.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ReadArticleActivity : BaseActivity() {
    private lateinit var adapter: ChoiceDetailAdapter
    /**
     * Launch URL with the version and channel parameters added; it is also the pageUrl of the
     * visit record saved in onResume.
     */
    var startUrl: String? = null
    /**
     * Stays 0 when the extra is missing; it is passed to CArticle.initCArticle and copied into
     * share_id.
     */
    var articleId = 0
    var fromType: String? = null
    var shareUrl: String? = null
    var selectedUrl: String? = null
    var articleTitle: String? = null
    /**
     * While null, scrolling does not start read progress, collect calls are skipped, and
     * startShare sends an empty ShareToInfo.
     */
    var config: WebInitConfigInfo? = null
    /**
     * Optimistic collect state: collectionArticle flips it before the request and flips it back in
     * onError.
     */
    var isCollected = false
    /**
     * Cleared by setTask; while true, onResume does not call getTask.
     */
    internal var isReward = false
    internal var isError = false
    var isMore = false
    /**
     * Gates dispatchTouchEvent from copying down/up events to cdvReadPro.
     */
    var isStart = false

    /**
     * The extras are read only when a bundle exists; without one, startUrl stays null and the
     * fields keep their defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            // A LinkedHashMap keeps the two parameters in insertion order, with "lbvid" before
            // "lbcid", when passed to UrlConfig.encodeUrl.
            val params: MutableMap<String, String> = LinkedHashMap()
            params["lbvid"] = "3.0.0"
            params["lbcid"] = UMUtils.getChannelByXML(LBApplication.getInstance())
            startUrl = UrlConfig.encodeUrl(bundle.getString(Constant.INTENT_EXTRA_URL), params)
            fromType = bundle.getString(Constant.INTENT_EXTRA_TYPE)
            articleId = bundle.getInt(Constant.INTENT_EXTRA_ID, 0)
            shareUrl = bundle.getString(Constant.INTENT_EXTRA_SHARE_URL)
            selectedUrl = bundle.getString(Constant.INTENT_EXTRA_SELECTED)
            articleTitle = bundle.getString(Constant.INTENT_EXTRA_TITLE)
            // "IsMore" decides in initView whether the title-bar close button is shown.
            isMore = bundle.getBoolean("IsMore")
        }
        initView()
        initListener()
    }

    /**
     * The return button, the back key and TitleCloseClick all post the same "Check" string on the
     * default EventBus.
     */
    override fun onReturn(v: View?) {
        super.onReturn(v)
        EventBus.getDefault().post("Check")
    }

    override fun needShowInsertAd(): Boolean {
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post("Check")
    }

    /**
     * Each resume stores a fresh visit record (start time in seconds) as JSON, replacing any
     * earlier one. onPause then closes and reports it.
     */
    override fun onResume() {
        super.onResume()
        val info = PageInfo()
        info.startTime = System.currentTimeMillis() / 1000
        info.pageName = pageName
        info.pageUrl = startUrl
        info.pageTitle = "精选"
        info.parent = FROM
        SharedPreferencesMgr.saveString("JINXUAN", Gson().toJson(info))
        cdvReadPro.reNew()
        // With no user, the banner becomes a login prompt. doReadTask returns early while the
        // banner is visible, so no task dialog can open in this state.
        if (AppManager.mUserInfo == null) {
            llTaskWorn.setVisibility(View.VISIBLE)
            tvTaskWornMsg.setText("新用户登录，立即领取0.8元现金红包")
            tvTaskDealWith.setText("登录领取")
            tvTaskDealWith.setOnClickListener { v ->
                startActivity(
                    Intent(
                        v.context, LoginActivity::class.java
                    )
                )
                // Hiding the banner after the click lets a later doReadTask open its dialog again.
                llTaskWorn.setVisibility(View.GONE)
            }
        } else {
            if (!isReward) {
                getTask()
            }
        }
    }

    /**
     * Example: resumed at 1000 s and paused at 1060 s, the report carries start 1000 and end 1060.
     * The key is cleared afterwards so the same visit cannot be reported twice.
     */
    override fun onPause() {
        super.onPause()
        val pageJson = SharedPreferencesMgr.getString("JINXUAN", "")
        if (!TextUtils.isEmpty(pageJson)) {
            val info = Gson().fromJson(pageJson, PageInfo::class.java)
            // Gson can return null, for example for the text "null". The report is skipped in that
            // case, but the key is still cleared.
            if (info != null) {
                info.endTime = System.currentTimeMillis() / 1000
                Read.DetailsShow(info, BoolenCallBackImp())
            }
            SharedPreferencesMgr.saveString("JINXUAN", "")
        }
    }

    /**
     * TaskCallback receives this activity, and the task result is handled there.
     */
    internal fun getTask() {
        Main.getTask(
            2,
            1,
            UserTaskEntity::class.java,
            TaskCallback(this@ReadArticleActivity)
        )
    }

    /**
     * Only one prompt shows at a time: the method does nothing while the banner is visible, and
     * both dialog buttons make the banner visible again. A type of 3 sets the dialog's boolean. A
     * taskId of 0 leads to setTask(1); any other id leads to acceptTask.
     */
    internal fun doReadTask(type: Int, taskId: Int, msg: Array<String>) {
        if (llTaskWorn.visibility == View.VISIBLE) {
            return
        }
        val taskDialog = ReadTaskDialog(this@ReadArticleActivity)
        taskDialog.setReadInfo(msg, type == 3, object : ReadTaskDialog.ReadTaskClick {
            override fun closeClick() {
                llTaskWorn.visibility = View.VISIBLE
            }

            override fun readClick() {
                llTaskWorn.visibility = View.VISIBLE
                if (taskId == 0) {
                    setTask(1)
                } else {
                    acceptTask(taskId)
                }
            }
        })
        taskDialog.show()
    }

    internal fun acceptTask(taskId: Int) {
        Main.acceptTask(taskId, UserTaskEntity::class.java, AcceptTaskCallback(this@ReadArticleActivity))
    }


    /**
     * Holds a strong reference to the activity until the request returns. Success moves on to
     * doReward, an error re-queries the task state through getTask, and onResult is ignored.
     */
    private class AcceptTaskCallback(private val activity: ReadArticleActivity) : InterativeCallBack<UserTaskEntity> {

        override fun onCompelete(tClass: UserTaskEntity?) {
            activity.doReward()
        }

        override fun onError(msg: String?) {
            activity.getTask()
        }

        override fun onResult(msg: String?) {

        }
    }

    private fun initListener() {
        rvContentNewArticle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When the list settles, cheShowView reports the newly visible items. The layer
                // type is software while idle and hardware while moving, and it is changed only
                // when it differs, to avoid redundant setLayerType calls.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    cheShowView()
                    if (recyclerView.layerType != View.LAYER_TYPE_SOFTWARE) {
                        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }
                } else {
                    if (recyclerView.layerType != View.LAYER_TYPE_HARDWARE) {
                        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Vertical moves of more than 5 px in either direction start read progress, but
                // only once config is known.
                if (Math.abs(dy) > 5) {
                    if (null != config) {
                        cdvReadPro?.let { it.start(config!!.id) }
                    }
                }
            }
        })
        // Captured by the listener below, so it persists across callbacks; it holds the oldScrollY
        // of the previous event and starts at 10.
        var oldTt = 10
        nsWebView.setOnScrollChangeListener(object : NSWebView.OnScrollChangeListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (config == null) {
                    return
                }
                // Compares this event's scrollY with the previous event's oldScrollY. Example:
                // previous oldScrollY 300 and scrollY now 350 gives 50, which is in 20..100 and
                // starts progress. A jump of 500 or a nudge of 10 is ignored.
                val dValue = Math.abs(scrollY - oldTt)
                oldTt = oldScrollY
                if (dValue in 20..100) {
                    if (null != config) {
                        cdvReadPro?.let { it.start(config!!.id) }
                    }
                }
            }
        })
        cdvReadPro.setReadListener(ReadProgressListener(this@ReadArticleActivity))
        // Sharing requires a logged-in user, because startShare type "2" reads the user's fields;
        // otherwise LoginActivity opens.
        llDoShareNewArticle.setOnClickListener {
            if (AppManager.mUserInfo == null) {
                startActivity(Intent(this@ReadArticleActivity, LoginActivity::class.java))
            } else {
                startShare()
            }
        }
        llCollectionNewArticle.setOnClickListener {
            collectionArticle()
        }
    }

    /**
     * The reward video is used only when the global ad config exists, its control has both `all`
     * and AD_TASK_VIDEO equal to 1, and an AD_TASK_VIDEO list is present. A missing piece or a
     * flag other than 1 falls back to getNativeAd.
     */
    internal fun doReward() {
        if (null != BaseInit.mAdConfig) {
            val config = BaseInit.mAdConfig
            if (null != config) {
                if (null != config.ad_control) {
                    val adControl = config.ad_control
                    if (null != adControl) {
                        if (adControl.all == 1 && adControl.AD_TASK_VIDEO == 1) {
                            if (null == config.ad_config) {
                                getNativeAd()
                                return
                            } else {
                                val adConfig = config.ad_config
                                if (null != adConfig) {
                                    if (null == adConfig.AD_TASK_VIDEO) {
                                        getNativeAd()
                                        return
                                    } else {
                                        val adList = adConfig.AD_TASK_VIDEO
                                        if (null != adList) {
                                            var ad: AdConfigEntity.NorMalAd
                                            // With several ads, their display_ratio values go to
                                            // Probability.checkPro in list order, and the returned
                                            // index selects the ad. With one ad, the first entry
                                            // is used, so the list must not be empty.
                                            if (adList.size > 1) {
                                                val array = IntArray(adList.size)
                                                for (i in array.indices) {
                                                    array[i] = adList[i].display_ratio
                                                }
                                                val index = Probability.checkPro(array)
                                                ad = adList[index]
                                            } else {
                                                ad = adList[0]
                                            }
                                            // The RewardAd is not kept in a field. Its outcome
                                            // arrives through RewardAdCallback, built from the
                                            // same ad config and this activity, and
                                            // AppManager.mUserInfo must be set at this point.
                                            RewardAd(
                                                this@ReadArticleActivity,
                                                ad.adv_definition,
                                                ad.ad_code,
                                                0,
                                                AppManager.mUserInfo.id,
                                                "阅读砸金蛋",
                                                "",
                                                RewardAdCallback(config, this@ReadArticleActivity)
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            getNativeAd()
                            return
                        }
                    }
                } else {
                    getNativeAd()
                    return
                }
            }
        } else {
            getNativeAd()
            return
        }
    }


    /**
     * Sends the egg request (type 1) first, so it goes out even when no native ad is configured. A
     * native ad is built into the same dialog only when AD_TASK_NATIVE control is 1 and its list
     * is non-empty. The first entry is always used, at 300 by 180. It differs from getNativeAd
     * only in its egg callback.
     */
    internal fun getNativeAdFor() {
        val taskDialog = ReadTaskFinishDialog(this)
        Main.doGetEgg(1, GetEggEntity::class.java, GetNativeAdForEggCallback(this, taskDialog))
        if (null != BaseInit.mAdConfig && BaseInit.mAdConfig?.ad_config != null && BaseInit.mAdConfig?.ad_control != null
            && BaseInit.mAdConfig?.ad_control?.AD_TASK_NATIVE == 1
            && BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE != null
            && BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE!!.isNotEmpty()
        ) {
            val ad = BaseInit.mAdConfig!!.ad_config!!.AD_TASK_NATIVE!![0]
            if (ad != null)
                NativeAd(this, ad.adv_definition, ad.ad_code, 300f, 180f, ReadNativeAdListener(taskDialog))
        }
    }

    /**
     * Same flow as getNativeAdFor, but the egg result goes to GetNativeEggCallback, which is
     * reached from every fallback in doReward.
     */
    internal fun getNativeAd() {
        val taskDialog = ReadTaskFinishDialog(this)
        Main.doGetEgg(1, GetEggEntity::class.java, GetNativeEggCallback(this, taskDialog))
        if (null != BaseInit.mAdConfig && BaseInit.mAdConfig?.ad_config != null && BaseInit.mAdConfig?.ad_control != null
            && BaseInit.mAdConfig?.ad_control?.AD_TASK_NATIVE == 1
            && BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE != null
            && BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE!!.isNotEmpty()
        ) {
            val ad = BaseInit.mAdConfig!!.ad_config!!.AD_TASK_NATIVE!![0]
            if (ad != null)
                NativeAd(this, ad.adv_definition, ad.ad_code, 300f, 180f, ReadNativeAdListener(taskDialog))
        }
    }

    /**
     * Clearing isReward lets the next onResume fetch tasks again. Both success and error re-query
     * the task state through getTask.
     */
    internal fun setTask(type: Int) {
        isReward = false
        Main.setTask(type, UserTaskEntity::class.java, object : InterativeCallBack<UserTaskEntity> {
            override fun onCompelete(tClass: UserTaskEntity?) {
                getTask()
            }

            override fun onError(msg: String?) {
                getTask()
            }

            override fun onResult(msg: String?) {

            }
        })
    }

    /**
     * setWeb must run before loadUrl so that the JS bridge and both clients are in place for the
     * first page. When offline, no URL is loaded.
     */
    private fun initView() {
        rvContentNewArticle.setHasFixedSize(true)
        adapter = ChoiceDetailAdapter(this@ReadArticleActivity)
        rvContentNewArticle.adapter = adapter
        // INVISIBLE, unlike GONE, keeps the button's space, so the title layout is the same either
        // way.
        if (isMore) {
            tv_titleBar_close.visibility = View.VISIBLE
            tv_titleBar_close.setOnClickListener(TitleCloseClick)
        } else {
            tv_titleBar_close.visibility = View.INVISIBLE
        }

        setWeb()
        if (NetUtil.isConnected(this)) {
            nsWebView.loadUrl(startUrl)
        }
    }

    /**
     * The bridge is exposed to page scripts under the name "ajapi", and its callbacks reach this
     * activity through WebJsCallback.
     */
    private fun setWeb() {
        val jsToAndroid = JsToAndroid()
        jsToAndroid.setWeb(nsWebView, WebJsCallback(this@ReadArticleActivity))
        nsWebView.addJavascriptInterface(jsToAndroid, "ajapi")
        nsWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The bar hides at 100 and reappears for any lower value, so each new load shows
                // it again. lvLoadShow hides from 80% on and is never shown again here.
                if (newProgress == 100) {
                    //加载完毕
                    arti_pb_progress.visibility = View.GONE
                } else {
                    if (arti_pb_progress.visibility == View.GONE) {
                        arti_pb_progress.visibility = View.VISIBLE
                    }
                    arti_pb_progress.progress = newProgress
                }
                if (newProgress >= 80) {
                    lvLoadShow.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        nsWebView.webViewClient = WebViewClientImpl(this)
    }


    /**
     * The first-read dialog appears while "IsFirstRead" is true, which is the default when unset.
     * Any exception from building or showing it is swallowed, so the related items still load.
     */
    internal fun loadData() {
        try {
            if (SharedPreferencesMgr.getBoolean("IsFirstRead", true)) {
                val dialog = FirstReadDialog(this@ReadArticleActivity)
                dialog.setInfo(FirstReadCloseListener())
                dialog.show()
            }
        } catch (e: Exception) {

        }
        CArticle.initCArticle(articleId, ArticleRequestInfo::class.java, object : InterativeCallBack<ArticleRequestInfo> {
            override fun onCompelete(tClass: ArticleRequestInfo?) {
                // The adapter is updated only for a non-empty cached list, so an empty response
                // keeps the current items.
                if (tClass!!.cache_news_data.isNotEmpty()) {
                    //加载相关数据
                    adapter.updateItem(tClass.cache_news_data)
                }
            }

            override fun onError(msg: String?) {

            }

            override fun onResult(msg: String?) {

            }
        })
    }

    /**
     * Only posts "Check"; it does not finish this activity itself.
     */
    private val TitleCloseClick = View.OnClickListener { EventBus.getDefault().post("Check") }

    /**
     * While isStart is true, down and up events are copied to cdvReadPro before normal dispatch.
     * Every event is still passed to super, so the views keep receiving touches.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (null != ev && isStart) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                cdvReadPro.addDown(ev)
            } else if (ev.action == MotionEvent.ACTION_UP) {
                cdvReadPro.addUp(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Type "1" shares only the config text with an empty URL. Type "2" builds a link carrying
     * encrypted user data. A null config or any other type sends a ShareToInfo with no fields set
     * here. The result returns under request code 10.
     */
    private fun startShare() {
        val info = ShareToInfo()
        if (null != config && null != config!!.type) {
            when (config!!.type) {
                "1" -> {
                    info.title = "分享到微信/朋友圈赚金币"
                    info.share_icon = null
                    info.share_type = "1"
                    info.share_title = config!!.txt
                    info.share_url = ""
                    info.share_des = ""
                    info.share_id = articleId
                    info.share_from = fromType
                }
                "2" -> {
                    info.title = "分享到微信/朋友圈赚金币"
                    info.share_icon = config!!.img
                    info.share_title = config!!.txt
                    info.share_id = articleId
                    // Token and profile fields are JSON-encoded, AES-encoded by encryptmodule,
                    // then URL-encoded so they fit as a query value.
                    val jsonParam = JSONObject()
                    jsonParam.put("token", SharedPreferencesMgr.getString("Token", ""))
                    jsonParam.put("user_id", AppManager.mUserInfo.id)
                    jsonParam.put("nickname", AppManager.mUserInfo.nickname)
                    jsonParam.put("head_image_path", AppManager.mUserInfo.head_image_path)
                    jsonParam.put("invite_code", AppManager.mUserInfo.invite_code)
                    val param = encryptmodule.UrlEncode(encryptmodule.AesEncode(LBApplication.getInstance(), jsonParam.toString()))
                    // When no share URL was passed in, config.qr is used and stored in shareUrl,
                    // so later shares reuse it.
                    if (null == shareUrl || shareUrl!!.isEmpty()) {
                        shareUrl = config!!.qr
                    }

                    // Joins with "&", so shareUrl is expected to contain a query string already.
                    // share_time is in seconds.
                    info.share_url = "$shareUrl&share_time=${System.currentTimeMillis() / 1000}&data=$param"

                    info.webUrl = selectedUrl
                    info.share_des = config!!.des
                    info.share_type = "2"
                    info.share_from = fromType
                }
            }
        }
        val infoStr = Gson().toJson(info)
        val intent = Intent(this, ShareCusActivity::class.java)
        intent.putExtra("ShareTo", infoStr)
        startActivityForResult(intent, 10)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the share screen opens the font window. A chosen position calls
        // the page's setFontSize with Constant.WebJSfontSize[position] and refreshes the list
        // adapter.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            val settingWindow = FontSettingWindow(this@ReadArticleActivity)
            settingWindow.setFontClick(object : FontSettingWindow.OnFontItemClick {
                override fun itemClick(position: Int) {
                    adapter.notifyDataSetChanged()
                    nsWebView.loadUrl("javascript:setFontSize('" + Constant.WebJSfontSize[position] + "')")
                }
            })
            settingWindow.show(layout_context_new)
        }
    }

    /**
     * 收藏文章或取消收藏文章
     */
    private fun collectionArticle() {
        // The button flips at once and is reverted only in onError. With a null config the button
        // still flips, but no request is sent.
        if (isCollected) {
            isCollected = false
            setCollectionBtnStatus(isCollected)
            if (config != null) {
                Article.collectCannelArticleInfo(config!!.id, object : BoolenCallBack {
                    override fun onCompelete(aBoolean: Boolean) {

                    }

                    override fun onError(msg: String?) {
                        isCollected = true
                        setCollectionBtnStatus(isCollected)
                    }

                    override fun onResult(msg: String?) {

                    }
                })
            }
        } else {
            isCollected = true
            setCollectionBtnStatus(isCollected)
            if (config != null) {
                Article.collectArticleInfo(config!!.id, object : BoolenCallBack {
                    override fun onCompelete(aBoolean: Boolean) {

                    }

                    override fun onError(msg: String?) {
                        isCollected = false
                        setCollectionBtnStatus(isCollected)
                    }

                    override fun onResult(msg: String?) {

                    }
                })
            }
        }
    }

    /**
     * 判断文章收藏状态
     */
    internal fun checkArtcleCollectStatus() {
        // Can only switch the state to collected. A collect_status other than 1, an empty response
        // or an error leaves isCollected as it is.
        if (config != null) {
            Article.isCollectArticle(config!!.id, CollectandLikeEntity::class.java, object : InterativeCallBack<CollectandLikeEntity> {
                override fun onCompelete(entity: CollectandLikeEntity?) {
                    if (entity != null) {
                        if (entity.data != null) {
                            if (entity.data!!.collect_status == 1) {
                                isCollected = true
                                setCollectionBtnStatus(isCollected)
                            }
                        }
                    }
                }

                override fun onError(msg: String?) {

                }

                override fun onResult(msg: String?) {

                }
            })
        }
    }

    /**
     * 修改收藏按钮状态
     */
    private fun setCollectionBtnStatus(b: Boolean) {
        if (b) {
            val drawable = resources.getDrawable(R.drawable.icon_collection_gou)
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size before it is attached.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvCollection.setCompoundDrawables(drawable, null, null, null)
                tvCollection.text = "已收藏"
            }
        } else {
            val drawable = resources.getDrawable(R.drawable.icon_conection)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvCollection.setCompoundDrawables(drawable, null, null, null)
                tvCollection.text = "收藏"
            }
        }
    }

    /**
     * Finds the range of items at least half visible. For the first item, invPercent is the share
     * hidden above the top: height 200 and bottom 120 give 80/200 = 0.4, so it counts; top 0 also
     * counts. Otherwise the first completely visible position stays.
     */
    private fun cheShowView() {
        val layoutManager = rvContentNewArticle!!.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val manager = layoutManager as LinearLayoutManager?
            var firstPosition = manager!!.findFirstVisibleItemPosition()
            var lastPosition = manager.findLastVisibleItemPosition()
            val lastPositionAll = manager.findLastCompletelyVisibleItemPosition()
            var firstPositionAll = manager.findFirstCompletelyVisibleItemPosition()
            val firstView = manager.findViewByPosition(firstPosition)
            val lastView = manager.findViewByPosition(lastPosition)
            if (null != firstView && null != lastView) {
                val itemHeight = firstView.height
                val top = firstView.top
                val bottomY = firstView.bottom
                val invV = (itemHeight - bottomY).toFloat()
                val invPercent = invV / itemHeight
                if (top == 0 || invPercent <= 0.5f) {
                    firstPositionAll = firstPosition
                }
                val lastItemHeight = lastView.height
                val lastBottom = lastView.bottom
                val rvMearHe = rvContentNewArticle.measuredHeight
                // This is the share of the last item inside the list. Height 200, bottom 1100 and
                // list height 1000 give 100/200 = 0.5, so it is kept. A bottom of 1150 gives 0.25,
                // and the last completely visible position is used instead.
                val lastPercent = (lastItemHeight - (lastBottom - rvMearHe)).toFloat() / lastItemHeight
                if (!(lastPercent >= 0.5f)) {
                    lastPosition = lastPositionAll
                }
                // Completely-visible lookups return -1 when no item fits fully, so the range is
                // reported only when both ends are 0 or more.
                if (firstPositionAll >= 0 && lastPosition >= 0) {
                    currentShow(firstPositionAll, lastPosition)
                }
            }
        }
    }

    /**
     * An article entity is reported once per adapter item, because isKeep marks it. AdSpace items
     * are reported every time they fall in range. Read.Show is called even with an empty list,
     * which happens when the first position exceeds the last.
     */
    private fun currentShow(fPUVP: Int, lPUVP: Int) {
        val list = ArrayList<com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo>()
        if (fPUVP <= lPUVP) {
            for (i in fPUVP..lPUVP) {
                if (i != 0 || i != 1) {
                    //记录展示时间，点击时间
                    when (val entity = adapter.getItem(i)) {
                        is ArticleInfo -> {
                            val rvinfo: ArticleInfo = entity
                            if (!rvinfo.isKeep) {
                                rvinfo.isKeep = true
                                // Builds the reporting ArticleInfo from the mqttInfo package,
                                // which is distinct from the adapter's entity ArticleInfo of the
                                // same simple name.
                                val info = com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo()
                                info.type = "show"
                                info.id = rvinfo.id.toString()
                                info.title = rvinfo.title
                                info.fromParent = pageName
                                info.showTime = System.currentTimeMillis() / 1000
                                info.clickTime = 0
                                list.add(info)
                            }
                        }
                        is AdSpace -> {
                            show(entity)
                        }
                    }
                }
            }
        }
        Read.Show(list, BoolenCallBackImp())
    }

    /**
     * Reports only when the ad view's tag is a GuestAdInfo, copying its title, platform and code,
     * with advType set to "sdk".
     */
    private fun show(item: AdSpace) {
        if (item.view != null) {
            val tag = item.view!!.getTag()
            if (tag != null && tag is GuestAdInfo) {
                val info = AdvInfo()
                info.advName = tag.title
                info.advPlatform = tag.adv_definition
                info.advType = "sdk"
                info.adv_code = tag.adv_code
                info.fromParent = pageName
                info.showTime = System.currentTimeMillis() / 1000
                ListAd.ShowDe(info, BoolenCallBackImp())
            }
        }
    }

    /**
     * This constant fills pageName in the visit record and fromParent in the article and ad
     * reports.
     */
    override fun getPageName(): String {
        return "ARTICLE_DETAIL_PAGE"
    }
}
