/*
 * Hosts an article page that shows the story in a web view above a list of related items, and ties
 * reading to rewards, tracking and sharing. onCreate reads the launch extras, builds the page URL,
 * wires the web view and list, and loads the URL. onResume and onPause bracket each visit with a
 * page record kept in shared preferences. Reading-task calls run in order: getTask, then
 * doReadTask, then acceptTask or setTask, and finally doReward or getNativeAd. The shared fields
 * config, isCollected, isStart, isReward and isCanDoTask carry state between these callbacks and
 * the listeners set up in initListener.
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
import com.zenrevo.news.adapter.SpotDetailAdapter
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
import com.zenrevo.news.wigdet.web.JsToAndroid
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.mr.ad.ads.NativeAd
import com.mr.ad.ads.RewardAd
import com.mr.ad.guest.util.GuestAdInfo
import com.umeng.commonsdk.utils.UMUtils

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_article.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ReadSpotArticleActivity : BaseActivity() {

    /**
     * Built in onCreate from the URL extra with the version and channel parameters added by
     * UrlConfig.encodeUrl; it is also the page URL in the visit record.
     */
    var startUrl: String? = null//地址
    var fromType: String? = null//类型
    var articleId = 0//ID
    var shareUrl: String? = null//分享路径

    /**
     * Created in initView before any listener or loadData can touch it, so it must not be read
     * before onCreate has finished.
     */
    private lateinit var adapter: SpotDetailAdapter

    /**
     * Touches are passed to cdvReadPro only while this is true; see dispatchTouchEvent.
     */
    var isStart = false//是否开始阅读
    var selectedUrl: String? = null
    var articleTitle: String? = null

    /**
     * Stays null until it is assigned; while it is null, collection requests, the share branches
     * and reading-progress starts are all skipped.
     */
    var config : WebInitConfigInfo? = null//配置
    /**
     * Drives the collect button text and icon; it is changed before the server replies and set
     * back if the request fails.
     */
    var isCollected = false//是否收藏

    /**
     * Read from the "IsMore" extra, which is false when absent; when true initView shows a close
     * button that finishes the activity.
     */
    var isMore: Boolean = false

    internal var isError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        // Extras may be missing, in which case every field keeps its default and startUrl stays
        // null.
        intent.extras?.let {
            val dataCompany = mutableMapOf<String,String>()
            dataCompany["lbvid"] = "3.0.0"
            dataCompany["lbcid"] = UMUtils.getChannelByXML(LBApplication.getInstance())
            startUrl = UrlConfig.encodeUrl(it.getString(Constant.INTENT_EXTRA_URL), dataCompany)
            fromType = it.getString(Constant.INTENT_EXTRA_TYPE)
            articleId = it.getInt(Constant.INTENT_EXTRA_ID, 0)
            shareUrl = it.getString(Constant.INTENT_EXTRA_SHARE_URL)
            selectedUrl = it.getString(Constant.INTENT_EXTRA_SELECTED)
            articleTitle = it.getString(Constant.INTENT_EXTRA_TITLE)
            isMore = it.getBoolean("IsMore")
        }
        initView()
        initListener()
    }

    /**
     * Both exit paths post the same "Check" event so that subscribers can refresh whichever way
     * the user leaves.
     */
    override fun onReturn(v: View?) {
        super.onReturn(v)
        EventBus.getDefault().post("Check")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post("Check")
    }

    /**
     * Opens a visit record with the start time in whole seconds and stores it as JSON under
     * "KANDIAN"; onPause closes and sends it, so the two calls must stay paired.
     */
    override fun onResume() {
        super.onResume()
        val info = PageInfo()
        info.startTime = System.currentTimeMillis() / 1000
        info.pageName = getPageName()
        info.pageUrl = startUrl
        info.pageTitle = "看点"
        info.parent = FROM
        SharedPreferencesMgr.saveString("KANDIAN", Gson().toJson(info))

        // Resets the reading-progress view on every return to the page.
        cdvReadPro.reNew()

        // Logged-in users get the task list unless a reward is already pending or tasks are
        // switched off; guests see a banner whose button opens login and hides the banner.
        if (AppManager.mUserInfo != null) {
            if (!isReward && isCanDoTask) {
                getTask()
            }
        } else {
            llTaskWorn.visibility = View.VISIBLE
            tvTaskWornMsg.text = "新用户登录，立即领取0.8元现金红包"
            tvTaskDealWith.text = "登录领取"

            tvTaskDealWith.setOnClickListener {
                startActivity(Intent(it.context, LoginActivity::class.java))
                llTaskWorn.visibility = View.GONE
            }
        }
    }

    /**
     * Closes the record saved in onResume: it adds the end time, sends the visit through
     * Read.DetailsShow, then clears the key so that a later pause without a resume sends nothing.
     */
    override fun onPause() {
        super.onPause()
        val str = SharedPreferencesMgr.getString("KANDIAN", "")
        if (!TextUtils.isEmpty(str)) {
            val info = Gson().fromJson(str, PageInfo::class.java)
            info?.let {
                it.endTime = System.currentTimeMillis() / 1000
                Read.DetailsShow(info, BoolenCallBackImp())
            }
            SharedPreferencesMgr.saveString("KANDIAN", "")
        }
    }

    /**
     * Together with isReward, decides whether onResume asks for tasks again.
     */
    internal var isCanDoTask: Boolean = true

    /**
     * 获取任务
     */
    internal fun getTask() {
        // Asks for the task list with the fixed arguments 2 and 1; ReadSpotTaskCallback gets a
        // reference to this activity.
        Main.getTask(2, 1, UserTaskEntity::class.java, ReadSpotTaskCallback(this))
    }

    internal var isReward = false
    /**
     * Shows the reading-task dialog only while the task banner is hidden. Either button shows the
     * banner, so a second call after that returns at once. A taskId of 0 starts a new task through
     * setTask(1); any other id accepts that task. A type of 3 is passed to the dialog as its flag.
     */
    internal fun doReadTask(type: Int, taskId: Int, msg: Array<String>) {
        if (llTaskWorn.visibility == View.VISIBLE) {
            return
        }
        val dialog = ReadTaskDialog(this)
        dialog.setReadInfo(msg, type == 3, object : ReadTaskDialog.ReadTaskClick {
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
        dialog.show()
    }

    /**
     * 接收任务
     */
    internal fun acceptTask(taskId: Int) {
        // The reply goes to AcceptTaskCallback, which holds this activity.
        Main.acceptTask(taskId, UserTaskEntity::class.java, AcceptTaskCallback(this))
    }

    /**
     * Uses a rewarded video only when the ad config exists, the global switch "all" is 1, the
     * task-video switch is 1 and a task-video list exists; in any other case it falls back to
     * getNativeAd.
     */
    internal fun doReward() {
        //客户端请求激励视频
        val mAdConfig = BaseInit.mAdConfig
        val mAdcontrols = mAdConfig?.ad_control

        if (mAdConfig == null || mAdcontrols == null) {
            getNativeAd()
            return
        }

        if (mAdcontrols.all != 1 || mAdcontrols.AD_TASK_VIDEO != 1) {
            getNativeAd()
            return
        }

        var mAdscodeControlEntity: AdConfigEntity.NorMalAd? = null
        val adConfig = mAdConfig.ad_config
        if (adConfig != null && adConfig.AD_TASK_VIDEO != null) {
            val incentiveVideoList = adConfig.AD_TASK_VIDEO
            // With several entries, one is chosen by the index Probability.checkPro returns from
            // their display_ratio values; for example, ratios [70, 30] give index 0 or 1. A single
            // entry is used directly. An empty list fails at index 0.
            if (incentiveVideoList!!.size > 1) {
                val display_ratios = IntArray(incentiveVideoList!!.size)
                for (index  in display_ratios.indices) {
                    display_ratios[index] = incentiveVideoList!![index]!!.display_ratio
                }
                val num = Probability.checkPro(display_ratios)
                mAdscodeControlEntity = incentiveVideoList!![num]
            } else {
                mAdscodeControlEntity = incentiveVideoList!![0]
            }
        } else {
            getNativeAd()
            return
        }

        val vCallBack = ReadRewardAdListener(mAdConfig, this)

        // Needs a logged-in user, because the user id is read with a non-null assertion.
        RewardAd(
            this,
            mAdscodeControlEntity!!.adv_definition,
            mAdscodeControlEntity!!.ad_code, 0, AppManager.mUserInfo!!.id, "阅读砸金蛋", "", vCallBack
        )
    }

    /**
     * 客户端请求原生广告
     */
    internal fun getNativeAdFor() {
        val dialog = ReadTaskFinishDialog(this)
        Main.doGetEgg(1, GetEggEntity::class.java, GetNativeAdForCallback(this, dialog))

        //客户端请求原生广告，获取返回数据，然后显示
        var mAdcontrols: AdConfigEntity.AdControl? = null
        if (BaseInit.mAdConfig?.ad_config != null && BaseInit.mAdConfig?.ad_control != null) {
            mAdcontrols = BaseInit.mAdConfig?.ad_control
        }

        if (mAdcontrols == null || mAdcontrols.AD_TASK_NATIVE != 1 || BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE == null
            || BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE!!.size <= 0
        ) {
            return
        }

        var mAdscodeControlEntity: AdConfigEntity.NorMalAd?
        mAdscodeControlEntity = BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE!![0]

        if (mAdscodeControlEntity == null) {
            return
        }
        NativeAd(
            this,
            mAdscodeControlEntity!!.adv_definition,
            mAdscodeControlEntity!!.ad_code,
            300f,
            180f,
            ReadSpotNativeAdListener(dialog)
        )//获取原生广告
    }

    /**
     * 客户端请求原生广告
     */
    internal fun getNativeAd() {
        val dialog = ReadTaskFinishDialog(this)
        Main.doGetEgg(1, GetEggEntity::class.java, GetNativeAdCallback(this, dialog))

        //客户端请求原生广告，获取返回数据，然后显示
        var mAdcontrols: AdConfigEntity.AdControl? = null
        if (BaseInit.mAdConfig?.ad_config != null && BaseInit.mAdConfig?.ad_control != null) {
            mAdcontrols = BaseInit.mAdConfig?.ad_control
        }

        if (mAdcontrols == null || mAdcontrols.AD_TASK_NATIVE != 1 || BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE == null
            || BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE!!.size <= 0
        ) {
            return
        }

        var mAdscodeControlEntity: AdConfigEntity.NorMalAd?
        mAdscodeControlEntity = BaseInit.mAdConfig?.ad_config?.AD_TASK_NATIVE!![0]

        if (mAdscodeControlEntity == null) {
            return
        }
        NativeAd(
            this,
            mAdscodeControlEntity!!.adv_definition,
            mAdscodeControlEntity!!.ad_code,
            300f,
            180f,
            NativeAdCallback(dialog)
        )//获取原生广告

    }

    /**
     * 设置任务
     */
    internal fun setTask(type: Int) {
        isReward = false
        Main.setTask(type, UserTaskEntity::class.java, object : InterativeCallBack<UserTaskEntity?> {
            override fun onCompelete(t: UserTaskEntity?) {
                getTask()
            }

            override fun onResult(result: String?) {
                
            }

            override fun onError(msg: String?) {
                getTask()
            }

        })
    }

    /**
     * setHasFixedSize is allowed because the list's size does not depend on its adapter contents.
     */
    private fun initView() {
        rvContentNewArticle.setHasFixedSize(true)
        adapter = SpotDetailAdapter(this)
        rvContentNewArticle.adapter = adapter

        tvWorn.visibility = View.GONE

        if (isMore) {
            tv_titleBar_close.visibility = View.VISIBLE
            //点击关闭
            tv_titleBar_close.setOnClickListener {
                (it.context as? Activity)?.finish()
            }
        }else{
            // INVISIBLE keeps the close button's space in the title bar, so the layout does not
            // shift between the two modes.
            tv_titleBar_close.visibility = View.INVISIBLE
        }

        setWeb()
        // Without a connection the page is never loaded, and nothing here retries later.
        if (NetUtil.isConnected(this@ReadSpotArticleActivity)) {
            nsWebView.loadUrl(startUrl)
        }
    }

    private fun setWeb() {
        // The bridge is exposed to page scripts as "ajapi"; page events come back through
        // ReadSpotWebCallback.
        val jsToAndroid = JsToAndroid()
        jsToAndroid.setWeb(nsWebView, ReadSpotWebCallback(this))
        nsWebView.addJavascriptInterface(jsToAndroid, "ajapi")

        nsWebView.webChromeClient = object : WebChromeClient() {
            // The bar is hidden at 100 and shown again on any lower value. The loading overlay is
            // hidden from 80, so it goes away before the bar does.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    arti_pb_progress.visibility = View.GONE
                } else {
                    if (arti_pb_progress.visibility == View.GONE)//如果控件为隐藏
                    {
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

        nsWebView.webViewClient = ReadSpotArticleWebViewClient(this)
    }

    /*---------------------首次阅读----------------------*/

    /**
     * 数据加载
     */
    internal fun loadData() {
        try {
            //首次阅读弹窗
            if (SharedPreferencesMgr.getBoolean("IsFirstRead", true)) {
                val dialog = FirstReadDialog(this)
                dialog.setInfo(ReadSpotFirstReadClick())
                dialog.show()
            }
        } catch (e: java.lang.Exception) {
        }

        /*---------------------首次阅读----------------------*/
        CArticle.initCArticle(articleId, ArticleRequestInfo::class.java, object : InterativeCallBack<ArticleRequestInfo?> {
            override fun onCompelete(tClass: ArticleRequestInfo?) {
                if (tClass!!.cache_news_data.isNotEmpty()) {
                    adapter.updateItem(tClass.cache_news_data)
                }
            }

            override fun onResult(result: String?) {
                //暂无
            }

            override fun onError(msg: String?) {
                //暂无
            }

        })
    }

    /**
     * Forwards only down and up events to the progress view, and only after reading has started;
     * every event still goes on to the normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && isStart) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                cdvReadPro.addDown(ev)
            } else if (ev.action == MotionEvent.ACTION_UP) {
                cdvReadPro.addUp(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     *
     *  启动分享Activity
     *
     */
    private fun startShare() {
        // Type "1" shares the text only, with an empty URL. Type "2" shares an image link and a
        // URL that carries an encrypted user block. Any other type, or a null config, opens the
        // share screen with an empty info object.
        val info = ShareToInfo()
        when (config?.type) {
            "1" -> {
                info.title = "分享到微信/朋友圈赚金币"
                info.share_icon = null
                info.share_type = "1"
                info.share_title = config?.txt
                info.share_url = ""
                info.share_des = ""
                info.share_id = articleId
                info.share_from = fromType
            }
            "2" -> {
                info.title = "分享到微信/朋友圈赚金币"
                info.share_icon = config?.img
                info.share_title = config?.txt
                info.share_id = articleId

                // Needs a logged-in user; the share button checks this before calling startShare.
                val userInfoNew = JSONObject()
                userInfoNew.put("token", SharedPreferencesMgr.getString("Token", ""))
                userInfoNew.put("user_id", AppManager.mUserInfo.id)
                userInfoNew.put("nickname", AppManager.mUserInfo.nickname)
                userInfoNew.put("head_image_path", AppManager.mUserInfo.head_image_path)
                userInfoNew.put("invite_code", AppManager.mUserInfo.invite_code)
                // The user JSON is AES-encoded and then URL-encoded, so it can travel as a single
                // query value.
                val data = encryptmodule.UrlEncode(encryptmodule.AesEncode(LBApplication.getInstance(), userInfoNew.toString()))

                // Falls back to the config's qr link and keeps it in shareUrl for later shares.
                if (shareUrl.isNullOrEmpty()) {
                    shareUrl = config?.qr
                }

                // Appends parameters with "&", so shareUrl is expected to already hold a query.
                // For example, "…?id=5" becomes "…?id=5&share_time=1700000000&data=…", with the
                // time in seconds.
                info.share_url = "$shareUrl&share_time=${(System.currentTimeMillis() / 1000)}&data=${data}"


                info.webUrl = selectedUrl
                info.share_des = config?.des
                info.share_type = "2"
                info.share_from = fromType
            }
        }

        val strJson = Gson().toJson(info)
        val intent = Intent(this, ShareCusActivity::class.java)
        intent.putExtra("ShareTo", strJson)
        // Request code 10 is the code that onActivityResult checks.
        startActivityForResult(intent, 10)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful share, opens the font window. A choice refreshes the list and sends
        // the size at that index in Constant.WebJSfontSize to the page's setFontSize script.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            val window = FontSettingWindow(this)
            window.setFontClick(object : FontSettingWindow.OnFontItemClick {
                override fun itemClick(position: Int) {
                    adapter.notifyDataSetChanged()
                    nsWebView.loadUrl("javascript:setFontSize('" + Constant.WebJSfontSize[position] + "')")
                }

            })
            window.show(layout_context_new!!)
        }
    }

    /*-----------------------------收藏------------------------------*/

    /**
     * 收藏和取消收藏
     */

    private fun collectionArticle() {
        if (isCollected) {
            isCollected = false
            setCollectionBtnStatus(isCollected)

            config?.let {
                Article.collectCannelArticleInfo(it.id, object : BoolenCallBack {
                    override fun onCompelete(b: Boolean) {

                    }

                    override fun onError(msg: String?) {
                        isCollected = true
                        setCollectionBtnStatus(isCollected)
                    }

                    override fun onResult(result: String?) {
                        //暂无
                    }

                })
            }
        } else {
            isCollected = true
            setCollectionBtnStatus(isCollected)
            config?.let {
                Article.collectArticleInfo(it.id, object :
                    BoolenCallBack {
                    override fun onCompelete(b: Boolean) {

                    }

                    override fun onError(msg: String?) {
                        isCollected = false
                        setCollectionBtnStatus(isCollected)
                    }

                    override fun onResult(result: String?) {
                        //暂无
                    }

                })
            }
        }
    }

    /**
     * 查询文章是否已经被收藏
     */
    internal fun checkArtcleCollectStatus() {
        config?.let {
            Article.isCollectArticle(it.id, CollectandLikeEntity::class.java, object : InterativeCallBack<CollectandLikeEntity?> {
                override fun onCompelete(entity: CollectandLikeEntity?) {
                    if (entity == null) {
                        return
                    }
                    if (entity!!.data == null) {
                        return
                    }
                    if (entity!!.data!!.collect_status == 1) {
                        isCollected = true
                        setCollectionBtnStatus(isCollected)
                    }
                }

                override fun onResult(result: String?) {
                    //暂无
                }

                override fun onError(msg: String?) {
                    //暂无
                }


            })
        }
    }

    /**
     * 设置是否收藏
     */
    private fun setCollectionBtnStatus(b: Boolean) {
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first; without that the icon would not show.
        if (b) {
            val grayBC = resources.getDrawable(R.drawable.icon_collection_gou)
            if (grayBC != null) {
                grayBC!!.setBounds(0, 0, grayBC!!.minimumWidth, grayBC!!.minimumHeight)
                tvCollection.setCompoundDrawables(grayBC, null, null, null)
                tvCollection.text = "已收藏"
            }
        } else {
            val grayBC = resources.getDrawable(R.drawable.icon_conection)
            if (grayBC != null) {
                grayBC!!.setBounds(0, 0, grayBC!!.minimumWidth, grayBC!!.minimumHeight)
                tvCollection.setCompoundDrawables(grayBC, null, null, null)
                tvCollection.text = "收藏"
            }
        }
    }

    /*-----------------------------收藏------------------------------*/


    /*-----------------------------埋点------------------------------*/

    private fun cheShowView() {

        val mLayoutManager = rvContentNewArticle!!.layoutManager

        if (mLayoutManager is LinearLayoutManager) {
            val llm = mLayoutManager
            val firstVisibleItem = llm.findFirstVisibleItemPosition()//显示第一条
            var lastVisibleItem = llm.findLastVisibleItemPosition()//显示最后一条
            val completeLast = llm.findLastCompletelyVisibleItemPosition()//完整的显示的最后一条
            var completeFirst = llm.findFirstCompletelyVisibleItemPosition()//完整显示的第一条

            val tFirst = mLayoutManager.findViewByPosition(firstVisibleItem)
            val tLast = mLayoutManager.findViewByPosition(lastVisibleItem)

            if (tFirst == null || tLast == null) {
                return
            }
            //第一条没有展示出来的部分不超过一半时，也算作显示
            val diff = tFirst.height - (tFirst.bottom)
            if (tFirst.top == 0 || diff / (tFirst.height * 1.0f) <= 0.5) {
                completeFirst = firstVisibleItem
            }

            //最后一条展示出来的部分不足一半时，只算到完整显示的最后一条
            val diff1 = tLast.height - (tLast.bottom - rvContentNewArticle!!.measuredHeight)
            if (!(diff1 / (tLast.height * 1.0f) >= 0.5)) {
                lastVisibleItem = completeLast
            }

            if (completeFirst >= 0 && lastVisibleItem >= 0) {
                currentShow(completeFirst, lastVisibleItem)
            }
        }
    }

    /**
     * 本次可视区域
     */
    private fun currentShow(startNum: Int, endNum: Int) {
        val listInfo = ArrayList<com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo>()

        if (startNum <= endNum) {
            for (index in startNum..endNum) {
                if (index != 0 || index != 1) {
                    val item = adapter!!.getItem(index)
                    if (item is ArticleInfo) {//新闻
                        val article = item
                        if (!article.isKeep)//判断是否已经保存
                        {
                            article.isKeep = true
                            val info = com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo()
                            info.type = "show"
                            info.id = article.id.toString()
                            info.title = article.title//标题
                            info.fromParent = getPageName()//父级页面
                            info.showTime = System.currentTimeMillis() / 1000
                            info.clickTime = 0

                            listInfo.add(info)
                        }
                    } else if (item is AdSpace) {//广告
                        show(item)
                    }
                }
            }
        }
        Read.Show(listInfo, BoolenCallBackImp())
    }

    private fun show(item: AdSpace) {
        // Ad views are reported only when their tag holds a GuestAdInfo.
        val view = item.view
        var mGuestAdInfo: GuestAdInfo?
        if (view != null && view!!.tag != null && view!!.tag is GuestAdInfo) {
            mGuestAdInfo = view!!.tag as GuestAdInfo
            val info = AdvInfo()
            info.advName = mGuestAdInfo!!.title//广告名
            info.advPlatform = mGuestAdInfo!!.adv_definition//广告平台
            info.advType = "sdk"//广告类型
            info.adv_code = mGuestAdInfo!!.adv_code
            info.fromParent = getPageName()//父级页面
            info.showTime = System.currentTimeMillis() / 1000
            ListAd.ShowDe(info, BoolenCallBackImp())
        }
    }


    /*-----------------------------埋点------------------------------*/

    override fun getPageName(): String {
        // The same page name tags the visit record, the article show events and the ad show
        // events.
        return "ARTICLE_DETAIL_PAGE"
    }

    private fun initListener() {
        rvContentNewArticle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Calls cheShowView when scrolling stops. It switches to a software layer while the
            // list is idle and to a hardware layer while it moves.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    cheShowView()
                    if (recyclerView.layerType != View.LAYER_TYPE_SOFTWARE) {
                        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }
                } else {
                    if (recyclerView.layerType != View.LAYER_TYPE_HARDWARE) {
                        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any vertical move of more than 5 pixels starts the reading progress for the
                // current config id.
                if (Math.abs(dy) > 5) {
                    config?.let {
                        cdvReadPro?.start(it.id)
                    }
                }
            }
        })

        // Holds the previous callback's oldScrollY, starting at 10. For example, scrollY 150
        // against a stored 100 gives 50, which lies in 20..100 and starts progress; jumps under 20
        // or over 100 do not.
        var oldTt = 10
        nsWebView.setOnScrollChangeListener(object : NSWebView.OnScrollChangeListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                config?.let {
                    val abs = Math.abs(scrollY - oldTt)
                    oldTt = oldScrollY
                    if (abs in 20..100) {
                        config?.let {
                            cdvReadPro?.start(it.id)
                        }
                    }
                }
            }
        })

        cdvReadPro.setReadListener(ReadSpotDragListener(this))

        // Guests are sent to login instead of the share screen.
        llDoShareNewArticle!!.setOnClickListener {
            if (AppManager.mUserInfo == null) {
                startActivity(Intent(this@ReadSpotArticleActivity, LoginActivity::class.java))
            } else {
                this@ReadSpotArticleActivity.startShare()
            }
        }

        llCollectionNewArticle!!.setOnClickListener { this@ReadSpotArticleActivity.collectionArticle() }

    }


    override fun needShowInsertAd(): Boolean {
        return false
    }

    /**
     * The web view is destroyed before super.onDestroy.
     */
    override fun onDestroy() {
        if (nsWebView!=null){
            nsWebView.destroy()
        }
        super.onDestroy()
    }
}
