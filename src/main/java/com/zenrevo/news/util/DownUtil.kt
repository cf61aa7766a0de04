/*
 * Downloads an APK with the DownloadManger library into a LuoBo folder on external storage and
 * then opens the package installer on it. downUrl derives a file name from the URL, registers a
 * callback and then starts the download. The callback shows UpdateWornDialog when the download
 * starts. On finish it releases the download task, launches the installer, dismisses the dialog
 * and calls SystemExit.exitSystem(false).
 */
package com.zenrevo.news.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider

import com.zenrevo.news.ui.dialog.UpdateWornDialog
import com.ibb.down.callback.DownloadCallback
import com.ibb.down.down.DownloadManger
import com.ibb.down.entity.DownloadData

import java.io.File

object DownUtil {


    fun downUrl(context: Context, url: String) {

        val updateWornDialog: UpdateWornDialog = UpdateWornDialog(ActivityUtil.getActivity(context) as Context)
        // The name is the text after the last slash; if it lacks ".apk", a name over 10 characters
        // keeps only its last 10, so "abcdefghijklmnop" becomes "ghijklmnop.apk", and a shorter
        // one such as "abc" becomes "abc.apk".
        var name: String = url.substring(url.lastIndexOf("/") + 1)
        if (!name.contains(".apk")) {
            name = if (name.length > 10) {
                name.substring(name.length - 10) + ".apk"
            } else {
                name + ".apk"
            }
        }

        var downloadData: DownloadData = DownloadData()
        downloadData.url = url
        downloadData.name = name
        downloadData.path = Environment.getExternalStorageDirectory().toString() + "/LuoBo/"
        // 单例模式，返回一个 DownloadManger 实例
        val downloadManager = DownloadManger.getInstance(context)
        // 设置下载回调
        downloadManager.setOnDownloadCallback(downloadData, object : DownloadCallback {
            override fun onPause() {
                // 下载暂停时执行的方法
            }

            override fun onProgress(currentSize: Long, totalSize: Long, progress: Float) {
                // 下载进度发生变化时执行的方法
            }

            override fun onCancel() {
                // 下载取消执行的方法
            }

            override fun onError(error: String?) {
                // 下载出现错误执行的方法，错误详情可通过 error 获取
            }

            override fun onWait() {
                // 下载进入等待时执行的方法
            }

            override fun onStart(currentSize: Long, totalSize: Long, progress: Float) {
                // 下载开始时执行的方法
                updateWornDialog.show()
            }

            override fun onFinish(file: File?) {
                // 下载完成时执行的方法，file 为下载完成的文件
                downloadManager.destroy(downloadData.url)
                val uri: Uri
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file)
                } else {
                    // Android 7.0 and later need a content URI from the FileProvider; file must be
                    // non-null here, and a null file throws NullPointerException.
                    uri = FileProvider.getUriForFile(ActivityUtil.getActivity(context) as Context, "com.zenrevo.news.util.CurFileProvider", file!!)
                }
                val intent: Intent = Intent().apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    action = Intent.ACTION_VIEW
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    // android 7.0系统开始 下载的文件用file://Uri访问 需要指定开发FileProvider读写权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    }
                }
                // The installer is started from the value ActivityUtil returns for context, the
                // same value the dialog was built with.
                ActivityUtil.getActivity(context).startActivity(intent)
                if (updateWornDialog.isShowing) {
                    updateWornDialog.dismiss()
                }
                // exitSystem(false) runs right after the installer is launched, whether or not the
                // dialog was showing.
                SystemExit.exitSystem(false)
            }
        })
        // 开始下载
        downloadManager.start(downloadData.url)

    }
}
