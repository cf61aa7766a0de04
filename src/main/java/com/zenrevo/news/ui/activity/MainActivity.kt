/*
 * Hosts the app's four bottom tabs, swapping cached fragments with hide/show transactions, and
 * drives a chain of popups over them. Opening or re-tapping the first two tabs runs checkPopMsg,
 * which asks for an app update until one has been reported and otherwise falls to showPop. showPop
 * offers sign-in, a new-user login prompt or the current task; the task reply fills the llTaskWorn
 * banner and decides which dialogs appear. A main-thread Handler re-checks an hourly reward badge
 * that is shown only on the video tab. String events from EventBus and intent extras route to
 * tabs, task refreshes and the sign-in double reward, which may play a reward ad before the
 * doubling request.
 */
package com.zenrevo.news.ui.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.webkit.WebStorage
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Launcher.Launcher
import com.zenrevo.interaction.Login.Login
import com.zenrevo.interaction.Main.Main
import com.zenrevo.interaction.api.DeviceInterface
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.api.util.mqttInfo.DialogClickInfo
import com.zenrevo.interaction.api.util.mqttInfo.DialogShowInfo
import com.zenrevo.interaction.IntCallBack
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.interaction.interative.DayTask.TaskList
import com.zenrevo.interaction.interative.TimerRed.TimerView
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.SignEntity
import com.zenrevo.news.entity.SignInInfo
import com.zenrevo.news.entity.UpdateInfo
import com.zenrevo.news.entity.UserTaskEntity
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.article.WebReadActivity
import com.zenrevo.news.ui.activity.user.LoginActivity
import com.zenrevo.news.ui.dialog.ErrorDialog
import com.zenrevo.news.ui.dialog.NewUserDialog
import com.zenrevo.news.ui.dialog.NewUserLoginDialog
import com.zenrevo.news.ui.dialog.ReadTaskDialog
import com.zenrevo.news.ui.dialog.SignInDialog
import com.zenrevo.news.ui.dialog.SignInDoubleDialog
import com.zenrevo.news.ui.dialog.SystemExistDialog
import com.zenrevo.news.ui.dialog.TaskWornDialog
import com.zenrevo.news.ui.dialog.TimeIncentiveDialog
import com.zenrevo.news.ui.fragment.LookFragment
import com.zenrevo.news.ui.fragment.MineFragment
import com.zenrevo.news.ui.fragment.TaskFragment
import com.zenrevo.news.ui.fragment.VideoFragment
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.DownUtil
import com.zenrevo.news.util.adsh.AdClickUtil
import com.zenrevo.news.util.download
import com.zenrevo.news.util.updateDialog
import com.zenrevo.packlib.ImageLoad
import com.zenrevo.packlib.SharedPreferencesMgr
import com.mr.ad.NativeAdListener
import com.mr.ad.RewardAdListener
import com.mr.ad.ads.NativeAd
import com.mr.ad.ads.RewardAd
import com.mr.ad.ttadv.util.TTAdManagerHolder
import com.mr.ad.ttadv.util.TToast

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity handles clicks on the four tab labels itself (see initListener), so every tab
 * change goes through onClick, including the performClick calls made by checkTab.
 */
