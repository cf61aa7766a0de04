/*
 * Runs the launch sequence before the main screen: it requests runtime permissions, checks
 * connectivity, then loads the remote config, video and article channels, splash-ad settings and
 * user info, and finally asks the server whether the app may be used. Control moves through a
 * chain of callbacks: initConfig starts the video channel request and loadConfig, a successful
 * config starts loadAdConfig, loadArtiChannel and userInit, and userInit ends in checkCanUse,
 * whose success leads to loadAd and jumpToMain. Results are shared through SharedPreferencesMgr
 * keys such as OpenCo, OpenDe and UserID and through static lists on Constant. MainActivity opens
 * only after both the load chain and the resumed lifecycle have called jumpToMain, and failures
 * end in dialogs that offer support contacts or exit.
 */
package com.zenrevo.news.ui.activity

import abb.com.basemodule.DeviceInfo
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.zenrevo.interaction.BaseEntity
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.BoolenCallBack
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Launcher.Launcher
import com.zenrevo.interaction.Main.Main
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.OpenAd
import com.zenrevo.interaction.interative.BaseInfo.UserInfo
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity
import com.zenrevo.news.Constant
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.ChannelEntity
import com.zenrevo.news.entity.ChannelInfo
import com.zenrevo.news.entity.YlVideoChannelInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.retro.VideoSingle
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.EmulatorUtil
import com.zenrevo.news.util.Probability
import com.zenrevo.news.util.SystemExit
import com.zenrevo.news.util._System
import com.zenrevo.news.util.adsh.AdClickUtil
import com.zenrevo.news.util.vdtool.SignUtil
import com.zenrevo.news.util.vdtool.YLAES
import com.zenrevo.news.widget.dialog.WarnDialog
import com.zenrevo.news.widget.dialog.WarnNetDialog
import com.zenrevo.packlib.Logg
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.iBookStar.views.YmConfig
import com.mr.ad.AdConfig
import com.mr.ad.EnterAdListener
import com.mr.ad.ads.EnterAd
import com.mr.ad.ttadv.util.WeakHandler
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.commonsdk.utils.UMUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

class SplashActivity : BaseActivity() {


    /**
     * Two-step handshake between the lifecycle and the load chain. The first caller only sets it
     * to true, and the second caller, finding it true, performs the navigation. onPause resets it
     * so that navigation cannot happen while the screen is in the background.
     */
    private var canJumpImmediately = false

