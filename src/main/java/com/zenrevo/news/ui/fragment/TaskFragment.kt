/*
 * Hosts a web task page in a WebView and links it to native reward, task-status and ad logic.
 * lazyLoad picks the start URL from the shared config and loads it. initData wires the WebView
 * callbacks, the pull-to-refresh and the error panel so that every reload goes back to startUrl.
 * onResume and onHiddenChanged re-check the timed reading task and the withdraw task. Task state
 * is kept in SharedPreferencesMgr keys, and updates reach the page by loading javascript: URLs
 * that call functions the page must define.
 */
package com.zenrevo.news.ui.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Launcher.AdConfigEntity
import com.zenrevo.interaction.Main.Main
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.systask.SysTask
import com.zenrevo.interaction.systask.TaskAgentInfo
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseFragment
import com.zenrevo.news.entity.TaskEarnRequestEntity
import com.zenrevo.news.entity.TaskFinishEntity
import com.zenrevo.news.entity.UserTaskEntity
import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.entity.WebShareInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.dialog.TaskWithdrawDialog
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.wigdet.CustomToast
import com.zenrevo.news.wigdet.web.JsCallBack
import com.zenrevo.news.wigdet.web.LoadUrlErrorCallBack
import com.zenrevo.news.wigdet.web.MWebView
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.mr.ad.NativeAdListener
import com.mr.ad.ads.NativeAd
import com.mr.ad.ttadv.util.TToast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.commonsdk.utils.UMUtils

import kotlinx.android.synthetic.main.fragment_task.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import java.net.URISyntaxException

/**
 * The tag string is passed to BaseFragment unchanged; lazyLoad below is an override of the base
 * class hook.
 */
class TaskFragment : BaseFragment("TASK_SUB_PAGE") {

