/*
 * Runs the splash screen. It asks for phone, storage and location permissions, then runs two paths
 * at once: an app-check path (initConfig → userInit → checkCanUse) and an open-screen ad path
 * (loadOpenAd → loadAd → EnterAd callbacks). The two paths meet through isStartEnd: whichever
 * finishes first sets it, and the second one calls jumpToMain. jumpToMain starts MainActivity only
 * while the activity is resumed, using canJumpImmediately, which onResume sets and onPause clears,
 * so a jump requested in the background waits for the next onResume. Along the way it caches
 * configuration, channel lists and the next launch's ad choice in SharedPreferencesMgr and the
 * Constant lists, and reports install and ad events.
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
import com.zenrevo.news.util.PermissionUtil
import com.zenrevo.news.util.Probability
import com.zenrevo.news.util.SystemExit
import com.zenrevo.news.util._System
import com.zenrevo.news.util.adsh.AdClickUtil
import com.zenrevo.news.util.vdtool.SignUtil
import com.zenrevo.news.util.vdtool.YLAES
import com.zenrevo.news.widget.dialog.WarnDialog
import com.zenrevo.news.widget.dialog.WarnNetDialog
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.iBookStar.views.YmConfig
import com.mr.ad.AdConfig
import com.mr.ad.EnterAdListener
import com.mr.ad.ads.EnterAd
import com.mr.ad.ttadv.util.WeakHandler
import com.umeng.commonsdk.utils.UMUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class LauncherActivity : BaseActivity() {
    /**
     * Set once a "TT" ad has shown or failed to load. After that, onResume skips every gate and
     * calls jump() directly.
     */
    private var hasLoadTT = false
    /**
     * Resume gate shared by onResume, onPause and jumpToMain. When true, the activity is in the
     * foreground and a jump can start MainActivity at once.
     */
    private var canJumpImmediately = false
    /**
     * Meeting flag for the app-check and ad paths. The first path to finish sets it, and the
     * second sees it set and jumps.
     */
    private var isStartEnd = false
    /**
     * Initialised only in the "TT" branch of loadAd. onNoAD and onADShow touch it only under the
     * same type check, so it is never read while uninitialised.
     */
    private lateinit var mHandler: WeakHandler
    /**
     * Created during activity construction on the main thread, so `run` executes there. onDestroy
     * removes its pending callbacks.
     */
    private val handler = Handler()
    /**
     * Posted 200 ms after configuration loads successfully. It reports the device check and the
     * install record.
     */
    private val run = object : Runnable {
        override fun run() {
            checkDevice()
            sendInstallTongji()
        }
    }
    /**
     * Incremented on each offline initConfig call and reset to 0 once a connection exists. The
     * fifth consecutive offline retry shows the contact dialog instead of retrying again.
     */
    private var isCount = 0//控制网络错误弹窗显示5次以上情况
    /**
     * Stays true unless loadOpenAd finds no stored ad. While it is false, checkCanUse jumps
     * without waiting for the ad path.
     */
    private var isNoAd = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        // Everything else in the launch flow starts from the permission result.
        requestPer()
    }

    /**
     * Stores the channel (read through UMUtils), the version name and the version code, then
     * checks the permission set. Both permission callbacks run the same granted sequence as
     * onRequestPermissionsResult: store the device id, fetch the location, start initConfig, then
     * loadOpenAd.
     */
    private fun requestPer() {
        SharedPreferencesMgr.saveString(
            "Channel", UMUtils.getChannelByXML(
                LBApplication.getInstance()
            )
        )
        SharedPreferencesMgr.saveString("Version", "3.0.0")
        SharedPreferencesMgr.saveString("VersionCode", "55")
        val ss = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        PermissionUtil.checkAndRequestMorePermissions(
            this, ss, 10,
            object : PermissionUtil.PermissionRequestSuccessCallBack {
                override fun onHasPermission() {
                    // Rechecks the same array through the result helper so that the granted,
                    // denied and never-ask outcomes share the handlers used after the system
                    // prompt.
                    PermissionUtil.onRequestMorePermissionsResult(
                        this@LauncherActivity, ss,
                        object : PermissionUtil.PermissionCheckCallBack {
                            override fun onHasPermission() {
                                SharedPreferencesMgr.saveString(
                                    "IMEI",
                                    DeviceInfo.GetDeviceId(mContext)
                                )
                                BaseInit.getLocation()
                                // initConfig returns right away and finishes asynchronously, so
                                // loadOpenAd runs before the check path completes. loadOpenAd also
                                // runs when initConfig bails out because there is no network.
                                initConfig()
                                loadOpenAd()
                            }

                            override fun onUserHasAlreadyTurnedDown(vararg permission: String?) {
                                showPreDialog()
                            }

                            override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String?) {
                                showPreDialog()
                            }
                        })
                }
            })
    }

    /**
     * Receives the system prompt result for requests made by checkAndRequestMorePermissions. Any
     * denial, with or without "don't ask again", ends at the permission error dialog, and the
     * launch flow stops there.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestMorePermissionsResult(
            this, permissions,
            object : PermissionUtil.PermissionCheckCallBack {
                override fun onHasPermission() {
                    SharedPreferencesMgr.saveString(
                        "IMEI",
                        DeviceInfo.GetDeviceId(mContext)
                    )
                    BaseInit.getLocation()
                    initConfig()
                    loadOpenAd()
                }

                override fun onUserHasAlreadyTurnedDown(vararg permission: String?) {
                    showPreDialog()
                }

                override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String?) {
                    showPreDialog()
                }
            })
    }

    /**
     * The isFinishing guard keeps the dialog from being attached to an activity that is already
     * closing.
     */
    private fun showPreDialog() {
        if (isFinishing) {
            return
        }
        val dialog = WarnDialog(this)
        dialog.showPermissionError("100000001", "kefu_demo")
        dialog.show()
    }

    /**
     * Without a connection it only counts the attempt and shows the retry dialog. With one, it
     * fetches the remote config. A successful result with a null config entity shows a toast and
     * stops, so neither path toward MainActivity continues from here.
     */
    private fun initConfig() {
        if (!NetUtil.isConnected(this)) {
            isCount++
            showNewNetWorn()
            return
        }
        isCount = 0
        Launcher.GetConfigIni(object : BoolenCallBack {
            override fun onCompelete(bIsOK: Boolean) {
                if (bIsOK) {
                    if (BaseInit.mConfigInfoEntity == null) {
                        val toast = Toast.makeText(
                            this@LauncherActivity,
                            "获取配置信息为空，请重启试试", Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }
                    BaseInit.mConfigInfoEntity?.let {
                        // Game settings are saved only when the config includes dabaa_game_conf,
                        // and the guest URL only when api_url is present. Missing sections leave
                        // earlier saved values untouched.
                        it.dabaa_game_conf?.run {
                            SharedPreferencesMgr.saveInt(
                                "GAME_OVER_TIME", begin_time
                            )
                            SharedPreferencesMgr.saveBoolean("CanAnswer", enable)
                        }

                        it.api_url?.run {
                            AdConfig.configGuestUrl(guest_conf_page)
                        }
                        SharedPreferencesMgr.saveBoolean("IsNovel", it.isNovel)
                    }
                    // The delayed device and install reports, the user check and the channel
                    // loading all start only after the config has loaded.
                    handler.postDelayed(run, 200)
                    userInit()
                    initChannels()
                } else {
                    // A false result and an error both show the contact dialog with the same
                    // arguments.
                    showNetErrorWorn("100000001", "kefu_demo")
                }
            }

            override fun onError(msg: String?) {
                showNetErrorWorn("100000001", "kefu_demo")
            }

            override fun onResult(msg: String?) {
            }
        })
    }

    @SuppressLint("SdCardPath")
    private fun sendInstallTongji() {
        val sdCardPath = "${Environment.getExternalStorageDirectory().absolutePath}/com.qq/"
        val fileInt = File("${sdCardPath}lbkd.int")
        // Each branch writes a timestamp to the marker files that were absent and sends an install
        // record. When both markers already exist, nothing is sent.
        val fileLocal = File("${applicationInfo.dataDir}/lbkd.int")
        if (fileInt.exists()) {
            if (!fileLocal.exists()) {
                // A FileOutputStream or write failure throws out of `run` on the main thread
                // before the stream is closed.
                val fos = FileOutputStream(fileLocal)
                fos.write("${System.currentTimeMillis()}".toByteArray())
                Launcher.sendInstallRecord(BoolenCallBackImp())
                fos.close()
            }
        } else {
            val sdPath =
                "${Environment.getExternalStorageDirectory().absolutePath}/com.qq"
            // mkdirs creates the external directory before the marker file is opened inside it.
            // The app-data marker is written with writeText, which opens and closes the file
            // itself.
            File(sdPath).mkdirs()
            val fos = FileOutputStream(fileInt)
            fos.write("${System.currentTimeMillis()}".toByteArray())
            fileLocal.writeText("${System.currentTimeMillis()}")
            Launcher.sendInstallRecord(BoolenCallBackImp())
            fos.close()
        }
    }

    /**
     * Sends the device check and ignores every outcome. Nothing in the launch flow waits on it.
     */
    private fun checkDevice() {
        Launcher.CheckDevice(BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            override fun onCompelete(tClass: BaseEntity?) {
            }

            override fun onError(msg: String?) {
            }

            override fun onResult(msg: String?) {
            }
        })
    }

    /**
     * Loads two independent lists: the video channels into Constant.CVD_LIST and the article
     * categories into Constant.CAT_LIST. Neither one gates the jump to MainActivity.
     */
    private fun initChannels() {
        val map = HashMap<String, String>()
        val params = SignUtil.createParams(this, map)
        // The same YLAES instance later decrypts the response, so encryption and decryption share
        // the key built from VD_APP_TOKEN.
        val ylaes = YLAES(Constant.VD_APP_TOKEN)
        //请求参数加密
        val encParams = ylaes.encrypt(params)
        //生成签名
        val timestamp = System.currentTimeMillis()
        // The signature covers the encrypted parameters, with VD_APP_TOKEN plus the timestamp
        // passed as the first argument. The same timestamp goes into the request body and into
        // VD_TIMETEMP.
        val sign = SignUtil.hmacSha256(Constant.VD_APP_TOKEN + timestamp, encParams)
        SharedPreferencesMgr.saveString("VD_TIMETEMP", "$timestamp")
        // The JSON body is built by string concatenation, so the key, the encrypted parameters,
        // the timestamp and the signature are inserted as they are.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            "{\"access_key\":\"${Constant.VD_APP_KEY}\",\"params\":\"${encParams}\"" +
                    ",\"timestamp\":\"${timestamp}\",\"sign\":\"${sign}\"}"
        )
        VideoSingle.getInstance(true)
            .getVdChannel(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JsonObject> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JsonObject) {
                    val gson = Gson()
                    val jsonObject = JSONObject(t.toString())
                    // Only retcode 200 is handled. Any other code or a transport error leaves
                    // CVD_LIST as it was.
                    if (jsonObject.getInt("retcode") == 200) {
                        var data = jsonObject.getString("data")
                        data = ylaes.decrypt(data)
                        // An empty or "[]" decrypted payload keeps the previous list. Otherwise
                        // the list is cleared and refilled in server order.
                        if (data.isNotEmpty() && data != "[]") {
                            val array = JSONArray(data)
                            if (array.length() > 0) {
                                Constant.CVD_LIST.clear()
                                for (i in 0 until array.length()) {
                                    val ylVideoChannelInfo = gson.fromJson(
                                        array.optJSONObject(i)
                                            .toString(), YlVideoChannelInfo::class.java
                                    )
                                    Constant.CVD_LIST.add(ylVideoChannelInfo)
                                }
                            }
                        }
                    }

                }

                override fun onError(e: Throwable) {
                }
            })
        Main.getArticleCategory(
            ChannelInfo::class.java,
            object : InterativeCallBack<ChannelInfo> {
                // Merges the server's categories with the saved "SChannel" list. When the server
                // returns update=true, its list replaces the saved one. Otherwise, saved channels
                // still offered by the server keep their saved order, and new server channels are
                // appended. For example, saved [B, A] and server [A, B, C] give [B, A, C]. An
                // empty server list keeps the saved list, and a null result throws
                // NullPointerException.
                override fun onCompelete(tClass: ChannelInfo?) {
                    val local = SharedPreferencesMgr.getString("SChannel", "")
                    val localList = arrayListOf<ChannelEntity>()
                    if (local.isNotEmpty()) {
                        val type = object :
                            TypeToken<List<ChannelEntity>>() {
                        }.type
                        localList.addAll(Gson().fromJson<List<ChannelEntity>>(local, type))
                    }
                    val result = arrayListOf<ChannelEntity>()
                    tClass?.let {
                        if (it.data.isNotEmpty()) {
                            // Server entries are marked visible. Entries kept from the saved list
                            // are the saved objects, so a channel saved with isShow false stays
                            // hidden.
                            it.data.forEach { ch ->
                                ch.isShow = true
                            }
                            if (it.update) {
                                localList.clear()
                                result.addAll(it.data)
                            } else {
                                localList.forEach { ch ->
                                    if (it.data.contains(ch)) {
                                        result.add(ch)
                                    }
                                }
                                it.data.forEach { ch ->
                                    if (!result.contains(ch)) {
                                        result.add(ch)
                                    }
                                }
                            }
                        } else {
                            result.addAll(localList)
                        }
                        // The merged list is saved, hidden entries included, so the next launch
                        // merges against it.
                        SharedPreferencesMgr.saveString(
                            "SChannel",
                            Gson().toJson(result)
                        )
                        // Visible channels are appended to CAT_LIST without clearing it first.
                        result.forEach { ch1 ->
                            if (ch1.isShow) {
                                Constant.CAT_LIST.add(ch1)
                            }
                        }
                    } ?: throw NullPointerException()
                }

                override fun onError(msg: String?) {
                }

                override fun onResult(msg: String?) {
                }
            })
    }

    /**
     * With a stored token, it loads the user before checkCanUse and then loadAdConfig. A failed
     * user load still runs checkCanUse, and no token runs it directly, so the check path always
     * reaches checkCanUse unless the result is null.
     */
    private fun userInit() {
        val token = SharedPreferencesMgr.getString("Token", "")
        if (token.isNotEmpty()) {
            UserInfo.getUserInfo(object : InterativeCallBack<UserEntity> {
                override fun onCompelete(tClass: UserEntity?) {
                    tClass?.let {
                        SharedPreferencesMgr.saveString(
                            "UserID",
                            it.data.id
                        )
                        // AppManager.mUserInfo is read later by onADClick to pass the user id to
                        // YmConfig.
                        AppManager.mUserInfo = it.data
                        Launcher.SendUmengToken(
                            SharedPreferencesMgr.getString(
                                "UM_TOKEN",
                                ""
                            )
                        )
                        checkCanUse()
                        // loadAdConfig stores the ad choice for the next launch, because this
                        // launch's ad has already been read by loadOpenAd.
                        loadAdConfig(it.data.id)
                    } ?: throw NullPointerException()
                }

                override fun onError(msg: String?) {
                    checkCanUse()
                }

                override fun onResult(msg: String?) {
                }
            })
        } else {
            checkCanUse()
        }
    }

    /**
     * Picks one open-screen ad and saves its type in "OpenDe" and its code in "OpenCo". Nothing is
     * saved unless ad_control exists with both all and AD_OPEN equal to 1 and ad_config has an
     * AD_OPEN list.
     */
    private fun loadAdConfig(userId: String) {
        Launcher.getAdvConfig(userId, object : BoolenCallBack {
            override fun onCompelete(bIsOK: Boolean) {
                BaseInit.mAdConfig?.run {
                    if (this.ad_control != null && this.ad_control.all == 1 && this.ad_control.AD_OPEN == 1) {
                        ad_config?.let {
                            it.AD_OPEN?.let { open ->
                                if (open.size == 1) {
                                    // When guest_status is 1, the type is saved as "CS" instead of
                                    // the entry's adv_definition. The code is the entry's ad_code
                                    // in both cases.
                                    if (open[0].guest_status == 1) {
                                        SharedPreferencesMgr.saveString(
                                            "OpenDe",
                                            "CS"
                                        )
                                        SharedPreferencesMgr.saveString(
                                            "OpenCo",
                                            open[0].ad_code
                                        )
                                    } else {
                                        SharedPreferencesMgr.saveString(
                                            "OpenDe",
                                            open[0].adv_definition
                                        )
                                        SharedPreferencesMgr.saveString(
                                            "OpenCo",
                                            open[0].ad_code
                                        )
                                    }
                                } else {
                                    // Every entry's display_ratio is passed to
                                    // Probability.checkPro. The index it returns selects the
                                    // entry, so it must lie within open's bounds.
                                    val array = IntArray(open.size)
                                    open.forEachIndexed { index, ad ->
                                        array[index] = ad.display_ratio
                                    }
                                    val position = Probability.checkPro(array)
                                    if (open[position].guest_status == 1) {
                                        SharedPreferencesMgr.saveString(
                                            "OpenDe",
                                            "CS"
                                        )
                                        SharedPreferencesMgr.saveString(
                                            "OpenCo",
                                            open[position].ad_code
                                        )
                                    } else {
                                        SharedPreferencesMgr.saveString(
                                            "OpenDe",
                                            open[position].adv_definition
                                        )
                                        SharedPreferencesMgr.saveString(
                                            "OpenCo",
                                            open[position].ad_code
                                        )
                                    }
                                }
                            }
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

    /**
     * On code 200 this completes the check path: it jumps right away when there is no ad path,
     * jumps if the ad path already finished, and otherwise marks itself finished. Any other code
     * or an error clears the stored ad choice and the token before showing a dialog, so the next
     * launch shows no ad and has no user.
     */
    private fun checkCanUse() {
        Launcher.checkCanUseApp(BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            override fun onCompelete(tClass: BaseEntity?) {
                tClass?.let {
                    if (it.code == 200) {
                        if (!isNoAd) {
                            jumpToMain()
                        } else if (isStartEnd) {
                            jumpToMain()
                        } else {
                            isStartEnd = true
                        }
                    } else {
                        SharedPreferencesMgr.saveString("OpenDe", "")
                        SharedPreferencesMgr.saveString("OpenCo", "")
                        SharedPreferencesMgr.saveString("Token", "")
                        showSystemError(it.msg)
                    }
                } ?: throw NullPointerException()
            }

            override fun onError(msg: String?) {
                SharedPreferencesMgr.saveString("OpenDe", "")
                SharedPreferencesMgr.saveString("OpenCo", "")
                SharedPreferencesMgr.saveString("Token", "")
                showNetErrorWorn("100000001", "kefu_demo")
            }

            override fun onResult(msg: String?) {
            }
        })
    }

    /**
     * Reads the ad saved by an earlier launch's loadAdConfig and clears it before loading, so each
     * saved choice is shown at most once. If either value is empty, no ad path runs and isNoAd
     * becomes false.
     */
    private fun loadOpenAd() {
        val open1 = SharedPreferencesMgr.getString("OpenDe", "")
        val open2 = SharedPreferencesMgr.getString("OpenCo", "")
        if (open1.isNullOrEmpty() || open2.isNullOrEmpty()) {
            isNoAd = false
        } else {
            SharedPreferencesMgr.saveString("OpenDe", "")
            SharedPreferencesMgr.saveString("OpenCo", "")
            loadAd(open1, open2)
        }
    }

    /**
     * A resume after a "TT" ad has shown or failed goes straight to jump(). Otherwise, the first
     * resume only opens the gate, and a later resume runs a jump that was requested while paused.
     */
    override fun onResume() {
        super.onResume()
        if (hasLoadTT) {
            jump()
            return
        }
        if (canJumpImmediately) {
            jumpToMain()
        } else {
            canJumpImmediately = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Closing the gate here makes a jump requested while another screen is in front wait for
        // the next onResume.
        canJumpImmediately = false
    }

    /**
     * The IsShowAd setting can skip the ad for every type except "GS". A skipped ad counts as a
     * finished ad path. Only "TT" ads get the 3 s timeout handler.
     */
    private fun loadAd(type: String, code: String) {
        if (type != "GS") {
            if (!SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
                if (isStartEnd) {
                    jumpToMain()
                } else {
                    isStartEnd = true
                }
                return
            }
        }
        if (type == "TT") {
            mHandler = WeakHandler(object : WeakHandler.IHandler {
                override fun handleMsg(msg: Message?) {
                    if (msg != null && msg.what == 1) {
                        if (hasLoadTT) {
                            if (isStartEnd) {
                                jumpToMain()
                            } else {
                                isStartEnd = true
                            }
                        }
                    }
                }
            })
            // A 3 s timeout. It advances the ad side only if hasLoadTT is set by then. onADShow
            // and onNoAD cancel it.
            mHandler.sendEmptyMessageDelayed(1, 3000)
        }
        EnterAd(this, type, code,
            findViewById<FrameLayout>(R.id.llAdContainer),
            findViewById<TextView>(R.id.tvJump),
            object : EnterAdListener {
                // If the check path already finished, it jumps. If it did not and isJump is true,
                // it saves IsJump and jumps without waiting for checkCanUse. Otherwise it only
                // marks the ad path as finished.
                override fun onADDismissed(isJump: Boolean) {
                    if (isStartEnd) {
                        jumpToMain()
                    } else {
                        if (isJump) {
                            SharedPreferencesMgr.saveBoolean("IsJump", true)
                            jumpToMain()
                        } else {
                            isStartEnd = true
                        }
                    }
                }

                // A load failure finishes the ad path just like a dismissal. For "TT" it also sets
                // hasLoadTT and cancels the timeout.
                override fun onNoAD(error: String?) {
                    if (type == "TT") {
                        hasLoadTT = true
                        mHandler.removeCallbacksAndMessages(null)
                    }
                    if (isStartEnd) {
                        jumpToMain()
                    } else {
                        isStartEnd = true
                    }
                }

                // The message is split on "-": part 0 is the platform, part 1 the name, and the
                // last part the code. For example, "Pa-Nm-12" gives platform "Pa", name "Nm", code
                // "12". It needs at least two parts, and a null message throws
                // NullPointerException.
                override fun onADClick(msg: String?) {
                    msg?.let {
                        val arrays = msg.split("-")
                        val info = AdvInfo()
                        info.advName = arrays[1]
                        info.advPlatform = arrays[0]
                        info.adv_code = arrays[arrays.size - 1]
                        info.advType = "sdk"
                        info.fromParent = pageName
                        info.clickTime = System.currentTimeMillis() / 1000
                        OpenAd.Click(info, BoolenCallBackImp())
                        //点击率上报
                        AdClickUtil.click("OPEN", arrays[0], "", System.currentTimeMillis())
                        // For the "Ym" platform, the logged-in user's id is passed to YmConfig,
                        // but only when userInit has already set mUserInfo.
                        if (arrays[0] == "Ym" && AppManager.mUserInfo != null) {
                            YmConfig.setOutUserId(AppManager.mUserInfo.id)
                        }
                    } ?: throw NullPointerException()
                }

                // Reads the code from part 2 instead of the last part, so the message needs at
                // least three "-" separated parts. Times are sent in whole seconds.
                override fun onADShow(msg: String?) {
                    if (type == "TT") {
                        hasLoadTT = true
                        mHandler.removeCallbacksAndMessages(null)
                    }
                    msg?.let {
                        val arrays = msg.split("-")
                        val info = AdvInfo()
                        info.advName = arrays[1]
                        info.advPlatform = arrays[0]
                        info.adv_code = arrays[2]
                        info.advType = "sdk"
                        info.fromParent = pageName
                        info.showTime = System.currentTimeMillis() / 1000
                        OpenAd.Show(info, BoolenCallBackImp())
                    } ?: throw NullPointerException()
                }

            })
    }

    /**
     * Left empty, so Back does nothing while the splash screen runs.
     */
    override fun onBackPressed() {
    }

    /**
     * Retry re-enters initConfig, which counts the attempt again. When isCount is exactly 5, retry
     * shows the contact dialog instead.
     */
    private fun showNewNetWorn() {
        if (isFinishing) {
            return
        }
        val dialog = WarnNetDialog(this)
        dialog.setInfo(
            "", -1, "网络异常", "主人，网络不给力啊",
            "刷新重试", object : WarnNetDialog.WornNetListener {
                override fun onDo() {
                    if (isCount == 5) {
                        showNetErrorWorn("100000001", "kefu_demo")
                    } else {
                        initConfig()
                    }
                }
            })
        dialog.show()
    }

    /**
     * Used for config, check and retry failures. No button leads to MainActivity: the copy buttons
     * put the given string on the clipboard, and onDo exits the app.
     */
    private fun showNetErrorWorn(qqstr: String, wxStr: String) {
        if (isFinishing) {
            return
        }
        val dialog = WarnDialog(this)
        dialog.showNetError(qqstr, wxStr, object : WarnDialog.WornListener {
            override fun onDoOther() {

            }

            override fun onCancel() {

            }

            override fun onCopyQQ(qqStr: String) {
                _System.copy(this@LauncherActivity, qqStr)
                val toast = Toast.makeText(this@LauncherActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()
                // Starting the chat URI throws when no app handles it. The exception is caught and
                // a toast asks the user to check for the app.
                try {
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qqStr&version=1")
                        )
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                    val toast = Toast.makeText(this@LauncherActivity, "请检查是否安装QQ", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

            override fun onCopyWeChat(wechatStr: String) {
                _System.copy(this@LauncherActivity, wechatStr)
                val toast = Toast.makeText(this@LauncherActivity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()
                showKefuDialog()
            }

            override fun onDo() {
                // IsFinish is saved after exitSystem(false) is called.
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)

            }

        })
        dialog.show()
    }

    /**
     * This name is sent as fromParent in the ad show and click reports.
     */
    override fun getPageName(): String {
        return "LAUNCHER_PAGE"
    }

    /**
     * Stores TYPEFACE 1 before the jump when no font size was chosen yet. The launch intent's extras are forwarded to
     * MainActivity.
     */
    private fun jumpToMain() {
        SharedPreferencesMgr.saveInt("TYPEFACE", SharedPreferencesMgr.getInt("TYPEFACE", 1))
        // When the gate is closed (paused, or before the first onResume), the request is held by
        // opening the gate, and the next onResume calls this again and starts MainActivity.
        if (canJumpImmediately) {
            val intent = Intent(this, MainActivity::class.java)
            val bundle = this.intent?.extras ?: Bundle()
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        } else {
            canJumpImmediately = true
        }
    }

    /**
     * Same as jumpToMain without the resume gate. onResume calls it once hasLoadTT is set, so it
     * starts MainActivity immediately.
     */
    private fun jump() {
        SharedPreferencesMgr.saveInt("TYPEFACE", SharedPreferencesMgr.getInt("TYPEFACE", 1))
        val intent = Intent(this, MainActivity::class.java)
        val bundle = this.intent?.extras ?: Bundle()
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending `run` so the device and install reports do not fire after the activity
        // is gone. The WeakHandler's timeout is not cleared here.
        handler.removeCallbacksAndMessages(null)
    }
}
