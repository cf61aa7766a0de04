/*
 * Hosts a WebView task page whose address comes from the launching intent, adding user and device
 * parameters plus an MD5 signature before loading it. The page drives native behaviour through the
 * "android" JavaScript bridge: it reports a package name, configures the download button, and asks
 * to open apps or links. Native code answers by loading javascript: URLs such as
 * CheckInstall_Return. A host and scheme comparison against the starting URL, made in
 * onPageStarted, sets mPageTrusted, which five of the seven bridge methods check before acting.
 * The download button either launches the already installed package or downloads an APK through
 * DownloadManger and passes the finished file to the system installer.
 */
package com.zenrevo.news.ui.activity.task

import abb.com.basemodule.DeviceInfo

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.util.Md5
import com.zenrevo.packlib.NetUtil
import com.ibb.down.callback.DownloadCallback
import com.ibb.down.down.DownloadManger
import com.ibb.down.entity.DownloadData

import java.io.File

class TaskEggsActivity : BaseActivity() {
    /**
     * Starts as the intent URL; openUrl replaces it with the version carrying query parameters,
     * and that value is what onPageStarted compares against and what the error panel reloads.
     */
    private var mCurrentUrl = ""

    @Volatile
    private var mPageTrusted = true

    /**
     * Set only by initPceggsData from the page; the download button shows an error toast while it
     * is still empty.
     */
    var downUrlLocal = ""

