/*
 * Shows an update prompt that downloads the new package and opens the system installer once the
 * user agrees. setInfo fills in the text and wires the buttons. Agreeing swaps the button panel
 * for a progress panel and calls setUp, which picks a file name and folder. setDownManager then
 * registers a callback and starts the download. When force equals 1 the hide button is removed and
 * cancelling calls SystemExit.exitSystem.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import android.view.View

import com.zenrevo.news.R
import com.zenrevo.news.entity.UpdateInfo
import com.zenrevo.news.util.ActivityUtil
import com.zenrevo.news.util.SystemExit
import com.ibb.down.callback.DownloadCallback
import com.ibb.down.down.DownloadManger
import com.ibb.down.entity.DownloadData

import kotlinx.android.synthetic.main.update_custom_dialog.*

import java.io.File

class UpdateDialog(context: Context?) : Dialog(context, R.style.dialog_base) {
    init {
        this.setContentView(R.layout.update_custom_dialog)
        // Neither outside taps nor the back key close the dialog, so only the buttons wired in
        // setInfo can dismiss it. Until setInfo runs, those buttons have no listeners.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setInfo(update: UpdateInfo.Data) {
        tvUpdateVersion.setText("V " + update.ver)
        tvUpdateMessage.setText(update.content.toString())
        tvDoUpdate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                llDoUpPart.visibility = View.GONE
                llProPart.visibility = View.VISIBLE
                if (update.force != 1) {
                    tvDoPart.visibility = View.VISIBLE
                    tvDoPart.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // This only dismisses the dialog; it does not call destroy or stop on
                            // the download manager.
                            dismiss()
                        }
                    })
                } else {
                    tvDoPart.visibility = View.GONE
                }
                setUp(update.url)
            }
        })
        tvCancelUpdate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                if (update.force == 1) {
                    SystemExit.exitSystem(false)
                }
            }
        })
    }

    //更新
    private fun setUp(url: String) {
        // The file name is the last path segment. A segment without ".apk" keeps at most its last
        // 10 characters and gets ".apk" appended, so ".../abcdefghijkl" becomes "cdefghijkl.apk".
        var name: String? = url.substring(url.lastIndexOf("/") + 1)
        if (!name!!.contains(".apk")) {
            if (name.length > 10) {
                name = name.substring(name.length - 10)
            }
            name += ".apk"
        }
        var downData = DownloadData()
        downData.setUrl(url)
        downData.name = name
        // Every download lands in the LuoBo folder under external storage, whatever the URL.
        downData.path = Environment.getExternalStorageDirectory().toString() + "/LuoBo/"
        setDownManager(downData)
    }

    private fun setDownManager(downloadData: DownloadData) {
        val downloadManager = DownloadManger.getInstance(context)
        downloadManager.setOnDownloadCallback(
            downloadData,
            object : DownloadCallback {
                override fun onProgress(currentSize: Long, totalSize: Long, progress: Float) {
                    // The float is truncated, not rounded, so 42.9 shows as 42 on the bar and
                    // "42%" in the label.
                    down_pb_progress.progress = progress.toInt()
                    tvProSize.text = progress.toInt().toString() + "%"
                }

                override fun onStart(currentSize: Long, totalSize: Long, progress: Float) {
                }

                override fun onPause() {
                }

                override fun onFinish(file: File?) {
                    down_pb_progress.progress = 100
                    tvProSize.text = "100%"
                    // The entry is destroyed by its URL before installing, the same call onError
                    // makes.
                    downloadManager!!.destroy(downloadData.url)
                    var dataUri: Uri
                    // Below Android N a plain file URI is passed. From N on, the file is exposed
                    // through FileProvider, whose authority string must match a provider the app
                    // declares or getUriForFile throws.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        dataUri = Uri.fromFile(file)
                    } else {
                        val activity = ActivityUtil.getActivity(context) as Context
                        dataUri = FileProvider.getUriForFile(
                            activity, "com.zenrevo.news.util.CurFileProvider", file!!
                        )
                    }
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = Intent.ACTION_VIEW
                    intent.setDataAndType(
                        dataUri,
                        "application/vnd.android.package-archive"
                    )

                    // The grant flags only matter for the content URI, so they are added only on
                    // the branch that used FileProvider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    }
                    context.startActivity(intent)
                    // exitSystem is called right after startActivity, without waiting for the
                    // installer.
                    SystemExit.exitSystem(false)
                }

                override fun onError(error: String?) {
                    // Restores the button panel. tvDoUpdate keeps its listener, so tapping it
                    // again calls setUp and starts a fresh download.
                    downloadManager!!.destroy(downloadData.url)
                    llProPart.visibility = View.GONE
                    llDoUpPart.visibility = View.VISIBLE
                }

                override fun onWait() {
                }

                override fun onCancel() {
                }
            })
        // The callback is registered for this URL before start is called with the same URL.
        downloadManager.start(downloadData.url)
    }
}
