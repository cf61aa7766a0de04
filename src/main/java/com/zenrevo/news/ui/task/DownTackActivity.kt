/*
 * Shows one download-and-try task passed in the launching intent and takes it through downloading
 * its APK, installing it, opening the installed app and claiming the reward. initData runs on
 * every resume and sets currentStatus from whether the package is installed, the download record
 * stored in Db and whether the APK is already on disk, then registers a download callback. The
 * tv_doDownload tap acts on currentStatus, while the download callback changes it as pause,
 * finish, cancel or error events arrive. The tv_getCoin tap compares the seconds stored under
 * "TaskTime" with the task's stoptime before calling SysTask.finishTask. The "IsTask" flag is set
 * true when the task app is opened and cleared on each resume.
 */
package com.zenrevo.news.ui.task

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.widget.Toast
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.systask.SysTask
import com.zenrevo.interaction.systask.TaskAgentInfo
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.TaskEarnRequestEntity
import com.zenrevo.news.entity.TaskEntity
import com.zenrevo.news.entity.TaskFinishEntity
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.util.AppUtils
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.wigdet.CustomToast
import com.zenrevo.packlib.ImageLoad
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ibb.down.callback.DownloadCallback
import com.ibb.down.db.Db
import com.ibb.down.down.DownloadManger
import com.ibb.down.entity.DownloadData
import com.umeng.commonsdk.utils.UMUtils
import kotlinx.android.synthetic.main.activity_dowm_layout.*
import java.io.File
import org.jetbrains.anko.textColor
import org.json.JSONObject

class DownTackActivity : BaseActivity() {
    private var downloadManger: DownloadManger? = null
    /**
     * Holds the result of openAppByPackage and is cleared on every onResume.
     */
    private var isOpen = false
    /**
     * Becomes true once the download reports onStart; onPause checks it before calling pause,
     * since downloadManger stays null until setDownManager runs.
     */
    var isStart = false
    override fun getPageName(): String {
        return "TASK_DOWN"
    }

    /**
     * APK to install, taken either from an existing file under path or from onFinish; the 4103 tap
     * branch requires it to be non-null.
     */
    private var mFile: File? = null
    var mTaskEntity: TaskEntity? = null
    /**
     * Replaced by the Db record when one exists for taskurl; its url is the key passed to start,
     * restart, pause and destroy.
     */
    private var downloadData = DownloadData()
    // -100: the task app is already installed; other values are download states
    var currentStatus = 4097