class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set to true only when the user taps the login button of the banner shown after
     * NewUserDialog's withoutLogin callback.
     */
    var isLogin = false
    //签到、新用户奖励、更新、任务弹窗是否已显示
    private var isSignShow = false
    /**
     * Guards NewUserDialog so it is shown at most once per activity instance; later showPop calls
     * for a logged-out user only reveal the login banner.
     */
    private var isLoginShow = false
    /**
     * True once the update query returned data; checkPopMsg then skips getUpdate and calls showPop
     * directly.
     */
    var isUpShow = false
    /**
     * Held true while a ReadTaskDialog is open so doReadTask cannot stack a second one; both
     * dialog buttons reset it.
     */
    private var isDoShow = false

    /**
     * Makes onResume send device info through setDevice only once per activity instance.
     */
    private var isSend = false

    /**
     * The fragment currently shown, null until the first switchContent. getTask, checkRedShow,
     * acceptTask and onBackPressed compare it with the cached fragments to learn the active tab.
     */
    var mPreFragment: Fragment? = null

    /**
     * Tab fragments are created once and kept. switchContent adds each one on first use and later
     * only hides or shows it, so their state survives tab changes.
     */
    var mVideoFragment = VideoFragment()
    var mLookFragment = LookFragment()
    private var mTaskFragment = TaskFragment()
    private var mMineFragment = MineFragment()

    /**
     * Stays true until a TaskWornDialog button or acceptTask runs. While it is true, a task that
     * is not in status 1 pops a TaskWornDialog instead of only updating the banner.
     */
    var isFirst: Boolean = true

    /**
     * Created on the main thread while the activity is constructed, so redTimeRunnable runs on the
     * UI thread and may touch views.
     */
    private val handle = Handler()
    /**
     * Page tag reported with the TimerView show and click events in showRead.
     */
    override fun getPageName(): String {
        return "MAIN_PAGE"
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending hourly redTimeRunnable so it cannot touch the views of a destroyed
        // activity.
        handle.removeCallbacksAndMessages(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData and initListener, because both look up views by
        // id.
        setContentView(R.layout.activity_main)
        TTAdManagerHolder.get().requestPermissionIfNecessary(this)
        // Registers this activity for the @Subscribe MessageEventBus handler below.
        EventBus.getDefault().register(this@MainActivity)
        // Clears the app's WebView web storage each time this activity is created.
        WebStorage.getInstance().deleteAllData()
        initData()
        initListener()
        // Handles the extras of the launching intent; onNewIntent repeats this for later intents.
        push(intent)
    }


    override fun onResume() {
        super.onResume()
        // Writes false to the shared 'isFinish' flag on every resume.
        SharedPreferencesMgr.saveBoolean("isFinish",false)
        // isSend is set on the worker thread. The first resume that finds it false starts the
        // one-time device report, which is skipped if the activity is already finishing.
        if (!isSend) {
            Thread {
                if (!isFinishing) {
                    isSend = true
                    setDevice()
                }
            }.start()

        }
    }

    private fun initData() {
        // Starts on the first tab: tvSelected is highlighted and the video fragment is shown. This
        // makes mPreFragment equal mVideoFragment before checkRedShow and checkPopMsg run below.
        setDrawable(findViewById<TextView>(R.id.tvSelected))

        switchFragment(findViewById<TextView>(R.id.tvSelected).id)

        //中间按钮
        if (BaseInit.mConfigInfoEntity == null || BaseInit.mConfigInfoEntity.menu == null) {
            Launcher.GetConfigIni(BoolenCallBackImp())
        }
        if (BaseInit.mConfigInfoEntity != null && BaseInit.mConfigInfoEntity != null) {
            val menu = BaseInit.mConfigInfoEntity.menu
            if (menu != null && menu != null) {
                val activity_menu = menu.activity_menu
                if (activity_menu != null) {
                    // When enable is 1, the remote icon and the label are shown, and a tap opens
                    // href in WebActivity. Any other value hides both. If activity_menu is null,
                    // the center button stays as the layout defines it.
                    if (activity_menu != null && activity_menu.enable == 1) {
                        ImageLoad.loadWithNormal(this, findViewById<ImageView>(R.id.ivCenter), activity_menu.icon_url)
                        findViewById<TextView>(R.id.tvCenter).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivCenter).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                startActivity(Intent(this@MainActivity, WebActivity::class.java)
                                        .putExtra(Constant.INTENT_EXTRA_URL, activity_menu.href).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                            }
                        })
                    } else {
                        findViewById<ImageView>(R.id.ivCenter).visibility = View.GONE
                        findViewById<TextView>(R.id.tvCenter).visibility = View.GONE
                    }
                }
            }
        }
        val ca = Calendar.getInstance()
        // The first delay lands about 65 seconds after the next full hour. At 10:15:20, minute 15
        // and second 20 give 60*45 = 2700 s plus 65-20 = 45 s, which is 2,745,000 ms, so it fires
        // at 11:01:05. The runnable then repeats every hour.
        val scr = 60 * (60 - ca.get(Calendar.MINUTE))
        initTimerRed(scr * 1000 + (65 - ca.get(Calendar.SECOND)) * 1000)
        // Checks the reward badge for the initial tab right away, then starts the popup chain.
        checkRedShow()
        checkPopMsg()
    }

    /**
     * A reply with data sets isUpShow and then either downloads silently (userChouce 0) or shows
     * updateDialog, whose confirm calls download with the force flag. No data, a null reply or an
     * error falls through to showPop, so the sign and task popups follow only when no update is
     * offered.
     */
    private fun getUpdate() {
        Main.getAppUpateInfo(UpdateInfo::class.java, object : InterativeCallBack<UpdateInfo> {
            override fun onCompelete(tClass: UpdateInfo?) {
                // The reply can arrive after the activity has started finishing; in that case it
                // does nothing.
                if (isFinishing)
                    return
                if (tClass != null) {
                    if (tClass.data != null) {
                        isUpShow = true
                        val data = tClass.data
                        //0 静默更新；其他弹窗提示更新
                        if (data.userChouce == 0) {
                            DownUtil.downUrl(this@MainActivity, data.url)
                            TToast.show(this@MainActivity, "正在执行更新")
                        } else
                            updateDialog(this@MainActivity, data) {
                                download(this@MainActivity, data.url, data.force)
                            }
                    } else {
                        showPop()
                    }
                } else {
                    showPop()
                }
            }

            override fun onResult(msg: String?) {

            }

            override fun onError(msg: String?) {
                if (isFinishing)
                    return
                showPop()
            }
        })
    }

    /**
     * Chooses the next popup. Logged-in users get the sign check until the sign dialog has been
     * shown once, and the task query after that. Logged-out users get NewUserDialog the first time
     * and the login banner afterwards.
     */
    fun showPop() {
        if (AppManager.mUserInfo != null) {
            if (!isSignShow) {
                checkCanSign()
            } else {
                getTask()
            }
        } else if (!isLoginShow) {
            val dialog = NewUserDialog(this)
            dialog.setUserClick(object : NewUserDialog.UserClick {
                // Declining login in the dialog turns the task banner into a login prompt; its
                // button opens LoginActivity and hides the banner.
                override fun withoutLogin() {
                    findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTaskWornMsg).text = "新用户登录，立即领取0.8元现金红包"
                    findViewById<TextView>(R.id.tvTaskDealWith).text = "登录领取"
                    findViewById<TextView>(R.id.tvTaskDealWith).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            startActivity(Intent(p0!!.context, LoginActivity::class.java))
                            findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
                            isLogin = true
                        }
                    })
                }

            })
            dialog.show()
            isLoginShow = true
        } else {
            // Later visits while logged out skip the dialog and show the same login banner
            // directly.
            findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTaskWornMsg).text = "新用户登录，立即领取0.8元现金红包"
            findViewById<TextView>(R.id.tvTaskDealWith).text = "登录领取"
            findViewById<TextView>(R.id.tvTaskDealWith).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    startActivity(Intent(p0!!.context, LoginActivity::class.java))
                    findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
                }
            })
        }
    }

    private fun setDevice() {
        // Sends the stored 'MAS' string, or an empty one if it is unset. It is called on a worker
        // thread from onResume and on the main thread from the 'IsUserLogin' and 'DayChange'
        // events.
        DeviceInterface.setDevice(SharedPreferencesMgr.getString("MAS", ""), BoolenCallBackImp())
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvSelected).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLook).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTask).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMine).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        // A logged-out tap on Mine or Task only reaches switchFragment, which opens LoginActivity
        // and returns. The highlight, the banner and the visible fragment stay as they were.
        if (AppManager.mUserInfo == null && (p0!!.id == R.id.tvMine || p0.id == R.id.tvTask)) {
            switchFragment(p0.id)
            return
        }
        // Any other tab change hides the task banner first; only the popup chain for the first two
        // tabs shows it again.
        findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
        setDrawable(p0!! as TextView)
        switchFragment(p0.id)
        checkRedShow()
        // Only the two content tabs restart the update, sign and task chain, so returning to them
        // can bring the popups back.
        if (p0.id == R.id.tvSelected || p0.id == R.id.tvLook) {
            checkPopMsg()
        }
    }

    private fun checkPopMsg() {
        // Entry to the popup chain: it queries for updates until one has been reported, and
        // otherwise goes straight to showPop.
        if (!isUpShow) {
            getUpdate()
        } else {
            showPop()
        }
    }

    private fun checkCanSign() {
        // sign_status 0 shows SignInDialog, whose close leads to getTask, and sets isSignShow. Any
        // other status, missing data or an error goes straight to getTask.
        Main.checkSign(SignEntity::class.java, object : InterativeCallBack<SignEntity> {
            override fun onCompelete(tClass: SignEntity?) {
                if (tClass != null) {
                    if (tClass.data != null) {
                        if (tClass.data.sign_status == 0) {
                            showToSign()
                            isSignShow = true
                        } else {
                            getTask()
                        }
                    } else {
                        getTask()
                    }
                } else {
                    getTask()
                }
            }

            override fun onResult(msg: String?) {

            }

            override fun onError(msg: String?) {
                getTask()
            }
        })
    }

    private fun getTask() {
        // scene is 4 while the video tab is active and 1 for the look tab or anything else. It is
        // sent to Main.getTask together with the fixed first argument 1.
        val scene = when (mPreFragment) {
            mVideoFragment -> 4
            mLookFragment -> 1
            else -> 1
        }
        Main.getTask(1, scene, UserTaskEntity::class.java, object : InterativeCallBack<UserTaskEntity> {
            override fun onCompelete(tClass: UserTaskEntity?) {
                if (tClass != null) {
                    // A reply without data leaves the banner unchanged, and errors are ignored.
                    // title_arr[0] is the banner message and an optional title_arr[1] is the
                    // button label; with only one entry the button is hidden.
                    tClass.data?.let { data ->
                        findViewById<TextView>(R.id.tvTaskWornMsg).text = data.title_arr[0]
                        if (data.title_arr.size >= 2) {
                            findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvTaskDealWith).text = data.title_arr[1]
                        } else {
                            findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tvTaskDealWith).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                // The button action depends on status. Status 5 opens the
                                // withdrawal page, storing WithDraw '0' for type 3 and '1'
                                // otherwise. Status 1 accepts the task tid. Status 2 with type 2
                                // stores GameTask '1' and opens the Task tab. Other statuses do
                                // nothing.
                                when (data.status) {
                                    //去提现
                                    5 -> {
                                        if (data.type == 3)
                                            SharedPreferencesMgr.saveString("WithDraw", "0")
                                        else
                                            SharedPreferencesMgr.saveString("WithDraw", "1")
                                        startActivity(
                                            Intent(
                                                this@MainActivity,
                                                WebReadActivity::class.java
                                            )
                                                .putExtra(
                                                    Constant.INTENT_EXTRA_URL,
                                                    BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal
                                                )
                                                .putExtra(
                                                    Constant.INTENT_EXTRA_TITLE,
                                                    "我要提现"
                                                )
                                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        )
                                    }
                                    1 -> {
                                        //领取
                                        acceptTask(data.tid)
                                    }
                                    2 -> {
                                        if (data.type == 2) {
                                            SharedPreferencesMgr.saveString("GameTask", "1")
                                            checkTab(2)
                                        }
                                    }
                                }
                            }

                        })
                        // Status 1 is the state whose button accepts the task. With extra text in
                        // title_arr2, it offers ReadTaskDialog for types 3, 1 and 4, with types 1
                        // and 4 both passed as 1. Without title_arr2, the banner is shown only on
                        // the first two tabs.
                        if (data.status == 1) {
                            if (data.title_arr2.isNotEmpty()) {
                                when (data.type) {
                                    3 -> {
                                        doReadTask(3, data.tid, data.title_arr2)
                                    }
                                    1 -> {
                                        doReadTask(1, data.tid, data.title_arr2)
                                    }
                                    4 -> {
                                        doReadTask(1, data.tid, data.title_arr2)
                                    }
                                }
                            } else {
                                if (mPreFragment == mVideoFragment || mPreFragment == mLookFragment)
                                    findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
                                else
                                    findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
                            }
                        } else {
                            // Any other status shows TaskWornDialog only while isFirst holds. Both
                            // of its buttons clear isFirst and set the banner by tab. doAgain also
                            // runs the status action, and statuses it does not know send the user
                            // to the first tab.
                            if (isFirst) {
                                val dialog = TaskWornDialog(this@MainActivity)
                                dialog.setInfo(data.title_arr[0], object : TaskWornDialog.AgainClick {
                                    override fun again() {
                                        isFirst = false
                                        if (mPreFragment == mVideoFragment || mPreFragment == mLookFragment)
                                            findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
                                        else
                                            findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
                                    }

                                    override fun doAgain() {
                                        isFirst = false

                                        if (mPreFragment == mVideoFragment || mPreFragment == mLookFragment)
                                            findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
                                        else
                                            findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
                                        when (data.status) {
                                            //去游戏
                                            2 -> {
                                                if (data.type == 2) {
                                                    SharedPreferencesMgr.saveString("GameTask", "1")
                                                    checkTab(2)
                                                }
                                            }
                                            //去提现
                                            5 -> {
                                                if (data.type == 3)
                                                    SharedPreferencesMgr.saveString("WithDraw", "0")
                                                else
                                                    SharedPreferencesMgr.saveString("WithDraw", "1")
                                                startActivity(
                                                    Intent(
                                                        this@MainActivity,
                                                        WebReadActivity::class.java
                                                    )
                                                        .putExtra(
                                                            Constant.INTENT_EXTRA_URL,
                                                            BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal
                                                        )
                                                        .putExtra(
                                                            Constant.INTENT_EXTRA_TITLE,
                                                            "我要提现"
                                                        )
                                                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                                )
                                            }
                                            else -> {
                                                checkTab(0)
                                            }
                                        }

                                    }
                                })
                                dialog.show()
                            } else {
                                // After the first dialog, the banner alone carries the task, and
                                // it is visible only on the video and look tabs.
                                if (mPreFragment == mVideoFragment || mPreFragment == mLookFragment)
                                    findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
                                else
                                    findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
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

    fun acceptTask(taskId: Int) {
        // Accepts task taskId and redraws the banner from the reply the same way getTask does, but
        // without dialogs. It also clears isFirst, so a later getTask will not pop TaskWornDialog.
        // If the reply is still in status 1, the button stays wired to accept again.
        Main.acceptTask(taskId, UserTaskEntity::class.java, object : InterativeCallBack<UserTaskEntity> {
            override fun onCompelete(tClass: UserTaskEntity?) {
                if (tClass != null) {
                    tClass.data?.let { data ->
                        isFirst = false
                        findViewById<TextView>(R.id.tvTaskWornMsg).text = data.title_arr[0]
                        if (data.title_arr.size >= 2) {
                            findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvTaskDealWith).text = data.title_arr[1]
                        } else {
                            findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.GONE
                        }
                        // The banner is shown only while the video or look tab is active.
                        if (mPreFragment == mVideoFragment || mPreFragment == mLookFragment)
                            findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
                        else
                            findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTaskDealWith).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                when (data.status) {
                                    2 -> {
                                        if (data.type == 2) {
                                            SharedPreferencesMgr.saveString("GameTask", "1")
                                            checkTab(2)
                                        }
                                    }
                                    5 -> {
                                        if (data.type == 3)
                                            SharedPreferencesMgr.saveString("WithDraw", "0")
                                        else
                                            SharedPreferencesMgr.saveString("WithDraw", "1")
                                        startActivity(
                                            Intent(this@MainActivity, WebReadActivity::class.java)
                                                .putExtra(
                                                    Constant.INTENT_EXTRA_URL,
                                                    BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal
                                                )
                                                .putExtra(
                                                    Constant.INTENT_EXTRA_TITLE,
                                                    "我要提现"
                                                )
                                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        )

                                    }
                                    1 -> {
                                        acceptTask(data.tid)
                                    }
                                }
                            }

                        })
                    }
                }
            }

            override fun onError(msg: String?) {

            }

            override fun onResult(msg: String?) {

            }
        })
    }

    private fun showToSign() {
        // Shows SignInDialog; closing it continues the chain with getTask.
        val dialog = SignInDialog(this)
        dialog.setClick(object : SignInDialog.SignClick {
            override fun closeSign() {
                getTask()

            }
        })
        dialog.show()
    }


    fun doReadTask(type: Int, taskId: Int, msg: Array<String>) {
        // Does nothing while the banner is visible, so the dialog appears only when the banner is
        // hidden. A type of 3 reaches ReadTaskDialog as a boolean flag.
        if (findViewById<LinearLayout>(R.id.llTaskWorn).visibility == View.VISIBLE) {
            return
        }
        // isDoShow keeps one dialog at a time. Both buttons reveal the banner, and the read button
        // also calls acceptTask, whose reply updates the banner text.
        if (!isDoShow) {
            isDoShow = true
            val dialog = ReadTaskDialog(this)
            dialog.setReadInfo(
                msg,
                type == 3,
                object : ReadTaskDialog.ReadTaskClick {
                    override fun closeClick() {
                        findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
                        isDoShow = false
                    }

                    override fun readClick() {
                        findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
                        acceptTask(taskId)
                        isDoShow = false
                    }
                })
            dialog.show()
        }
    }


    private fun initTimerRed(timeCount: Int) {
        // Removing first means at most one redTimeRunnable is queued on handle when the new delay
        // of timeCount ms starts.
        handle.removeCallbacks(redTimeRunnable)
        handle.postDelayed(redTimeRunnable, timeCount.toLong())
    }

    /**
     * Re-checks the badge and re-arms itself for one hour later, which keeps the schedule of about
     * 65 seconds past each hour set up in initData.
     */
    private val redTimeRunnable = object : Runnable {
        override fun run() {
            checkRedShow()
            initTimerRed(1000 * 60 * 60)
        }
    }

    private fun checkRedShow() {
        // The badge belongs to the video tab only; on other tabs its animation is stopped and it
        // is hidden.
        if (mPreFragment == mVideoFragment) {
            showRead()
        } else {
            findViewById<LinearLayout>(R.id.layout_time_incentive).clearAnimation()
            findViewById<LinearLayout>(R.id.layout_time_incentive).visibility = View.GONE
        }
    }

    private fun showRead() {
        val mCalendar = Calendar.getInstance()
        // The key is day-of-year times 100 plus the hour, so 14:xx on day 45 gives 4514. If it
        // equals the key saved at the last tap, the badge stays hidden for the rest of that hour.
        val day = mCalendar.get(Calendar.DAY_OF_YEAR) * 100 + mCalendar.get(Calendar.HOUR_OF_DAY)
        if (SharedPreferencesMgr.getInt("GetReadTime", 0) == day)
            return
        findViewById<LinearLayout>(R.id.layout_time_incentive).visibility = View.VISIBLE
        // Rocks the badge between -20 and 20 degrees around a pivot at half its width and 80% of
        // its height, reversing every 800 ms without end.
        val deformAnim = RotateAnimation(
            -20f,
            20f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.8f
        )
        deformAnim.repeatMode = Animation.REVERSE // 动画重复时候的模式
        deformAnim.repeatCount = Animation.INFINITE // 动画重复次数，设置为一个非负值。unlimited (Infinite)
        deformAnim.duration = 800L //一次动画时长，单位毫秒。
        findViewById<LinearLayout>(R.id.layout_time_incentive).clearAnimation()
        findViewById<LinearLayout>(R.id.layout_time_incentive).startAnimation(deformAnim)
        findViewById<LinearLayout>(R.id.layout_time_incentive).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Every tap is reported to TimerView first, even for logged-out users. Logged-out
                // users are then sent to LoginActivity without claiming and without saving the
                // hour key.
                val click = DialogClickInfo()
                click.doSomething = "SHOW_TIME_INCENTIVE_DIALOG"
                click.clickParent = getPageName()
                click.fromParent = getPageName()
                click.clickMsg = "CLICK_RED_VIEW"
                TimerView.onClick(click, BoolenCallBackImp())
                if (AppManager.mUserInfo == null) {
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    return
                }
                // Claims the reward. The returned int is passed to TimeIncentiveDialog, and an
                // error message is shown as a toast.
                TaskList.timeRed(object : IntCallBack {
                    override fun onCompelete(nValue: Int) {
                        TimeIncentiveDialog(this@MainActivity, nValue).show()
                    }

                    override fun onResult(msg: String?) {

                    }

                    override fun onError(msg: String?) {
                        Toast.makeText(this@MainActivity, msg!!, Toast.LENGTH_SHORT).show()
                    }
                })
                // The key is saved right after the request, before its reply, so the badge is
                // hidden for this hour whether or not the claim succeeds.
                val ca = Calendar.getInstance()
                SharedPreferencesMgr.saveInt("GetReadTime", ca.get(Calendar.DAY_OF_YEAR) * 100 + ca.get(Calendar.HOUR_OF_DAY))
                findViewById<LinearLayout>(R.id.layout_time_incentive).clearAnimation()
                findViewById<LinearLayout>(R.id.layout_time_incentive).visibility = View.GONE
            }
        })
        // Each badge display is reported with showTime and closeTime both set to the current Unix
        // time in seconds.
        val show = DialogShowInfo()
        show.showTime = System.currentTimeMillis() / 1000
        show.fromParent = getPageName()
        show.closeTime = System.currentTimeMillis() / 1000
        TimerView.onShow(show, BoolenCallBackImp())
    }

    private fun setDrawable(selectedText: TextView) {
        // Resets all four tabs to their normal icon and gray text before the tapped tab gets its
        // pressed icon and theme color. Bounds are set on each drawable because
        // setCompoundDrawables draws with the bounds as given.
        val drawable = resources.getDrawable(R.drawable.icon_video_nor)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.tvSelected).setCompoundDrawables(null, drawable, null, null)
        findViewById<TextView>(R.id.tvSelected).setTextColor(resources.getColor(R.color.font_gray))

        val drawable1 = resources.getDrawable(R.drawable.icon_tab_video)
        drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
        findViewById<TextView>(R.id.tvLook).setCompoundDrawables(null, drawable1, null, null)
        findViewById<TextView>(R.id.tvLook).setTextColor(resources.getColor(R.color.font_gray))

        val drawable2 = resources.getDrawable(R.drawable.icon_tab_task)
        drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
        findViewById<TextView>(R.id.tvTask).setCompoundDrawables(null, drawable2, null, null)
        findViewById<TextView>(R.id.tvTask).setTextColor(resources.getColor(R.color.font_gray))

        val drawable3 = resources.getDrawable(R.drawable.icon_tab_mine)
        drawable3.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
        findViewById<TextView>(R.id.tvMine).setCompoundDrawables(null, drawable3, null, null)
        findViewById<TextView>(R.id.tvMine).setTextColor(resources.getColor(R.color.font_gray))

        var selectedDrawable: Drawable? = null
        if (selectedText.id == R.id.tvSelected) {
            selectedDrawable = resources.getDrawable(R.drawable.icon_video_se)
        } else if (selectedText.id == R.id.tvLook) {
            selectedDrawable = resources.getDrawable(R.drawable.icon_tab_video_press)

        } else if (selectedText.id == R.id.tvTask) {
            selectedDrawable = resources.getDrawable(R.drawable.icon_tab_task_press)

        } else if (selectedText.id == R.id.tvMine) {
            selectedDrawable = resources.getDrawable(R.drawable.icon_tab_mine_press)

        }
        // The pressed icon takes its size from the minimum size of the normal Mine icon.
        selectedDrawable!!.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
        selectedText.setCompoundDrawables(null, selectedDrawable, null, null)
        selectedText.setTextColor(resources.getColor(R.color.theme))
    }


    private fun switchFragment(clickId: Int) {
        // Mine and Task need a logged-in user; without one, LoginActivity opens with LoginType
        // 'Mine' or 'Task' and nothing switches. Re-selecting the video or look tab calls
        // refreshData on its fragment instead of switching.
        when (clickId) {
            R.id.tvMine -> {
                if (AppManager.mUserInfo == null) {
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("LoginType", "Mine"))
                    return
                }
                if (mMineFragment == null) {
                    mMineFragment = MineFragment()
                }
                // The task banner is hidden when the Mine tab opens; the Task branch below does
                // the same.
                if (findViewById<LinearLayout>(R.id.llTaskWorn).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
                }
                switchContent(mPreFragment, mMineFragment)
            }
            R.id.tvTask -> {
                if (AppManager.mUserInfo == null) {
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("LoginType", "Task"))
                    return
                }
                if (mTaskFragment == null) {
                    mTaskFragment = TaskFragment()
                }
                if (findViewById<LinearLayout>(R.id.llTaskWorn).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
                }
                switchContent(mPreFragment, mTaskFragment)
            }
            R.id.tvSelected -> {
                if (mVideoFragment == null) {
                    mVideoFragment = VideoFragment()

                }

                if (mPreFragment == mVideoFragment) {
                    mVideoFragment.refreshData()
                    return
                } else {
                    switchContent(mPreFragment, mVideoFragment)
                }
            }
            R.id.tvLook -> {
                if (mLookFragment == null) {
                    mLookFragment = LookFragment()

                }
                if (mPreFragment == mLookFragment) {
                    mLookFragment.refreshData()
                    return
                } else {
                    switchContent(mPreFragment, mLookFragment)
                }
            }
        }
    }

    /**
     * 切换页面的方法
     *
     * @param from 刚刚离开的页面
     * @param to   即将要显示的页面
     */
    private fun switchContent(from: Fragment?, to: Fragment) {
        // The identity check makes a switch to the current fragment do nothing. mPreFragment is
        // updated before the transaction, so code running after this call already sees the new
        // tab.
        if (mPreFragment !== to) {
            mPreFragment = to
            val ft = supportFragmentManager.beginTransaction()
            if (from != null && from.isAdded) {
                // 隐藏当前的fragment
                ft.hide(from)

            }
            if (!to.isAdded) { // 先判断是否被add过
                // commitAllowingStateLoss lets the transaction run even after the activity state
                // has been saved, at the cost of this change not being part of the restored state.
                ft.add(R.id.flContener_activity_main, to).commitAllowingStateLoss() // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.show(to).commitAllowingStateLoss() // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * EventBus delivers these String posts on the main thread, so the handler may touch views and
     * dialogs directly. Each known string is checked separately, and empty or unknown strings are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun MessageEventBus(message: String) {
        if (!TextUtils.isEmpty(message)) {
            // Tab messages go through checkTab, and so through onClick with its login gate.
            if (message == "WithOutLogin")
                checkTab(0)
            if (message == "TaskCenter")
                checkTab(2)
            if (message == "MineCenter")
                checkTab(3)
            // After login, device info is sent again and the task banner is refreshed.
            if (message == "IsUserLogin") {
                setDevice()
                getTask()
            }
            if (message == "Check")
                getTask()
            if (message == "SignDouble")
                // SignDouble starts the rewarded double-sign flow in getReward.
                getReward()
            // NewUser shows NewUserLoginDialog: doSign opens the Task tab and withoutSign
            // refreshes the task.
            if (message == "NewUser") {
                val dialog = NewUserLoginDialog(this)
                dialog.setUserClick(object : NewUserLoginDialog.UserLoginClick {
                    override fun withoutSign() {
                        getTask()
                    }

                    override fun doSign() {
                        checkTab(2)
                    }

                })
                dialog.show()
            }
            // DayChange sends device info again and stores true under IsShowAd in shared
            // preferences.
            if (message == "DayChange") {
                setDevice()
                SharedPreferencesMgr.saveBoolean("IsShowAd", true)
            }
        }
    }

    private fun getReward() {
        // Reads the sign day, amount and name saved elsewhere, with defaults 0, 0 and empty. When
        // the ad config enables all ads and AD_VIDEO and has at least one entry, the first entry
        // plays a RewardAd with the user id. Any missing config level or disabled switch calls
        // getDouble at once.
        val sign_day = SharedPreferencesMgr.getInt("SignDay", 0)
        val sign_money = SharedPreferencesMgr.getInt("SignMoney", 0)
        val sign_name = SharedPreferencesMgr.getString("SignName", "")
        if (BaseInit.mAdConfig != null) {
            if (BaseInit.mAdConfig.ad_control != null) {
                if (BaseInit.mAdConfig.ad_control.all == 1 && BaseInit.mAdConfig.ad_control.AD_VIDEO == 1) {
                    if (BaseInit.mAdConfig.ad_config != null && BaseInit.mAdConfig.ad_config.AD_VIDEO != null && BaseInit.mAdConfig.ad_config.AD_VIDEO.size > 0) {
                        val ad = BaseInit.mAdConfig.ad_config.AD_VIDEO[0]
                        RewardAd(
                            this, ad.adv_definition, ad.ad_code, sign_money,
                            AppManager.mUserInfo!!.id, sign_name, sign_day.toString(),
                            object : RewardAdListener {
                                override fun onADClick(message: String?) {
                                    // Ad callbacks pass a dash-separated string: the first field
                                    // is the platform, the second the name and the last the code,
                                    // with trailing empty fields dropped. 'a-b-c' gives platform
                                    // a, name b and code c.
                                    val arr = message!!.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val info = AdvInfo()
                                    info.advName = arr[1]
                                    info.advPlatform = arr[0]
                                    info.adv_code = arr[arr.size - 1]
                                    info.advType = "sdk"
                                    info.fromParent = "签到翻倍"
                                    info.clickTime = System.currentTimeMillis() / 1000
                                    ListAd.ClickVideo(info, BoolenCallBackImp())
                                    AdClickUtil.click("AD_VIDEO", arr[0], "", System.currentTimeMillis())
                                }

                                override fun onADShow(message: String?) {
                                    val arr = message!!.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val info = AdvInfo()
                                    info.advName = arr[1]
                                    info.advPlatform = arr[0]
                                    info.adv_code = arr[arr.size - 1]
                                    info.advType = "sdk"
                                    info.fromParent = "签到翻倍"
                                    info.clickTime = System.currentTimeMillis() / 1000
                                    ListAd.ShowVideo(info, BoolenCallBackImp())
                                    // Doubling is requested as soon as the ad shows, or in onNoAD
                                    // when no ad is available; onADClose and onADVerify do
                                    // nothing.
                                    getDouble(sign_day)
                                }

                                override fun onADClose() {
                                }

                                override fun onADVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                                }

                                override fun onNoAD(error: String?) {
                                    getDouble(sign_day)
                                }

                            }
                        )
                    } else
                        getDouble(sign_day)
                } else
                    getDouble(sign_day)
            } else
                getDouble(sign_day)
        } else
            getDouble(sign_day)


    }

    fun getDouble(day: Int) {

        // Whatever the reply, and also on error, SignMoney and SignDay are set to -1 and SignName
        // is cleared. An error or a reply without data shows ErrorDialog; otherwise
        // SignInDoubleDialog shows integral_num and the message.
        Login.doubleCoin(day, SignInInfo::class.java, object : InterativeCallBack<SignInInfo> {
            override fun onCompelete(tClass: SignInInfo?) {
                SharedPreferencesMgr.saveInt("SignMoney", -1)
                SharedPreferencesMgr.saveString("SignName", "")
                SharedPreferencesMgr.saveInt("SignDay", -1)
                if (tClass?.data == null) {
                    ErrorDialog(this@MainActivity).show()
                    return
                }
                val dialog = SignInDoubleDialog(this@MainActivity)
                dialog.setInfo(tClass!!.data.integral_num, tClass.msg ?: "")

                dialog.show()
                // When AD_SIGN is enabled and configured, its first entry loads a 300 by 180
                // native ad into the dialog. A click on the ad is reported and closes the dialog,
                // and onAdRemove removes the ad from it.
                if (BaseInit.mAdConfig != null && BaseInit.mAdConfig.ad_config != null && BaseInit.mAdConfig.ad_control != null && BaseInit.mAdConfig.ad_control.AD_SIGN == 1 && BaseInit.mAdConfig.ad_config.AD_SIGN != null && BaseInit.mAdConfig.ad_config.AD_SIGN.size > 0) {
                    val splashAd = BaseInit.mAdConfig.ad_config.AD_SIGN[0]
                    if (splashAd != null)
                        NativeAd(
                            this@MainActivity, splashAd.adv_definition, splashAd.ad_code,
                            300f, 180f,
                            object : NativeAdListener {
                                override fun onAdRemove() {
                                    dialog.remove()
                                }

                                override fun onADLoad(view: View?) {
                                    dialog.setAd(view!!)
                                }

                                override fun onADClick(p0: String?) {
                                    val arr = p0!!.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val info = AdvInfo()
                                    info.advName = arr[1]
                                    info.advPlatform = arr[0]
                                    info.adv_code = arr[arr.size - 1]
                                    info.advType = "sdk"
                                    info.fromParent = "签到弹窗"
                                    info.clickTime = System.currentTimeMillis() / 1000
                                    ListAd.ClickNative(info, BoolenCallBackImp())
                                    AdClickUtil.click("AD_SIGN", arr[0], "", System.currentTimeMillis())
                                    if (dialog.isShowing)
                                        dialog.dismiss()
                                }

                                override fun onADShow(p0: String?) {
                                    val arr = p0!!.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val info = AdvInfo()
                                    info.advName = arr[1]
                                    info.advPlatform = arr[0]
                                    info.adv_code = arr[arr.size - 1]
                                    info.advType = "sdk"
                                    info.fromParent = "签到弹窗"
                                    info.clickTime = System.currentTimeMillis() / 1000
                                    ListAd.ShowNative(info, BoolenCallBackImp())

                                }

                                override fun onNoAD(p0: String?) {

                                }
                            }
                        )
                }
            }

            override fun onResult(msg: String?) {

            }

            override fun onError(msg: String?) {
                SharedPreferencesMgr.saveInt("SignMoney", -1)
                SharedPreferencesMgr.saveString("SignName", "")
                SharedPreferencesMgr.saveInt("SignDay", -1)
                val dialog1 = ErrorDialog(this@MainActivity)
                dialog1.show()
            }
        })
    }

    fun checkTab(index: Int) {
        // Maps 0 to 3 onto the tab labels and clicks them in code. Tab changes from events,
        // intents and dialogs thus run the same onClick path as a user tap. Other indices do
        // nothing.
        when (index) {
            0 -> findViewById<TextView>(R.id.tvSelected).performClick()
            1 -> findViewById<TextView>(R.id.tvLook).performClick()
            2 -> findViewById<TextView>(R.id.tvTask).performClick()
            3 -> findViewById<TextView>(R.id.tvMine).performClick()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An index extra selects that tab, and index 0 also calls selectFirst on the video
        // fragment. The push extras are then handled as in onCreate.
        if (intent != null && intent.hasExtra(Constant.INTENT_EXTRA_INDEX)) {
            val index = intent.getIntExtra(Constant.INTENT_EXTRA_INDEX, 0)
            checkTab(index)
            if (index == 0)
                mVideoFragment.selectFirst()
        }
        push(intent)
    }

    private fun push(intent: Intent?) {
        // Type '1' opens the tab whose index is the 'value' extra (default '0'), only for
        // logged-in users; a non-numeric value makes parseInt throw, which is caught and printed.
        // Type '2' opens value as a URL in WebReadActivity, or an empty one if it is absent. Type
        // '4' opens Mine for logged-in users and shows a toast otherwise. Other types do nothing.
        val type = intent?.getStringExtra("type") ?: ""
        when (type) {
        //跳转到value指定的页签
            "1" -> {
                try {
                    val btnClickType = intent?.getStringExtra("value") ?: "0"
                    if (AppManager.mUserInfo != null) {//已登录
                        checkTab(Integer.parseInt(btnClickType))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            //跳转webview
            "2" -> {
                startActivity(Intent(this@MainActivity, WebReadActivity::class.java).putExtra(Constant.INTENT_EXTRA_URL, intent?.getStringExtra("value") ?: "").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
            //跳转我的收益
            "4" -> {
                try {
                    if (AppManager.mUserInfo != null) {//已登录
                        checkTab(3)
                        return
                    }
                    Toast.makeText(this, "登录后可查看分享收益", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Passes touch events to the default dispatch unchanged.
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // Back from any tab other than the video tab returns to it and calls selectFirst. On the
        // video tab it shows SystemExistDialog instead of leaving directly.
        if (mPreFragment != mVideoFragment) {
            checkTab(0)
            mVideoFragment.selectFirst()
        } else {
            SystemExistDialog(this).show()
        }
    }
}