    /**
     * Recorded by CheckInstall so the download button can launch the package instead of
     * downloading it when it is already installed.
     */
    var packagenameLocal = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_web)

        findViewById<LinearLayout>(R.id.llWornPart).visibility = View.GONE

        //获取打开WebView网址
        val bundle = intent.extras
        bundle?.run {
            // With no extras at all the URL stays empty and the check below finishes the activity;
            // a bundle lacking this key makes the !! throw instead.
            mCurrentUrl = bundle.getString(Constant.INTENT_EXTRA_URL)!!
        }
        if (mCurrentUrl.isEmpty()) {
            finish()
        }

        initView()
    }


    /**
     * 禁用无障碍功能
     */
    private fun disableAccessibility() {
        if (Build.VERSION.SDK_INT != 17) return
        if (mContext == null) return
        try {
            val mAccessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (!mAccessibilityManager.isEnabled) return
            val mSetStateMethod = mAccessibilityManager.javaClass.javaClass.getDeclaredMethod("setState", Integer.TYPE)
            mSetStateMethod.isAccessible = true
            mSetStateMethod.invoke(mAccessibilityManager, 0)
        } catch (e: Exception) {
        }

    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        findViewById<WebView>(R.id.wvTaskShow).requestFocusFromTouch()

        val mWebSettings = findViewById<WebView>(R.id.wvTaskShow).settings

        mWebSettings.setSupportZoom(true)
        mWebSettings.builtInZoomControls = true
        //隐藏掉缩放按钮
        mWebSettings.displayZoomControls = false
        //支持javascript
        mWebSettings.javaScriptEnabled = true
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings.setUseWideViewPort(true)
        mWebSettings.setLoadWithOverviewMode(true)
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        mWebSettings.supportMultipleWindows()
        // With multiple windows turned off, links that ask for a new window load in this same
        // view.
        mWebSettings.setSupportMultipleWindows(false)
        mWebSettings.allowFileAccess = true
        mWebSettings.setNeedInitialFocus(true)
        mWebSettings.loadsImagesAutomatically = true
        mWebSettings.databaseEnabled = true
        mWebSettings.domStorageEnabled = true
        mWebSettings.cacheMode = WebSettings.LOAD_DEFAULT
        mWebSettings.setAppCacheEnabled(true)


        // The mixed content setter only exists from Lollipop on, so older versions keep the
        // WebView default.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW//允许https页面加载http页面
        }
        findViewById<WebView>(R.id.wvTaskShow).webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                val mTitle = title
                // 判断标题是否为空或为网址
                if (!TextUtils.isEmpty(mTitle) && !mTitle.startsWith("http")
                        && !mTitle.startsWith("www.")) {
                    // 设置title的字
                    findViewById<TextView>(R.id.tv_titleBar_title).text = mTitle
                } else {
                    findViewById<TextView>(R.id.tv_titleBar_title).text = ""
                }
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar hides; below that it is shown and updated. For example, 30 only
                // moves the bar, while 60 also hides a visible error panel, because a load past
                // half way means a retry is succeeding.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.task_pb_progress).visibility = View.GONE
                } else {
                    if (findViewById<ProgressBar>(R.id.task_pb_progress).visibility == View.GONE) {
                        findViewById<ProgressBar>(R.id.task_pb_progress).visibility = View.VISIBLE
                    }
                    if (newProgress > 50 && (findViewById<View>(R.id.llWebError).visibility == View.VISIBLE)) {
                        findViewById<View>(R.id.llWebError).visibility = View.GONE
                    }
                    findViewById<ProgressBar>(R.id.task_pb_progress).progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }

            // The alert text is shown as a long toast and the result is confirmed at once so the
            // page script continues; returning true stops the WebView from showing its own dialog.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                //显示提示信息
                Toast.makeText(this@TaskEggsActivity, message, Toast.LENGTH_LONG).show()
                result?.confirm()
                return true
            }
        }

        // 直接下载
        findViewById<TextView>(R.id.tv_start_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Three outcomes on click: no URL gives a toast, an installed package is launched,
                // and anything else starts a download.
                if (TextUtils.isEmpty(downUrlLocal)) {
                    Toast.makeText(this@TaskEggsActivity, "下载连接异常", Toast.LENGTH_SHORT).show()
                    return
                }
                // 如果已安装
                if (SystemUtil.isAppInstalled(this@TaskEggsActivity, packagenameLocal)) {
                    doStartApplicationWithPackageName(packagenameLocal)
                    return
                }
                // 文件名
                var filename = downUrlLocal.substring(downUrlLocal.lastIndexOf("/") + 1)
                if (!filename.contains(".apk")) {
                    if (filename.length > 10) {
                        filename = filename.substring(filename.length - 10)
                    }
                    filename += ".apk"
                }
                val download = DownloadData()
                download.url = downUrlLocal
                download.name = filename
                download.path = Environment.getExternalStorageDirectory().toString() + "/LuoBo/"
                setDownManager(download)
                // Tells the page the download has begun. The call is posted so that loadUrl runs
                // on the UI thread.
                findViewById<WebView>(R.id.wvTaskShow).post(object : Runnable {
                    override fun run() {
                        findViewById<WebView>(R.id.wvTaskShow).loadUrl("javascript:startDownApp()")
                    }
                })
            }
        })
        findViewById<WebView>(R.id.wvTaskShow).webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                val start = Uri.parse(mCurrentUrl)
                val page = Uri.parse(url)
                // Re-evaluated on every page start. A page on the same host and scheme as the
                // starting URL sets it true; an http page on an https start host, another host, or
                // a start URL with no host sets it false.
                mPageTrusted = start.host != null && start.host == page.host && start.scheme == page.scheme
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The close button is only visible when the history has a page to go back to.
                if (findViewById<WebView>(R.id.wvTaskShow).canGoBack()) {
                    findViewById<TextView>(R.id.tv_titleBar_close).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_titleBar_close).visibility = View.INVISIBLE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // http, https and ftp URLs load inside this view; returning true for every other
                // scheme drops the navigation without handing it to another app.
                return !(url.startsWith("http") || url.startsWith("ftp"))
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling aborts the load on any certificate error; the error panel it reveals
                // can be tapped to retry.
                handler.cancel()
                findViewById<View>(R.id.llWebError).visibility = View.VISIBLE
            }
        }

        // Exposes this activity to page scripts as window.android; only the methods annotated with
        // @JavascriptInterface can be called.
        findViewById<WebView>(R.id.wvTaskShow).addJavascriptInterface(this, "android")

        findViewById<View>(R.id.llWebError).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With no connection the tap does nothing and the panel stays visible.
                if (NetUtil.isConnected(this@TaskEggsActivity)) {
                    findViewById<WebView>(R.id.wvTaskShow).loadUrl(mCurrentUrl)
                    findViewById<View>(R.id.llWebError).visibility = View.GONE
                }
            }
        })

        //打开Url
        openUrl()
    }


    /**
     * 打开Url，附带用户与设备参数及签名
     */
    private fun openUrl() {
        val deviceid = DeviceInfo.GetDeviceId(this)

        // Nothing is loaded when no user is signed in, leaving the WebView blank.
        AppManager.mUserInfo?.run {
            val userid = id
            val ptype = "2"
            val pid = "YOUR_PID"
            val scrukey = "YOUR_SECRET_KEY"
            // The signature is the lowercase MD5 of pid, deviceid, ptype, userid and the key
            // concatenated in exactly this order; changing the order or any value changes the
            // digest.
            var mGetMD5EncryResult = pid + deviceid + ptype + userid + scrukey
            mGetMD5EncryResult = Md5.string2MD5(mGetMD5EncryResult)
            val keycode = mGetMD5EncryResult.toLowerCase()
            // The parameters start with "?", so the intent URL is expected to carry no query of
            // its own.
            mCurrentUrl = mCurrentUrl + "?userid=" + userid + "&deviceid=" + deviceid + "&" + "ptype=" + ptype + "&pid=" + pid + "&keycode=" + keycode + "&newversion=1"
            findViewById<WebView>(R.id.wvTaskShow).loadUrl(mCurrentUrl)
        }
    }

    /**
     * 下载管理类设置
     *
     */
    fun setDownManager(downloadData: DownloadData) {
        // The manager is shared, and both the callback and the start call are keyed by the
        // download URL.
        var downloadManger: DownloadManger = DownloadManger.getInstance(this);
        downloadManger.setOnDownloadCallback(downloadData, object : DownloadCallback {
            override fun onError(error: String?) {
            }

            override fun onStart(currentSize: Long, totalSize: Long, progress: Float) {
            }

            override fun onProgress(currentSize: Long, totalSize: Long, progress: Float) {
                // The float progress is truncated for display, so 42.7 shows as 42%.
                findViewById<TextView>(R.id.tv_start_download).text = "正在下载(${progress.toInt()}%)"
            }

            override fun onFinish(file: File?) {
                // The button label is restored and the finished task is released by URL before
                // installing; the file is assumed to be non-null here.
                findViewById<TextView>(R.id.tv_start_download).text = "体验试玩"
                downloadManger.destroy(downloadData.url)
                installApp(file!!);
            }

            override fun onCancel() {
            }

            override fun onPause() {
            }

            override fun onWait() {
            }
        });
        downloadManger.start(downloadData.url)
    }


    /**
     * 安装App
     *
     * @param file 安装路径
     */
    private fun installApp(file: File) {
        var imgUri: Uri
        // Before Android N a plain file URI is passed; from N on a content URI from FileProvider
        // is required, and its authority must match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imgUri = Uri.fromFile(file)
        } else {
            imgUri = FileProvider.getUriForFile(this, "com.zenrevo.news.util.CurFileProvider", file)
        }

        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(imgUri, "application/vnd.android.package-archive")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0及以上
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.flags = intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivity(intent)

    }


    /**
     * 重写返回事件，网页可回退时优先回退
     */
    override fun onBackPressed() {
        // Back first walks the page history and only closes the screen when there is none.
        if (findViewById<WebView>(R.id.wvTaskShow).canGoBack()) {
            findViewById<WebView>(R.id.wvTaskShow).goBack()
        } else {
            finish()
        }
    }

    /**
     * The title bar back button follows the same rule, falling back to the base class handling.
     */
    override fun onReturn(v: View) {
        if (findViewById<WebView>(R.id.wvTaskShow).canGoBack()) {
            findViewById<WebView>(R.id.wvTaskShow).goBack()
        } else {
            super.onReturn(v)
        }
    }


    //---------------------------------------------js 调用-------------------------------------------

    /**
     * 应用是否安装
     *
     * @param packageName 包名
     */
    @JavascriptInterface
    fun CheckInstall(packageName: String) {
        if (!mPageTrusted) return
        // The package is recorded even when it is not installed, so a later download button click
        // knows what to look for.
        packagenameLocal = packageName
        if (SystemUtil.isAppInstalled(this, packageName)) {
            // The answer goes back through a posted loadUrl because this method runs off the UI
            // thread: 1 means installed and 0 means not.
            findViewById<WebView>(R.id.wvTaskShow).post(object : Runnable {
                override fun run() {
                    findViewById<WebView>(R.id.wvTaskShow).loadUrl("javascript:CheckInstall_Return(1)")
                }
            })


        } else {
            findViewById<WebView>(R.id.wvTaskShow).post(object : Runnable {
                override fun run() {
                    findViewById<WebView>(R.id.wvTaskShow).loadUrl("javascript:CheckInstall_Return(0)")
                }
            })

        }
    }

    /**
     * 打开应用
     *
     * @param packageName 包名
     */
    @JavascriptInterface
    fun AwallOpen(packageName: String) {
        if (!mPageTrusted) return
        // Does nothing if the package is not installed or has no launcher activity.
        doStartApplicationWithPackageName(packageName)
    }

    /**
     * 提示
     *
     * @param message 消息
     */
    @JavascriptInterface
    fun popout(message: String) {
        // Blank messages are ignored.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * 刷新页面
     */
    @JavascriptInterface
    fun refresh() {
        // The reload is posted because WebView methods must run on the UI thread.
        findViewById<WebView>(R.id.wvTaskShow)?.post(object : Runnable {
            override fun run() {
                findViewById<WebView>(R.id.wvTaskShow)!!.reload()
            }

        })
    }

    /**
     * 打开浏览器
     *
     * @param url 浏览器打开链接
     */
    @JavascriptInterface
    fun openBrowser(url: String) {
        if (!mPageTrusted) return
        // Hands the URL to whichever app handles a VIEW intent for it; startActivity throws if
        // none can.
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * @param showType   显示形式，"0"时隐藏下载按钮
     * @param buttonType 按钮类型，"0"时按钮不可点击
     * @param buttonName 按钮名称
     * @param downUlr    下载链接
     */
    @JavascriptInterface
    fun initPceggsData(showType: String, buttonType: String, buttonName: String, downUlr: String) {
        // The log line is written before the page check, so it also appears for calls from other
        // hosts.
        Log.i("initPceggsData:", "$showType....$buttonType...$buttonName...$downUlr")
        if (!mPageTrusted) return
        // Stored here and read later by the download button click.
        downUrlLocal = downUlr
        this.runOnUiThread(object : Runnable {
            override fun run() {
                // A showType of "0" hides the button and any other value shows it; a buttonType of
                // "0" disables it.
                if ("0" == showType) {
                    findViewById<TextView>(R.id.tv_start_download).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_start_download).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_start_download).text = buttonName

                findViewById<TextView>(R.id.tv_start_download).isEnabled = "0" != buttonType
            }

        })
    }

    /**
     * 打开浏览器下载
     */
    @JavascriptInterface
    fun AwallDownLoad(url: String) {
        Log.i("open:", "$url...")
        // Behaves like openBrowser, handing the URL to an external app instead of downloading it
        // here.
        if (!mPageTrusted) return
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    fun doStartApplicationWithPackageName(packagename: String) {

        // 通过包名获取此APP详细信息
        var packageinfo: PackageInfo? = null
        try {
            // A package that is not installed leaves packageinfo null, and the method returns
            // silently.
            packageinfo = packageManager.getPackageInfo(packagename, 0)
        } catch (e: PackageManager.NameNotFoundException) {

            e.printStackTrace()
        }

        if (packageinfo == null) {
            return
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        val resolveIntent = Intent(Intent.ACTION_MAIN, null)

        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)

        resolveIntent.setPackage(packageinfo.packageName)

        // 通过getPackageManager()的queryIntentActivities方法遍历
        val resolveinfoList = packageManager
                .queryIntentActivities(resolveIntent, 0)

        // Only the first launcher activity found for the package is started; a package without one
        // is left alone.
        val resolveinfo = resolveinfoList.firstOrNull()
        if (resolveinfo != null) {
            // packagename = 参数packname
            val packageName = resolveinfo.activityInfo.packageName
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            val className = resolveinfo.activityInfo.name
            // LAUNCHER Intent
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            val cn = ComponentName(packageName, className)

            intent.component = cn
            startActivity(intent)
        }
    }


    override fun getPageName(): String {
        return "TASK_EGG"
    }

}