    /**
     * APKs are saved as path + taskname + ".apk", so two tasks with the same taskname share one
     * file.
     */
    private val path = Environment.getExternalStorageDirectory().toString() + "/LuoBo/"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dowm_layout)
        mTaskEntity = intent?.getSerializableExtra("DOWN_MESSAGE") as TaskEntity?
        if (mTaskEntity == null) {
            finish()
        }
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        SharedPreferencesMgr.saveBoolean("IsTask", false)
        // Re-evaluated on each resume, so an install finished outside this page switches the state
        // to -100 when the user returns.
        initData()
        isOpen = false
    }

    private fun initData() {
        mTaskEntity?.apply {
            tv_taskCoin.text = "+" + taskreward + "金币"
            tv_appName.text = taskname
            tv_dis.text = taskdes
            ImageLoad.loadWithList(iv_appLogo.context, iv_appLogo, tasklogo)
            // An installed package takes precedence over any download record: state -100 makes
            // both buttons act on the installed app, and no download callback is registered.
            if (AppUtils.checkPackInfo(this@DownTackActivity, packageName!!)) {
                currentStatus = -100
                tv_getCoin.setBackgroundResource(R.drawable.shape_cancel_bg)
                tv_getCoin.textColor = Color.parseColor("#ffffff")
                tv_doDownload.text = "点击试玩"
            } else {
                tv_getCoin.setBackgroundResource(R.drawable.shape_choose_bg)
                val f = File(path + taskname + ".apk")
                // With no Db record, an APK already on disk means install (4103), otherwise a
                // fresh 4097 download is set up; a record with status 4103 means install, 4099 is
                // kept so a tap restarts it, and any other status is deleted and rebuilt as a
                // fresh download.
                if (Db.getInstance(this@DownTackActivity).getData(mTaskEntity?.taskurl) == null) {
                    if (f.exists()) {
                        currentStatus = 4103
                        this@DownTackActivity.mFile = f
                        tv_doDownload.text = "安装"
                    } else {
                        downloadData.url = mTaskEntity?.taskurl
                        downloadData.name = taskname + ".apk"
                        downloadData.path = path
                        currentStatus = 4097
                        tv_doDownload.text = "下载试玩"
                    }
                } else {
                    // The stored record replaces the local DownloadData, so the callback, start
                    // and restart use its saved url, name and path.
                    downloadData = Db.getInstance(this@DownTackActivity).getData(mTaskEntity?.taskurl)
                    if (downloadData.status== 4103) {
                        currentStatus = 4103
                        this@DownTackActivity.mFile = f
                        tv_doDownload.text = "安装"
                    } else if(downloadData.status==4099){
                        currentStatus = downloadData.status
                        tv_doDownload.text = "下载试玩"
                    }else{
                        Db.getInstance(this@DownTackActivity).deleteData(mTaskEntity?.taskurl)
                        downloadData.url = mTaskEntity?.taskurl
                        downloadData.name = taskname + ".apk"
                        downloadData.path = path
                        currentStatus = 4097
                        tv_doDownload.text = "下载试玩"
                    }
                }
                // Registered again on every resume for the current downloadData.
                setDownManager()
            }
        }

    }

    private fun setDownManager() {
        downloadManger = DownloadManger.getInstance(applicationContext)
        downloadManger!!.setOnDownloadCallback(downloadData, object : DownloadCallback {
            override fun onStart(currentSize: Long, totalSize: Long, progress: Float) {
                isStart = true

            }

            override fun onProgress(currentSize: Long, totalSize: Long, progress: Float) {
                // Shows the callback's progress value as given, e.g. 42.5 is shown followed by %.
                tv_doDownload.text = "正在下载$progress%"
            }

            override fun onPause() {
                currentStatus = 4099

            }

            override fun onCancel() {
                currentStatus = 4101

            }
            override fun onWait() {

            }

            // Releases the manager's task for this url before launching the installer; file must
            // not be null here.
            override fun onFinish(file: File?) {
                tv_doDownload.text = "安装"
                currentStatus = 4103
                this@DownTackActivity.mFile = file
                downloadManger!!.destroy(downloadData.url)
                installApp(file!!)

            }

            override fun onError(error: String?) {
                currentStatus = 4104

            }
        })

    }

    private fun initEvent() {
        iv_cancel.setOnClickListener {
            finish()
        }

        tv_doDownload.setOnClickListener {

            // -100 opens the app, 4103 installs mFile, 4099 restarts a paused download, and every
            // other state, such as 4097, 4101 or 4104, starts a download.
            when (currentStatus) {
                -100 -> {
                    openPackage()
                }

                4103 -> {
                    installApp(mFile!!)
                }
                4099 -> {
                    reStart()
                }
                else -> {
                    downApp()
                }
            }


        }

        tv_getCoin.setOnClickListener {

            // Only the installed state (-100) can claim the reward; in other states the tap does
            // nothing.
            if (currentStatus == -100) {
                val nowTime = SharedPreferencesMgr.getInt("TaskTime", 0)
                // Example: stoptime 60 and TaskTime 45 show 45 seconds used and 15 remaining, with
                // no server call; once TaskTime reaches stoptime the reward is claimed.
                if (mTaskEntity?.stoptime!! > nowTime) {
                    val toast = String.format("您已经使用了%d秒,还差%d秒", nowTime, (mTaskEntity?.stoptime!!-nowTime))
                    Toast.makeText(this@DownTackActivity, toast, Toast.LENGTH_SHORT).show()
                } else {
                    SysTask.finishTask(mTaskEntity?.id!!, TaskEarnRequestEntity::class.java, object : InterativeCallBack<TaskEarnRequestEntity> {
                        override fun onError(msg: String) {
                            // The error text may be a JSON body with a "msg" field; if parsing or
                            // the lookup throws, the raw text is shown instead.
                            try {
                                val joJb = JSONObject(msg);
                                Toast.makeText(this@DownTackActivity, joJb.getString("msg"), Toast.LENGTH_SHORT).show()
                            } catch (e: Exception) {
                                Toast.makeText(this@DownTackActivity, msg, Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onResult(msg: String) {

                        }

                        // TaskTime is reset to 0 so the next task starts counting from zero; the
                        // earned integral_num is shown and a "complete" agent event is reported.
                        override fun onCompelete(tClass: TaskEarnRequestEntity) {
                            SharedPreferencesMgr.saveInt("TaskTime", 0)
                            CustomToast(mContext, "+${tClass.data.integral_num}金币").show()
                            val taskAgentInfo = TaskAgentInfo()
                            taskAgentInfo.p_num = 1
                            // Seconds since the epoch.
                            taskAgentInfo.p_time = System.currentTimeMillis() / 1000
                            taskAgentInfo.p_channel = UMUtils.getChannelByXML(LBApplication.getInstance())
                            taskAgentInfo.p_version = "3.0.0"
                            taskAgentInfo.p_version_id = 55
                            taskAgentInfo.source_id = mTaskEntity?.source_id!!
                            taskAgentInfo.task_id = mTaskEntity?.id!!
                            taskAgentInfo.p_user_id = AppManager.mUserInfo.id
                            taskAgentInfo.type = "complete"
                            SysTask.taskAgent(taskAgentInfo, BoolenCallBackImp())
                            SharedPreferencesMgr.saveBoolean("TASK_FINISH", true)
                            // The finished-task list is cached as JSON under "UserFinishTask", but
                            // finish() below runs without waiting for this reply.
                            SysTask.hadFinishTask(TaskFinishEntity::class.java, object : InterativeCallBack<TaskFinishEntity> {
                                override fun onCompelete(tClass: TaskFinishEntity) {
                                    SharedPreferencesMgr.saveString("UserFinishTask", Gson().toJson(tClass))
                                }

                                override fun onError(msg: String) {

                                }

                                override fun onResult(msg: String) {

                                }
                            })
                            finish()

                        }
                    })
                }

            }

        }


    }

    override fun onPause() {
        super.onPause()
        // Pausing on leave stops the download while the page is hidden; the resulting 4099 status
        // lets the next tap call restart.
        if (isStart) {
            downloadManger!!.pause(downloadData.url)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe call because no manager is created when the task app is already installed.
        downloadManger?.destroy(downloadData.url)
    }

    private fun openPackage() {
        isOpen = AppUtils.openAppByPackage(this@DownTackActivity, mTaskEntity?.packageName!!)
        SharedPreferencesMgr.saveBoolean("IsTask", true)
    }

    private fun downApp() {
        downloadManger!!.start(downloadData.url)
    }

    private fun reStart() {
        // Resumes a paused download, whereas downApp starts it with start.
        downloadManger!!.restart(downloadData.url)
    }

    private fun installApp(file: File) {
        val uri: Uri
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else
            uri = FileProvider.getUriForFile(this,
                    "com.zenrevo.news.util.CurFileProvider", file);
        val intent = Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(intent);
    }

    /**
     * Builds a Type for the reified T through an anonymous TypeToken subclass, so Gson can see the
     * generic arguments.
     */
    private inline fun <reified T : Any?> genericType() = object : TypeToken<T>() {}.type

}
