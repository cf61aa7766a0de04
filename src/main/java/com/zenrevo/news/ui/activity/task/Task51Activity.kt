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
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.dialog.Down51Dialog
import com.zenrevo.news.util.Md5
import com.zenrevo.packlib.Logg
import com.zenrevo.packlib.NetUtil
import com.ibb.down.callback.DownloadCallback
import com.ibb.down.down.DownloadManger
import com.ibb.down.entity.DownloadData

import kotlinx.android.synthetic.main.activity_task_web.*

import java.io.File

class Task51Activity : BaseActivity(){

    private var mCurrentUrl : String = ""//当前访问链接

    @Volatile
    private var mPageTrusted = true
    private var packagenameLocal : String = ""
    private var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_web)
        llWornPart.visibility = View.GONE

        //获得Intent
        val intent = intent
        val extras = intent.extras
        if (null != extras) {
            mCurrentUrl = extras.getString(Constant.INTENT_EXTRA_URL)!!//url
        }

        //如果地址为空
        if (mCurrentUrl.isEmpty()) finish()

        initView()
    }

    /**
     * 关闭accessibility
     */
    private fun disableAccessibility() {
        if (android.os.Build.VERSION.SDK_INT != 17) {
            return
        }
        if (null != mContext) {
            try {
                //本地服务名类似剪切板
                val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                //判断是否开启了AccessibilityService
                if (!accessibilityManager.isEnabled) {//返回true
                    return
                }
                //如果开启了,反射出这个类的字节码对象,Object
                val managerClass = accessibilityManager.javaClass
                //方法是setState,参数是int
                val setState = managerClass.getDeclaredMethod("setState", Int::class.javaPrimitiveType)
                //取消访问检查
                setState.isAccessible = true
                //激活方法,参数是("对象",改变的状态,这里STATE_FLAG_ACCESSIBILITY_ENABLED是1,关闭是0)
                setState.invoke(accessibilityManager, 0)
            } catch (e: Exception) {

            }

        }
    }

    //1-初始化组件
    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {

        //注意：此处App作为提供商存在，处理Coockie失效问题
        if (android.os.Build.VERSION.SDK_INT >= 21) {//如果大于5.0->21版本--高版本
            val cookieManager = CookieManager.getInstance()
            //高版本中需要携带Cookies的是一个第三方的关系，这个API才会有效
            cookieManager.setAcceptThirdPartyCookies(wvTaskShow, true)
        }

        disableAccessibility()//关闭accessibility，防操作手机

        wvTaskShow.requestFocusFromTouch()

        //设置WebView属性
        val mWebSettings= wvTaskShow.settings

//设置支持双击变焦
        mWebSettings.setUseWideViewPort(true)
        mWebSettings.setLoadWithOverviewMode(true)
//设置布局大小自适应
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        mWebSettings.supportMultipleWindows()
        mWebSettings.setSupportMultipleWindows(false)
        mWebSettings.setSupportZoom(true) //支持缩放


        mWebSettings.setJavaScriptEnabled(true)
        mWebSettings.allowFileAccess = true // 允许访问文件
        mWebSettings.setBuiltInZoomControls(true) // 设置显示缩放按钮
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true)


        mWebSettings.setNeedInitialFocus(true)
        mWebSettings.setDisplayZoomControls(false)
        mWebSettings.loadsImagesAutomatically = true // 支持自动加载图片


        mWebSettings.setDatabaseEnabled(true)
        mWebSettings.setDomStorageEnabled(true)
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        mWebSettings.setAppCacheEnabled(true)
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }



        //接口定义---随便定义
        wvTaskShow.addJavascriptInterface(this, "android")

        //进度条的处理逻辑
        wvTaskShow.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {

                if (newProgress == 100) {
                    task_pb_progress.visibility = View.GONE
                } else {

                    //进度展示条
                    if (task_pb_progress.visibility == View.GONE) {
                        task_pb_progress.visibility = View.VISIBLE//按理说一开始就是显示的
                    }

                    if (newProgress > 50) {//当有大于百分之50的加载的进度的时候，进行复位处理--第一次加载
                        if (llWebError.visibility == View.VISIBLE) {
                            llWebError.visibility = View.GONE
                        }
                    }

                    task_pb_progress.progress = newProgress//随着进度的变化刷新加载进度值
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                if (!TextUtils.isEmpty(title) && !title!!.startsWith("http") && !title.startsWith("www.")) {
                    tv_titleBar_title.text = title
                }else{
                    tv_titleBar_title.text = ""
                }
            }

            //弹窗
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                Toast.makeText(this@Task51Activity, message, Toast.LENGTH_LONG).show()
                // 确保不阻塞浏览器线程，返回给js
                result?.confirm()
                return true
            }
        }

        wvTaskShow.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                val start = Uri.parse(mCurrentUrl)
                val page = Uri.parse(url)
                mPageTrusted = start.host != null && start.host == page.host && start.scheme == page.scheme
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                //返回键控制显示隐藏
                if (wvTaskShow.canGoBack()) {
                    tv_titleBar_close.visibility = View.VISIBLE
                } else {
                    tv_titleBar_close.visibility = View.INVISIBLE
                }
            }


            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 不是http或ftp开头时拦截
                return if (!url.startsWith("http") && !url.startsWith("ftp")) true else false
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                //网页显示加载失败
                handler.cancel()//默认
                llWebError.visibility = View.VISIBLE
            }
        }

        //网页加载失败点击事件
        llWebError.setOnClickListener {
            //如果有网络
            if (NetUtil.isConnected(this)) {
                wvTaskShow.loadUrl(mCurrentUrl)
                llWebError.visibility = View.GONE
            }
        }

        //拼接并加载地址
        openUrl()

    }

    /**
    链接拼接：在当前地址后追加appid、appclientid、userid、plat_type、deviceid和sign
     */
    private fun openUrl() {

        val mUserInfo = AppManager.mUserInfo

        //如果用户信息不为空
        if (mUserInfo != null) {
            val deviceId = DeviceInfo.GetDeviceId(this)
            val sb = StringBuilder()
            sb.append("2").append("YOUR_APP_ID").append("YOUR_APP_CLIENT_ID").append(deviceId).append("YOUR_APP_SECRET")
            val keycode = Md5.string2MD5(sb.toString())//keycode
            val sign = keycode.toLowerCase()

            val stb = StringBuilder()
            stb.append(mCurrentUrl).append("appid/").append("YOUR_APP_ID").append("/")
                    .append("appclientid/").append("YOUR_APP_CLIENT_ID").append("/")
                    .append("userid/").append(mUserInfo!!.id).append("/")
                    .append("plat_type/").append("2").append("/")
                    .append("deviceid/").append(deviceId).append("/")
                    .append("sign/").append(sign)
            mCurrentUrl = stb.toString()//访问链接

            //加载load
            if (NetUtil.isConnected(this)) {
                wvTaskShow.loadUrl(mCurrentUrl)
            } else {

                //显示网络友好的加载
                //2个可能：1没网 2没能访问页面
                llWebError.visibility = View.VISIBLE
            }

            Logg.e("TAG_51", mCurrentUrl)

        }
    }



    override fun onResume() {
        super.onResume()
        if (!isFirst){
            val url = wvTaskShow.url
            if (!url!!.isEmpty()){
                wvTaskShow.loadUrl(wvTaskShow.url)
            }
        }else{
            isFirst = false
        }
    }

    @JavascriptInterface
    fun checkAPP(packageName : String) {
        if (!mPageTrusted) return
        if (SystemUtil.isAppInstalled(this, packageName)) {
            //安装了--js
            wvTaskShow.post({
                wvTaskShow.loadUrl("javascript:CheckInstall_Return(1)")
            })
        } else {
            //未安装js
            wvTaskShow.post({
                wvTaskShow.loadUrl("javascript:CheckInstall_Return(0)")
            })
        }
    }

    @JavascriptInterface
    fun openAPP(packageName : String) {
        if (!mPageTrusted) return
        startAppByPackageName(packageName)
    }

    /*
      打开app
     */
    private fun startAppByPackageName(packagename: String) {
        if (TextUtils.isEmpty(packagename)) {
            return
        }

        var packageManager = packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packagename, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        //如果包信息为空则返回
        if (packageInfo == null) {
            return
        }

        val resolveIntent = packageManager.getLaunchIntentForPackage(packagename)
        if (resolveIntent != null) {
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            resolveIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(resolveIntent)
        } else {
            Toast.makeText(mContext, "手机还未安装该应用", Toast.LENGTH_LONG).show()
        }
    }

    /**
    下载安装

     */
    @JavascriptInterface
    fun installAPP(url : String) {
        if (!mPageTrusted) return

        var downUrl = ""
        if (TextUtils.isEmpty(url)){
            Toast.makeText(this,"下载连接异常", Toast.LENGTH_SHORT).show()
            return
        }else{
            downUrl = url
        }


        if (SystemUtil.isAppInstalled(this, packagenameLocal)) {
            //安装了 直接打开
            doStartApplicationWithPackageName(packagenameLocal)
        } else {
            //没安装 下载安装

            //----处理文件名称---
            //包的名字
            val tempName = downUrl.substring(downUrl.lastIndexOf("/") + 1)
            var downloadFileName = tempName

            if (!tempName.contains(".apk")){

                if (tempName.length > 10){
                    downloadFileName = tempName.substring(tempName.length - 10)
                }
                downloadFileName += ".apk"
            }

            val downloadData = DownloadData()
            downloadData.url = downUrl
            downloadData.name = downloadFileName
            downloadData.path = "${Environment.getExternalStorageDirectory()}" +"/LuoBo/"
            runOnUiThread { setDownManager(downloadData) }//页面调用在 WebView 的桥线程上，弹窗在主线程建
        }
    }

    //----下载安装----
    private fun setDownManager(downloadData : DownloadData) {
        val i51dialog = Down51Dialog(this)
        i51dialog.show() //dialog

        val downloadManger = DownloadManger.getInstance(this)
        downloadManger.setOnDownloadCallback(downloadData, object : DownloadCallback{
            override fun onWait() {}
            override fun onError(error: String?) {}
            override fun onPause() {}
            override fun onCancel() {}
            override fun onStart(currentSize: Long, totalSize: Long, progress: Float) {}
            override fun onProgress(currentSize: Long, totalSize: Long, progress: Float) {
                i51dialog.setInfo(progress.toInt())
            }

            override fun onFinish(file: File?) {
                i51dialog.setInfo(100)
                downloadManger.destroy(downloadData.url)//自动关闭manger

                //安装
                doInstall(file!!)
            }
        })
        downloadManger.start(downloadData.url)//读取url开始下载
    }

    //install
    private fun doInstall(file: File) {

        val uri : Uri?
        val authority = "com.zenrevo.news.util.CurFileProvider"//如果需要兼容N以上版本就需要在 + "用FileProvider包装的provider.xml  中的provider authorities"
        uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(file)
        } else {
            FileProvider.getUriForFile(this, authority, file)
        }
        //创建
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(uri, "application/vnd.android.package-archive")

//        如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
//        使用Provider需要授予临时uri权限FLAG_GRANT_READ_URI_PERMISSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        startActivity(intent)
    }


    override fun onBackPressed() {
        //返回键控制显示隐藏
        if (wvTaskShow.canGoBack()) {
            wvTaskShow.goBack()// 返回前一个页面
        }else{
            finish()
        }
    }

    override fun onReturn(v: View) {
        if (wvTaskShow.canGoBack()) {
            wvTaskShow.goBack()// 返回前一个页面
            return
        }

        super.onReturn(v)
    }

    private fun doStartApplicationWithPackageName(packagename: String) {

        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        var packageinfo: PackageInfo? = null
        try {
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

        val resolveinfo = resolveinfoList.iterator().next()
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
        return "TASK_51_PAGE"
    }


}
