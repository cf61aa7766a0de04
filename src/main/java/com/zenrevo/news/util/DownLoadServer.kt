/*
 * Downloads a file, by default an APK, through the system DownloadManager and opens the package
 * installer when the download finishes. onStartCommand reads the URL, MIME type and file name
 * extras. download keeps the file name under the external storage root, enqueues the request and
 * registers DownloadReceiver for completion broadcasts. The receiver matches each broadcast
 * against the stored downloadId, skips unsuccessful rows and builds an install URI that depends on
 * the SDK level. installApp starts the installer and then calls onDestroy, which unregisters the
 * receiver.
 */
package com.zenrevo.news.util

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.support.v4.content.FileProvider

import com.zenrevo.news.R

import java.io.File

import org.jetbrains.anko.downloadManager

class DownLoadServer : Service() {
    private var downloadId: Long = 0
    private var mDownloadReceiver: DownloadReceiver? = null
    /**
     * Name under the external storage root of the file being downloaded; download sets it and the
     * receiver reads it to build the FileProvider URI.
     */
    private var mFileName:String = ""
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // A missing or empty DOWNLOAD_URL extra starts nothing, and the call still returns the
            // default result from Service.onStartCommand.
            it.getStringExtra(DOWNLOAD_URL)?.let { url ->
                if (!url.isEmpty())
                    download(url, getMimeType(it), getFileName(it))
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun getMimeType(intent: Intent): String =
            intent.getStringExtra(DOWNLOAD_MIME_TYPE).let {
                if (it.isNullOrEmpty()) APK_MIME_TYPE else it
            }

    /**
     * Without a DOWNLOAD_FILE_NAME extra, the name is the current time in milliseconds plus
     * ".apk", for example "123456789.apk".
     */
    private fun getFileName(intent: Intent): String =
            intent.getStringExtra(DOWNLOAD_FILE_NAME).let {
                if (it.isNullOrEmpty()) "${System.currentTimeMillis()}.apk" else it
            }

    /**
     * Canonicalises the name against the external storage root and returns the file only if it
     * lies strictly below that root: "app.apk" resolves to root/app.apk and is kept, while
     * "../app.apk" resolves outside the root and gives null.
     */
    private fun resolveTarget(fileName: String): File? {
        val base = Environment.getExternalStorageDirectory().canonicalFile
        val target = File(base, fileName).canonicalFile
        return if (target.path.startsWith(base.path + File.separator)) target else null
    }

    private fun download(url: String, mimeType: String, fileName: String) {
        // A name rejected by resolveTarget ends the call with nothing enqueued and no receiver
        // registered.
        val target = resolveTarget(fileName) ?: return
        mFileName = fileName
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            if (fileName.isEmpty())
                setTitle(resources.getString(R.string.application_name))
            else
                setTitle(fileName)
            setDescription("正在下载")
            // Allows the download over mobile data or Wi-Fi and writes it straight to the checked
            // target file with the given MIME type.
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            setDestinationUri(Uri.fromFile(target))
            setMimeType(mimeType)
        }

        // 需要使用这个id值来识别是否为本app的下载完成了
        downloadId = downloadManager.enqueue(request)
        mDownloadReceiver = DownloadReceiver()
        // 注册广播，监听下载结果
        registerReceiver(mDownloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

    }

    // 安装
    private fun installApp(uri: Uri) {
        // NEW_TASK is needed to start an activity from a Service; from Android 7.0 the read and
        // write grants let the installer open the content URI.
        val intent: Intent = Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Intent.ACTION_VIEW
            setDataAndType(uri, APK_MIME_TYPE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
        startActivity(intent)
        // Calling onDestroy here unregisters the receiver and clears it, so later completion
        // broadcasts are not handled.
        onDestroy()
    }

    inner class DownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                //检查下载ID，判断是否下载完成
                val tempId = it.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (downloadId == tempId) {
                    //查看下载详情
                    downloadManager.query(DownloadManager.Query().setFilterById(downloadId))?.let { cursor ->
                        while (cursor.moveToNext()) {
                            // A failed or cancelled download has nothing to install.
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) continue
                            // Only successful rows reach here; the local URI column supplies the
                            // path used on Android 6.x.
                            val uri = Uri.parse(cursor.getString(
                                    cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                            val path = uri.getPath()
                            // android 6.0系统 url路劲  content:// 开头的uri
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                // Below Android 6.0 the installer gets the URI DownloadManager
                                // returns for the id, Android 6.x gets a file URI built from the
                                // local path, and 7.0 and later get a FileProvider URI for
                                // mFileName under the storage root, which is the file
                                // resolveTarget chose.
                                installApp(downloadManager.getUriForDownloadedFile(downloadId))
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                installApp(Uri.fromFile(File(path)))
                            } else {
                                // The authority must match a FileProvider configured for this app
                                // whose paths cover the storage root, otherwise getUriForFile
                                // throws.
                                val uri = FileProvider.getUriForFile(context, "com.zenrevo.news.util.CurFileProvider", File(Environment.getExternalStorageDirectory(), mFileName))
                                installApp(uri)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * mDownloadReceiver is cleared after unregistering, so a later call, such as the system's
     * after installApp has already called this, does not unregister twice.
     */
    override fun onDestroy() {
        mDownloadReceiver?.let {
            unregisterReceiver(it)
        }
        mDownloadReceiver = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Extra keys that callers put on the start Intent; APK_MIME_TYPE is both the default download
     * type and the type given to the installer.
     */
    companion object {
        const val DOWNLOAD_URL = "DOWNLOAD_URL"
        const val DOWNLOAD_MIME_TYPE = "DOWNLOAD_MIME_TYPE"
        const val DOWNLOAD_FILE_NAME = "DOWNLOAD_FILE_NAME"
        const val APK_MIME_TYPE = "application/vnd.android.package-archive"
    }
}