    /**
     * Counts consecutive connectivity failures in initConfig. It is reset to 0 once a connection
     * is found, and when it equals 5 the retry button gives up and shows the error dialog instead.
     */
    private var isCount = 0
    /**
     * Set once a TT splash ad has either shown or reported no ad. The 3-second timeout in
     * loadOpenAd only navigates when this is true.
     */
    private var hasLoadTT = false
    /**
     * Initialised only in loadOpenAd when the platform is "TT". It is read only in the TT branch
     * of onADShow, so it is never touched uninitialised on other platforms.
     */
    private lateinit var mHandler: WeakHandler
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)

        // Version and channel values are stored before the permission request, so every later
        // request that reads them from preferences already sees them.
        initData()
        requestPer()
    }

    private fun initData() {
        // The channel is read from the Umeng channel entry in the app manifest and kept under
        // "Channel" for later requests.
        SharedPreferencesMgr.saveString("Channel", UMUtils.getChannelByXML(LBApplication.getInstance()))
        SharedPreferencesMgr.saveString("Version", "3.0.0")
        SharedPreferencesMgr.saveString("VersionCode", "55")
    }


    @SuppressLint("CheckResult")
    private fun requestPer() {
        // The request asks for all five permissions together, so the subscriber's flag is true
        // only when every one of them is granted. A single denial goes to the permission dialog
        // instead of loading anything.
        val mRxPermissions = RxPermissions(this)
        mRxPermissions
            .request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .subscribe { b ->
                if (b) {
                    //true
                    SharedPreferencesMgr.saveString("IMEI", DeviceInfo.GetDeviceId(mContext))
                    // The device id and location are gathered only after permissions are granted,
                    // since both depend on the phone-state and location permissions.
                    BaseInit.getLocation()
                    // Starts network loading; nothing is fetched without a granted permission set.
                    initConfig()
                } else {
                    //false
                    showPreDialog()
                }
            }

    }

    private fun initConfig() {
        // With no connection, the counter is bumped and a retry dialog is shown, and the retry
        // calls back into this method. For example, after the fifth failed check isCount is 5, so
        // the next retry tap shows showNetError instead of checking again.
        if (!NetUtil.isConnected(this)) {
            isCount++
            showNewNetWorn()
        } else {
            // A successful check clears the failure count, then fires the video channel request
            // and the config request without waiting for one another.
            isCount = 0
            initVideoChannels()
            loadConfig()
        }

    }

    private fun initVideoChannels() {
        //初始化一次,获取视频频道
        val mParams = HashMap<String,String>()

        // Request signing builds the parameter map with SignUtil, AES-encrypts it with the app
        // token, then computes an HMAC-SHA256 over the encrypted text keyed with the token
        // concatenated with the current millisecond timestamp.
        val mParamsTemp = SignUtil.createParams(this,mParams)
        val aes = YLAES(Constant.VD_APP_TOKEN)
        val mParamsResult = aes.encrypt(mParamsTemp)
        val timestamp = System.currentTimeMillis()
        val mData = SignUtil.hmacSha256(Constant.VD_APP_TOKEN + timestamp, mParamsResult)
        // The timestamp used for the signature is kept under "VD_TIMETEMP" so later video requests
        // can reuse it.
        SharedPreferencesMgr.saveString("VD_TIMETEMP", timestamp.toString())

        // The JSON body is assembled by string concatenation from the access key, encrypted
        // params, timestamp and signature.
        val mJson = "{\"access_key\":\"" + Constant.VD_APP_KEY + "\",\"params\":\"" + mParamsResult + "\",\"timestamp\":\"" + timestamp + "\",\"sign\":\"" + mData + "\"}"
        val mBodyResult = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mJson)
        // The request runs on the IO scheduler and delivers on the main thread, so
        // Constant.CVD_LIST is only modified on the UI thread.
        VideoSingle.getInstance(true).getVdChannel(mBodyResult).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JsonObject> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: JsonObject) {
                val g = Gson()
                val jsonObject = JSONObject(t.toString())
                val code = jsonObject.getInt("retcode")
                // Only retcode 200 is handled. Any other code, an error or an empty array leaves
                // CVD_LIST as it was.
                if (code == 200) {
                    val result = aes.decrypt(jsonObject.getString("data"))
                    // The payload in "data" is AES-decrypted with the same token used for signing,
                    // and an empty result or the literal "[]" is skipped.
                    if (result.isNotEmpty() && result.length > 0 && result != "[]") {
                        val mDataInfo = JSONArray(result)
                        if (mDataInfo.length() > 0) {
                            var mEntity: YlVideoChannelInfo
                            val length: Int = mDataInfo.length()
                            // The list is cleared only when a non-empty array arrived, so a failed
                            // refresh keeps the previous channels rather than emptying them.
                            Constant.CVD_LIST.clear()
                            for (i in 0 until length) {
                                mEntity = g.fromJson(mDataInfo.optJSONObject(i).toString(), YlVideoChannelInfo::class.java)
                                Constant.CVD_LIST.add(mEntity)
                            }
                        }

                    }
                }

            }

            // Errors are ignored, and the launch chain in loadConfig does not depend on this
            // request.
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        })
    }

    /**
     * 将安装统计写入sd
     */
    @SuppressLint("SdCardPath")
    internal fun sendInstallTongji() {
        // Both markers hold the current time in milliseconds as text.
        val sdCardDir = Environment.getExternalStorageDirectory()
        val pathName = sdCardDir.absolutePath + "/com.qq"
        val file = File("$pathName/lbkd.int")
        // The external marker under "/com.qq" and the app-private marker together decide when an
        // install record is sent. It is sent when the external marker is created (with the private
        // one), or when the external marker exists but the private one does not.
        val filesDir = File(applicationInfo.dataDir + "/lbkd.int")
        if (file.exists()) {
            if (!filesDir.exists()) {
                // Only the app-private marker is written in this branch, because the external one
                // already exists.
                var write = FileOutputStream(filesDir)
                write.write(System.currentTimeMillis().toString().toByteArray())
                write.close()
                Launcher.sendInstallRecord(BoolenCallBackImp())

                val fileOutputStream = FileOutputStream(filesDir, true)
                fileOutputStream.flush()
                fileOutputStream.close()
            }

        } else {
            // The "/com.qq" directory is created before the external marker is written, so the
            // file can be opened in that directory.
            val sdCardDirs = Environment.getExternalStorageDirectory()
            val pathNames = sdCardDirs.absolutePath + "/com.qq"
            val filePackage = File(pathNames)
            filePackage.mkdirs()

            var write = FileOutputStream(file)
            write.write(System.currentTimeMillis().toString().toByteArray())
            write.close()
            // writeText replaces any earlier content of the private marker with the current time.
            filesDir.writeText(System.currentTimeMillis().toString())

            Launcher.sendInstallRecord(BoolenCallBackImp())


            val fileOutputStream = FileOutputStream(file, true)
            fileOutputStream.flush()
            fileOutputStream.close()
        }
    }

    private fun checkDevice() {
        // The emulator detection result is only logged, and runOnUiThread moves the logging onto
        // the UI thread.
        EmulatorUtil.with(this)
            .setDebug(false)
            .setCheckQumeProps(false)
            .detect(object : EmulatorUtil.OnEmulatorDetectorListener {
                override fun onResult(isEmulator: Boolean) {
                    runOnUiThread { Logg.e("TAG_IS_EMULATOR", "isEmulator: $isEmulator") }
                }
            })
    }

    private fun loadConfig() {
        // This callback is the only gate for the rest of the chain: a true result starts ad
        // config, article channels and user setup, while false or an error shows the network error
        // dialog.
        Launcher.GetConfigIni(object : BoolenCallBack {
            override fun onCompelete(bIsOK: Boolean) {
                if (bIsOK) {
                    // The UserID is read here, before userInit runs, so a UserID saved by userInit
                    // during this launch is used for the ad config on a later launch.
                    loadAdConfig(SharedPreferencesMgr.getString("UserID", ""))
                    loadArtiChannel()
                    userInit()
                    val mConfigInfoEntity = BaseInit.mConfigInfoEntity
                    if (mConfigInfoEntity != null) {
                        // A config without api_url leaves the ad guest page unchanged, while the
                        // novel flag is still stored.
                        mConfigInfoEntity.api_url?.let {
                            AdConfig.configGuestUrl(it.guest_conf_page)
                        }
                        SharedPreferencesMgr.saveBoolean("IsNovel", mConfigInfoEntity.isNovel)
                    }
                } else {
                    showNetError("100000000", "example_kefu")
                }
                // The install record step runs 200 ms after the config answer on success, on
                // failure and on error alike.
                Handler().postDelayed(Runnable {
                    sendInstallTongji()
                }, 200)
            }

            override fun onResult(msg: String?) {
            }

            override fun onError(msg: String?) {
                showNetError("100000000", "example_kefu")
                Handler().postDelayed(Runnable {
                    sendInstallTongji()
                }, 200)
            }
        })
    }

    /**
     * 加载文章频道
     */
    internal fun loadArtiChannel() {
        // Merges the server's article categories with the list saved under "SChannel" and appends
        // the visible ones to Constant.CAT_LIST.
        Main.getArticleCategory(ChannelInfo::class.java, object : InterativeCallBack<ChannelInfo> {
            override fun onCompelete(tClass: ChannelInfo?) {
                val str = SharedPreferencesMgr.getString("SChannel", "")
                val oldData = ArrayList<ChannelEntity>()
                if (str.isNotEmpty() && str.length > 0) {
                    oldData.addAll(Gson().fromJson(str, object : TypeToken<List<ChannelEntity>>() {}.type))
                }
                val mData = ArrayList<ChannelEntity>()
                if (tClass!!.data.isNotEmpty()) {
                    for (tClas in tClass!!.data) {
                        // Every channel from the server is marked visible before merging.
                        tClas.isShow=true
                    }
                    // With the update flag set, the saved list is discarded and the server list is
                    // used as is.
                    if (tClass.update) {
                        oldData.clear()
                        mData.addAll(tClass.data)
                    } else {
                        // Otherwise saved entries still present on the server keep their saved
                        // order and isShow value, and new server entries are appended after them.
                        // For example, saved [A, B, C] and server [B, D, A] give [A, B, D].
                        // Matching uses ChannelEntity equality.
                        for (oldDatum in oldData) {
                            if (tClass.data.contains(oldDatum)) {
                                mData.add(oldDatum)
                            }
                        }
                        for (newDatum in tClass.data) {
                            if (!mData.contains(newDatum)) {
                                mData.add(newDatum)
                            }
                        }
                    }
                } else {
                    // An empty server list keeps the saved channels unchanged.
                    mData.addAll(oldData)
                }
                SharedPreferencesMgr.saveString("SChannel", Gson().toJson(mData))
                for (datum in mData) {
                    if (datum.isShow)
                        // CAT_LIST is appended to, not cleared, so it only holds this merge's
                        // visible entries if it started empty.
                        Constant.CAT_LIST.add(datum)
                }
            }

            override fun onResult(msg: String?) {

            }

            override fun onError(msg: String?) {

            }
        })
    }

    /**
     * 初始化用户信息
     */
    private fun userInit() {
        val token = SharedPreferencesMgr.getString("Token", "")
        // Without a stored token, user loading is skipped and the chain goes straight to the ban
        // check.
        if (token.isNotEmpty() && token.length > 0) {
            UserInfo.getUserInfo(object : InterativeCallBack<UserEntity> {
                override fun onCompelete(tClass: UserEntity?) {

                    // Only a response carrying data updates AppManager.mUserInfo, the stored
                    // UserID and the Umeng push token. A null result still continues to
                    // checkCanUse.
                    if (tClass != null && tClass.data != null) {
                        AppManager.mUserInfo = tClass!!.data!!
                        SharedPreferencesMgr.saveString("UserID", AppManager.mUserInfo.id)
                        Launcher.SendUmengToken(SharedPreferencesMgr.getString("UM_TOKEN", ""))
                    }

                    checkCanUse()
                }

                override fun onResult(msg: String?) {

                }

                // A failed user request does not stop launch, because checkCanUse still runs.
                override fun onError(msg: String?) {
                    checkCanUse()
                }
            })
        } else {
            checkCanUse()
        }
    }

    /**
     * 加载开屏广告配置
     */
    internal fun loadAdConfig(userid: String) {
        Launcher.getAdvConfig(userid, object : BoolenCallBack {
            override fun onCompelete(bIsOK: Boolean) {
                // The splash ad is chosen only when both the global switch "all" and the AD_OPEN
                // switch equal 1 and an AD_OPEN list exists, and otherwise OpenCo and OpenDe stay
                // as previously stored.
                if (BaseInit.mAdConfig != null && BaseInit.mAdConfig!!.ad_control != null && BaseInit.mAdConfig!!.ad_control!!.all == 1 && BaseInit.mAdConfig!!.ad_control!!.AD_OPEN == 1) {
                    if (BaseInit.mAdConfig!!.ad_config != null && BaseInit.mAdConfig!!.ad_config!!.AD_OPEN != null) {
                        val list = BaseInit.mAdConfig!!.ad_config!!.AD_OPEN
                        // With a single entry, it is used directly. OpenDe becomes "CS" when its
                        // guest_status is 1 and its adv_definition otherwise.
                        if (list!!.size == 1) {
                            SharedPreferencesMgr.saveString("OpenCo", list!![0].ad_code)
                            if (list!![0].guest_status == 1)
                                SharedPreferencesMgr.saveString("OpenDe", "CS")
                            else
                                SharedPreferencesMgr.saveString("OpenDe", list!![0].adv_definition)
                        } else {
                            // With several entries, their display_ratio values form an array in
                            // list order, and the index returned by Probability.checkPro selects
                            // the entry whose code and definition are stored.
                            val ints = IntArray(list!!.size)
                            for ((index, config) in list!!.withIndex()) {
                                ints[index] = config.display_ratio
                            }
                            val position = Probability.checkPro(ints)
                            SharedPreferencesMgr.saveString("OpenCo", list!![position].ad_code)
                            if (list!![position].guest_status == 1)
                                SharedPreferencesMgr.saveString("OpenDe", "CS")
                            else
                                SharedPreferencesMgr.saveString("OpenDe", list!![position].adv_definition)
                        }
                    }
                }
            }


            override fun onResult(msg: String?) {
            }

            override fun onError(msg: String?) {
            }
        })
    }

    /**
     * 检测是否封禁
     */
    private fun checkCanUse() {
        // This server answer decides whether launch continues: only code 200 proceeds to loadAd.
        Launcher.checkCanUseApp(BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            override fun onCompelete(tClass: BaseEntity?) {
                // A null or non-200 answer clears both splash-ad keys and shows the system error
                // dialog with the server message.
                if (tClass == null) {
                    SharedPreferencesMgr.saveString("OpenDe", "")
                    SharedPreferencesMgr.saveString("OpenCo", "")
                    showSystemError(tClass?.msg)
                } else if (tClass.code == 200) {
                    loadAd()
                } else {
                    SharedPreferencesMgr.saveString("OpenDe", "")
                    SharedPreferencesMgr.saveString("OpenCo", "")
                    showSystemError(tClass.msg)
                }
            }

            override fun onResult(msg: String?) {

            }

            // A request error also clears both splash-ad keys, then shows the network error dialog
            // with the support contacts.
            override fun onError(msg: String?) {
                SharedPreferencesMgr.saveString("OpenDe", "")
                SharedPreferencesMgr.saveString("OpenCo", "")
                showNetError("100000000", "example_kefu")
            }
        })
    }

    /**
     * 加载开屏广告
     */
    private fun loadAd() {
        // OpenDe and OpenCo are written by loadAdConfig, whose callback runs independently of this
        // chain, so the values read here depend on whether that callback has already finished.
        val type = SharedPreferencesMgr.getString("OpenDe", "")
        val adid = SharedPreferencesMgr.getString("OpenCo", "")
        // When both values are set, they are consumed by clearing them so the next launch starts
        // empty. Either way the chain continues to jumpToMain.
        if (!type.isNullOrEmpty() && !adid.isNullOrEmpty()) {
            SharedPreferencesMgr.saveString("OpenDe", "")
            SharedPreferencesMgr.saveString("OpenCo", "")
            jumpToMain()
        } else {
            /**进入首页*/
            jumpToMain()
        }
    }


    /**
     * 加载开屏广告
     */
    private fun loadOpenAd(platform: String, advId: String) {
        // Any platform other than "GS" is skipped when the "IsShowAd" preference is false, in
        // which case the main screen opens directly.
        if (platform != "GS" && !SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
            /**进入首页*/
            jumpToMain()
            return
        }
        // TT gets a 3-second timeout: when message 1 fires, navigation happens only if hasLoadTT
        // is already set. An ad that is showing cancels the message in onADShow, leaving
        // navigation to onADDismissed.
        if (platform == "TT") {
            mHandler = WeakHandler(object : WeakHandler.IHandler {
                override fun handleMsg(msg: Message?) {
                    if (msg != null && msg.what == 1) {
                        if (hasLoadTT) jumpToMain()
                    }
                }
            })
            mHandler.sendEmptyMessageDelayed(1, 3000)
        }
        EnterAd(this, platform, advId, findViewById<FrameLayout>(R.id.llAdContainer), findViewById<TextView>(R.id.tvJump), object : EnterAdListener {

            override fun onADDismissed(isJump: Boolean) {
                jumpToMain()
            }

            // For TT, a missing ad only sets hasLoadTT and the pending timeout performs the jump.
            // Other platforms jump at once.
            override fun onNoAD(error: String?) {
                if (platform == "TT") {
                    hasLoadTT = true
                } else {
                    jumpToMain()
                }
            }

            override fun onADClick(msg: String?) {
                // The message is split on "-": element 0 is the platform, element 1 the ad name
                // and the last element the ad code. For example, "Ym-name-code" gives platform
                // "Ym" and code "code".
                val split = msg!!.split("-")
                val advInfo = AdvInfo()
                advInfo.advName = split[1]
                advInfo.advPlatform = split[0]
                advInfo.adv_code = split[split.size - 1]
                advInfo.advType = "sdk"
                advInfo.fromParent = pageName
                // Click and show times are reported in whole seconds, and pageName "LAUNCHER_PAGE"
                // is the source page.
                advInfo.clickTime = System.currentTimeMillis() / 1000
                OpenAd.Click(advInfo, BoolenCallBackImp())
                AdClickUtil.click("OPEN", split[0], "", System.currentTimeMillis())
                // For the "Ym" platform, the clicked ad also receives the logged-in user's id.
                if ("Ym" == split[0] && AppManager.mUserInfo != null) {
                    YmConfig.setOutUserId(AppManager.mUserInfo.id!!)
                }
            }

            override fun onADShow(msg: String?) {
                if (platform == "TT") {
                    hasLoadTT = true
                    mHandler.removeCallbacksAndMessages(null)
                }
                val split = msg!!.split("-")
                val advInfo = AdvInfo()
                advInfo.advName = split[1]
                advInfo.advPlatform = split[0]
                // Unlike onADClick, the code is taken from element 2 rather than the last element,
                // which is the same element when the message has exactly three parts.
                advInfo.adv_code = split[2]
                advInfo.advType = "sdk"
                advInfo.fromParent = pageName
                advInfo.showTime = System.currentTimeMillis() / 1000
                OpenAd.Show(advInfo, BoolenCallBackImp())
            }
        })
    }

    private fun jumpToMain() {
        // Re-saves the stored typeface, so the key holds 1 when nothing was stored before.
        SharedPreferencesMgr.saveInt("TYPEFACE", SharedPreferencesMgr.getInt("TYPEFACE", 1))
        if (canJumpImmediately) {
            var intent = Intent(this, MainActivity::class.java)
            // Extras from the launching intent are forwarded to MainActivity, with an empty Bundle
            // when there are none.
            var mBss = getIntent()?.extras
            if (mBss == null) mBss = Bundle()
            startActivity(intent.putExtras(mBss))
            finish()
        } else {
            canJumpImmediately = true
        }
    }


    override fun onResume() {
        super.onResume()
        // The first resume arms the flag so that the later jumpToMain from the load chain
        // navigates. If the chain finished while paused, it has already armed the flag, so this
        // resume performs the jump.
        if (canJumpImmediately) {
            jumpToMain()
        } else {
            canJumpImmediately = true
        }
    }


    override fun onPause() {
        super.onPause()
        // Disarming on pause makes a jumpToMain that arrives in the background only arm the flag,
        // which defers navigation to the next onResume.
        canJumpImmediately = false
    }

    /**
     * 返回键不消失
     */
    override fun onBackPressed() {
    }

    private fun showPreDialog() {
        // Dialogs are not shown on a finishing activity.
        if (isFinishing) return
        var dialog = WarnDialog(this)
        // The permission dialog is given the QQ and WeChat contact values also used by
        // showNetError.
        dialog.showPermissionError("100000000", "example_kefu")
        dialog.show()
    }


    override fun getPageName(): String {
        // This page name is sent as fromParent in splash-ad click and show reports.
        return "LAUNCHER_PAGE"
    }

    private fun showNewNetWorn() {
        if (isFinishing) return
        var dialog = WarnNetDialog(this)
        dialog.setInfo(
            "",
            -1,
            "网络异常",
            "主人，网络不给力啊",
            "刷新重试",
            object : WarnNetDialog.WornNetListener {
                override fun onDo() {
                    // Each retry re-runs initConfig, which bumps isCount on another failure, until
                    // the count reaches 5.
                    if (isCount != 5)
                        initConfig()
                    else {
                        showNetError("100000000", "example_kefu")
                    }
                }
            })
        dialog.show()
    }

    /**
     * @param qqstr qq号
     * @param wxStr 微信号
     */
    internal fun showNetError(qqstr: String, wxStr: String) {
        if (isFinishing) return
        var dialog = WarnDialog(this)
        dialog.showNetError(qqstr, wxStr, object : WarnDialog.WornListener {
            override fun onCopyQQ(qqStr: String) {
                // The QQ number is copied to the clipboard, then a QQ chat is opened through the
                // mqqwpa scheme. If starting that intent throws, for example because no app
                // handles the scheme, a toast is shown instead.
                _System.copy(this@SplashActivity, qqStr)
                var toast = Toast.makeText(this@SplashActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()
                try {
                    this@SplashActivity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "mqqwpa://im/chat?chat_type=wpa&uin=" + qqStr
                                        + "&version=1"
                            )
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    var toast =
                        Toast.makeText(this@SplashActivity, "请检查是否安装QQ", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

            override fun onCopyWeChat(wechatStr: String) {
                // The WeChat id is copied to the clipboard, followed by a toast and
                // showKefuDialog.
                _System.copy(this@SplashActivity, wechatStr)
                var toast = Toast.makeText(this@SplashActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()
                showKefuDialog()
            }

            override fun onCancel() {

            }

            override fun onDoOther() {

            }

            override fun onDo() {
                // The confirm action calls SystemExit.exitSystem(false) and records "isFinish" as
                // true in preferences.
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)
            }
        })
        dialog.show()
    }


}