    /**
     * Starts empty and is replaced only in lazyLoad, when the config has a menu4 href. The JS
     * refresh, pull-to-refresh and error-panel retries all reload this value, so before lazyLoad
     * they load an empty URL.
     */
    private var startUrl: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so MessageEventBus runs only while
        // the views it touches through mWebView exist.
        EventBus.getDefault().register(this)
        // Runs after inflation because the synthetic accessors (mWebView, task_*) resolve against
        // the inflated fragment_task layout.
        initData()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun initData() {
        mWebView.setJsCallBack(object : JsCallBack {
            override fun init(webInitConfigInfo: WebInitConfigInfo?) {

            }

            override fun setTitle(title: String?) {

            }

            override fun share(webShareInfo: WebShareInfo?) {

            }

            override fun jsError(b: Boolean?) {

            }

            // A refresh asked for by the page always returns to startUrl, not to the page that is
            // showing now.
            override fun refresh() {
                mWebView.loadUrl(startUrl)
            }

        })
        mWebView.setLoadUrlErrorCallBack(object : LoadUrlErrorCallBack {
            override fun onLoadUrlError() {
                // The error panel appears only while the "isFinish" preference is false; otherwise
                // a failed load shows nothing extra.
                if (!SharedPreferencesMgr.getBoolean("isFinish", false)) {
                    task_llErrorPart.visibility = View.VISIBLE
                    task_prePage.visibility = View.GONE
                }
            }
        })
        // This client drives the loading overlay (task_prePage) and the error panel, and decides
        // where each clicked link goes.
        mWebView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // 证书校验失败时不加载页面，显示错误页
                handler.cancel()
                // After the load is cancelled, the error panel replaces the loading overlay so the
                // user can tap to retry.
                task_llErrorPart.visibility = View.VISIBLE
                task_prePage.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The "http" prefix matches both http and https, so those stay in the WebView. Any
                // other scheme is handed to an external activity.
                if (url.startsWith("http")) {
                    mWebView.loadUrl(url)
                } else {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        // Starts the activity only if at least one activity resolves the intent,
                        // so an unhandled scheme is ignored instead of throwing.
                        if (isInstall(intent)) {
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        // If the first attempt throws, the URL is retried as an intent: URI
                        // through Intent.parseUri.
                        e.printStackTrace()
                        val uri: Uri = Uri.parse(url)
                        val host = uri.host
                        // Proceeds when the parsed URI has a scheme or a host; when both are
                        // empty, nothing is launched.
                        if (!TextUtils.isEmpty(uri.scheme) || !TextUtils.isEmpty(host)) {
                            try {
                                val intent =
                                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                // Clearing the component and selector, and adding BROWSABLE, makes
                                // the parsed intent resolve only by its action, data and
                                // categories, not by a component named in the URL.
                                intent.component = null
                                intent.selector = null
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                if (isInstall(intent)) {
                                    startActivity(intent)
                                }
                            } catch (e1: URISyntaxException) {
                                e1.printStackTrace()
                            }
                        }
                    }
                }
                // Returning true tells the WebView this client handled every URL itself, including
                // http ones that it reloads through loadUrl.
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                (view as? MWebView)?.StopDelay()
                // Ends the pull-to-refresh spinner after any finished load, whether or not a
                // refresh started it.
                task_smartRefreshLayout.finishRefresh()
                task_prePage.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                (view as? MWebView)?.ResetDelay()
                // The show is posted, so it runs on a later UI pass than this callback. It is
                // scheduled only when the overlay is hidden, so repeated starts don't queue extra
                // posts.
                if (task_prePage.visibility == View.GONE) {
                    task_prePage.post {
                        task_prePage.visibility = View.VISIBLE
                    }

                }
            }
        }
        // Pull-to-refresh shows the overlay, reloads startUrl and clears any error panel, with no
        // check for a connection.
        task_smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                task_prePage.post {
                    task_prePage.visibility=View.VISIBLE
                }
                mWebView.loadUrl(startUrl)
                task_llErrorPart.visibility = View.GONE
            }
        })
        task_llErrorPart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A tap on the error panel retries only when NetUtil reports a connection;
                // otherwise the panel stays up.
                if (NetUtil.isConnected(mContext)) {
                    mWebView.loadUrl(startUrl)
                    task_llErrorPart.visibility = View.GONE
                }
            }
        })
    }


    /**
     * Called by BaseFragment. It shows the overlay, picks startUrl and then loads it, or shows the
     * error panel when offline.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        task_prePage.post{
            task_prePage.visibility=View.VISIBLE
        }

        val configInfo = BaseInit.mConfigInfoEntity
        if (configInfo != null) {
            // If config.menu, menu4 or href is null, the earlier startUrl is kept.
            startUrl = configInfo.menu?.menu4?.href ?: startUrl
        }

        if (NetUtil.isConnected(mContext)) {
            task_llErrorPart.visibility = View.GONE
            mWebView.loadUrl(startUrl)
            // The finished-task list is fetched only on an online load.
            cheFinishTask()
        } else {
            task_llErrorPart.visibility = View.VISIBLE
            task_prePage.visibility = View.GONE
        }
    }

    private fun cheFinishTask() {
        // Caches the server's finished-task result as JSON under "UserFinishTask". A null result
        // is stored as the text "null", because Gson serialises null that way.
        SysTask.hadFinishTask(TaskFinishEntity::class.java, object : InterativeCallBack<TaskFinishEntity?> {
            override fun onCompelete(t: TaskFinishEntity?) {
                var taskFinish = Gson().toJson(t)
                SharedPreferencesMgr.saveString("UserFinishTask", taskFinish)
            }

            override fun onResult(msg: String?) {

            }

            override fun onError(msg: String?) {
            }

        })
    }


    // 检测是否安装
    private fun isInstall(intent: Intent): Boolean {
        // True when at least one activity matches with MATCH_DEFAULT_ONLY, meaning it accepts
        // CATEGORY_DEFAULT. An empty list gives false.
        val resolveInfoList: List<*> =
            mContext.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolveInfoList.size > 0
    }

    override fun onResume() {
        super.onResume()
        // Each resume calls the page's onPageResume function.
        mWebView.loadUrl("javascript:onPageResume()")
        // One-shot flag: it is cleared before taskStatusCallback runs, so each set of the flag
        // triggers one callback.
        if (SharedPreferencesMgr.getBoolean("TASK_FINISH", false)) {
            SharedPreferencesMgr.saveBoolean("TASK_FINISH", false)
            mWebView.loadUrl("javascript:taskStatusCallback()")
        }
        // Timed reading task: YmReadTime holds the start time in milliseconds and YmTaskTime holds
        // the required minutes. Both default to 0 when unset.
        val tsLong: Long = SharedPreferencesMgr.getLong("YmReadTime", 0)
        val time: Int = SharedPreferencesMgr.getInt("YmTaskTime", 0)
        if (time != 0) {
            // Minutes to milliseconds in Int arithmetic; for example, YmTaskTime 2 gives 120000.
            // It is widened to Long when compared with the elapsed time.
            val ts = time * 60 * 1000
            if (tsLong != 0L) {
                //用当前时间减去开始时间，判断是否大于了进入时间，并且大于阅读时间
                if ((System.currentTimeMillis() - tsLong) >= ts) {
                    // The reward also needs StartYmRead to be true. The time and flag are reset
                    // before taskFinish, so one reading session earns at most one claim.
                    if (SharedPreferencesMgr.getBoolean("StartYmRead", false)) {
                        SharedPreferencesMgr.saveInt("YmTaskTime", 0)
                        SharedPreferencesMgr.saveBoolean("StartYmRead", false)
                        taskFinish()
                    }
                } else if (System.currentTimeMillis() - tsLong >= 3 * 1000) {
                    SharedPreferencesMgr.saveInt("YmTaskTime", 0)
                    SharedPreferencesMgr.saveBoolean("StartYmRead", false)
                }
            } else {
                // A required time with no start time resets the task state.
                SharedPreferencesMgr.saveInt("YmTaskTime", 0)
                SharedPreferencesMgr.saveBoolean("StartYmRead", false)
            }
        } else {
            // With no required time, only StartYmRead is cleared.
            SharedPreferencesMgr.saveBoolean("StartYmRead", false)
        }
        // The withdraw task and its ad are re-checked on every resume.
        getGame()
    }

    /**
     * Reports completion of the task stored under YmTaskID, or id 0 if none is saved.
     */
    private fun taskFinish() {
        val taskYmId: Int = SharedPreferencesMgr.getInt("YmTaskID",0)
        SysTask.finishTask(
            taskYmId,
            TaskEarnRequestEntity::class.java,
            object : InterativeCallBack<TaskEarnRequestEntity> {
                override fun onCompelete(t: TaskEarnRequestEntity) {
                    // The toast shows "+" followed by the server's integral_num and a coin label.
                    CustomToast(
                        mContext,
                        "+" + t.data.integral_num + "金币"
                    ).show()
                    // Builds the completion report for taskAgent, with a count of 1, a timestamp
                    // in seconds, the channel read from the app's XML, and fixed version and
                    // source values.
                    var taskAgentInfo: TaskAgentInfo = TaskAgentInfo()
                    taskAgentInfo.p_num = 1
                    taskAgentInfo.p_time = System.currentTimeMillis() / 1000
                    taskAgentInfo.p_channel =
                        UMUtils.getChannelByXML(LBApplication.getInstance())
                    taskAgentInfo.p_version = "3.0.0"
                    taskAgentInfo.p_version_id = 55
                    taskAgentInfo.source_id = 9
                    taskAgentInfo.task_id = taskYmId
                    taskAgentInfo.p_user_id = AppManager.mUserInfo.id
                    taskAgentInfo.type = "complete"
                    SysTask.taskAgent(taskAgentInfo, BoolenCallBackImp())
                    // After the reward, the page is told to refresh task status and the
                    // finished-task list is fetched again; the result of that fetch is not used.
                    mWebView.loadUrl("javascript:taskStatusCallback()")
                    SysTask.hadFinishTask(
                        TaskFinishEntity::class.java,
                        object : InterativeCallBack<TaskFinishEntity> {
                            override fun onCompelete(t: TaskFinishEntity) {

                            }

                            override fun onResult(msg: String) {

                            }

                            override fun onError(msg: String) {
                            }

                        })
                }

                override fun onResult(msg: String) {

                }

                override fun onError(msg: String) {
                    // Error text is read as JSON with a "msg" field. If parsing fails or the field
                    // is missing, the raw text is shown instead.
                    try {
                        val rst = JSONObject(msg)
                        TToast.show(mContext, rst.getString("msg"))
                    } catch (e: Exception) {
                        TToast.show(mContext, msg)
                    }
                }
            })
    }

    /**
     * MAIN thread mode matters here because WebView methods such as loadUrl must run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun MessageEventBus(message: String) {
        // Only the exact strings "TaskMiniCurFinish" and "DoubSign" cause an action; any other
        // message is ignored.
        if (!TextUtils.isEmpty(message)) {
            if (message == "TaskMiniCurFinish") {
                mWebView.loadUrl("javascript:taskStatusCallback()")
            }
            if (message == "DoubSign") {
                mWebView.loadUrl("javascript:userSignDays()")
            }
        }
    }

    /**
     * When a hidden fragment becomes visible again, it re-checks the withdraw task the same way
     * onResume does.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getGame()
        }
    }

    /**
     * Fetches task (3, 1) and may show the withdraw dialog, then loads a native ad that is meant
     * for that same dialog.
     */
    private fun getGame() {
        // A new dialog is made on each call, and both the task callback and the ad listener below
        // work with this one instance.
        val taskWithdrawDialog = TaskWithdrawDialog(mContext)
        Main.getTask(3, 1, UserTaskEntity::class.java, object : InterativeCallBack<UserTaskEntity?> {
            override fun onCompelete(t: UserTaskEntity?) {
                if (t != null) {
                    val data = t.data
                    // The dialog needs status 5 and type 2 in the task data; a null entity or null
                    // data does nothing.
                    if (data != null && data.status == 5) {
                        SharedPreferencesMgr.saveBoolean("IsWithdrawDo", false)
                        if (data.type == 2 && !SharedPreferencesMgr.getBoolean(
                                "IsWithdrawDo",
                                false
                            )
                        ) {
                            // Fills the dialog with entries 0, 1 and 3 of title_arr2, so the array
                            // must hold at least four items.
                            taskWithdrawDialog.setInfo(
                                data.title_arr2[0],
                                data.title_arr2[1],
                                data.title_arr2[3],
                                5
                            )
                            taskWithdrawDialog.show()
                        }
                    }
                }
            }

            override fun onResult(msg: String?) {

            }

            override fun onError(msg: String?) {
            }

        })
        // The ad loads only when every config level is present, the ad_control switch equals 1 and
        // the ad list is not empty. Only the first entry is used.
        if (BaseInit.mAdConfig != null
            && BaseInit.mAdConfig.ad_config != null
            && BaseInit.mAdConfig.ad_control != null
            && BaseInit.mAdConfig.ad_control.AD_TASK_NATIVE == 1
            && BaseInit.mAdConfig.ad_config.AD_TASK_NATIVE != null
            && BaseInit.mAdConfig.ad_config.AD_TASK_NATIVE.isNotEmpty()
        ) {
            val mTaskDoConfig: AdConfigEntity.NorMalAd? = BaseInit.mAdConfig.ad_config.AD_TASK_NATIVE[0]
            if (mTaskDoConfig != null) {
                // Requests a native ad sized 300 by 180, using that entry's definition and code.
                NativeAd(
                    mContext,
                    mTaskDoConfig.adv_definition,
                    mTaskDoConfig.ad_code,
                    300f,
                    180f,
                    object : NativeAdListener {
                        override fun onADClick(strInfo: String) {
                            // strInfo is split on "-" with trailing empty pieces dropped. The
                            // first piece is the platform, the second is the name and the last is
                            // the code, so "a-b-c" gives platform a, name b, code c, while "a-c"
                            // gives both name and code as c.
                            var split = strInfo.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                            var advInfo: AdvInfo = AdvInfo()
                            advInfo.advName = split[1]
                            advInfo.advPlatform = split[0]
                            advInfo.adv_code = split[split.size - 1]
                            advInfo.advType = "sdk"
                            advInfo.fromParent = "签到弹窗"
                            advInfo.clickTime = System.currentTimeMillis() / 1000
                            ListAd.ClickNative(advInfo, BoolenCallBackImp())
                        }

                        // Parsed the same way as a click, but reported through ShowNative;
                        // clickTime is set to the time of the show.
                        override fun onADShow(strInfo: String) {
                            var split = strInfo.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                            var advInfo: AdvInfo = AdvInfo()
                            advInfo.advName = split[1]
                            advInfo.advPlatform = split[0]
                            advInfo.adv_code = split[split.size - 1]
                            advInfo.advType = "sdk"
                            advInfo.fromParent = "签到弹窗"
                            advInfo.clickTime = System.currentTimeMillis() / 1000
                            ListAd.ShowNative(advInfo, BoolenCallBackImp())
                        }

                        // The ad view is attached only while the dialog is showing. Ads that load
                        // after it is dismissed, or when it was never shown, are dropped.
                        override fun onADLoad(view: View) {
                            if (taskWithdrawDialog.isShowing) {
                                taskWithdrawDialog.setAd(view)
                            }
                        }

                        override fun onNoAD(strInfo: String) {
                        }

                        // Removal is handed to the dialog's remove method.
                        override fun onAdRemove() {
                            taskWithdrawDialog.remove()
                        }
                    })
            }
        }
    }
}
