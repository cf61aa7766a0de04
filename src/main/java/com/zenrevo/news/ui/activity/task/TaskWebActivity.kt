/*
 * Shows a reward task's web page in a WebView and reports the task to the server once its time
 * and/or page-view conditions are met. onCreate reads the URL, stop time, page count and task ids
 * from the intent and picks taskType. initView configures the WebView; every onPageFinished then
 * arms the TaskDownView countdown and/or posts a 10-second counting runnable for that type. The
 * runnables and the countdown listener share pageALl, allPage and isTimeFinish and all end in
 * taskFinish. onPause stops both timers, and onResume restarts them once isStop has been set.
 */
package com.zenrevo.news.ui.activity.task

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.systask.SysTask
import com.zenrevo.interaction.systask.TaskAgentInfo
import com.zenrevo.news.Constant
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.TaskEarnRequestEntity
import com.zenrevo.news.entity.TaskFinishEntity
import com.zenrevo.news.entity.WebInitConfigInfo
import com.zenrevo.news.entity.WebShareInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.wigdet.CustomToast
import com.zenrevo.news.wigdet.TaskDownView
import com.zenrevo.news.wigdet.web.JsCallBack
import com.zenrevo.news.wigdet.web.JsToAndroid
import com.zenrevo.packlib.NetUtil
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.zenrevo.news.util.DownLoadServer
import com.umeng.commonsdk.utils.UMUtils
import kotlinx.android.synthetic.main.activity_task_web.*
import org.json.JSONObject

class TaskWebActivity : BaseActivity() {
	private var mCurrentUrl: String = ""
	/**
	 * Set in onPause and never cleared, so onResume restarts timers only after a first pause; on
	 * the first resume onPageFinished starts them instead.
	 */
	private var isStop: Boolean = false
	/**
	 * Becomes true only in the successful finishTask callback, after which taskFinish returns at
	 * once.
	 */
	private var isTaskFinish: Boolean = false
	/**
	 * Set when the countdown ends in "all" mode; runTime checks it so that mode reports only when
	 * both time and pages are done.
	 */
	var isTimeFinish: Boolean = false
	/**
	 * 设置的参数 停留多少秒
	 */
	var mStopTime: Int = 0
	/**
	 * 要浏览多少的页面
	 */
	var mViewPage: Int = 0

	private var webTaskId: Int = -1
	private var webTaskSourceId: Int = -1
	/**
	 * 已经浏览的页面
	 */
	var pageALl: Int = 0

	/**
	 * One of "none", "time", "page" or "all", chosen in onCreate and read by onPageFinished and
	 * onResume.
	 */
	private var taskType: String = "none"
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_task_web)

		intent.extras?.run {
			// The !! throws if extras exist but carry no URL.
			mCurrentUrl = getString(Constant.INTENT_EXTRA_URL)!!

			mStopTime = getInt("StopTime")

			mViewPage = getInt("PageView")

			webTaskId = getInt("WebTaskId")

			webTaskSourceId = getInt("WebTaskSourceId")
		}

		//检查是否有数据
		if(mCurrentUrl.isEmpty() || webTaskId == -1) {
			finish()
		}
		//只作为网页浏览
		if(mStopTime == 0 && mViewPage == 0) {
			taskType = "none"
		} else if(mStopTime != 0 && mViewPage == 0) {
			//只做时间
			taskType = "time"
		} else if(mStopTime == 0 && mViewPage != 0) {
			//只做页面
			taskType = "page"
		} else if(mStopTime != 0 &&  mViewPage != 0) {
			//都做
			taskType = "all"
		}

		initView()
	}

	/**
	 * On API 17 only, and only while accessibility is enabled, calls the AccessibilityManager's
	 * non-public setState(0) by reflection; any exception is ignored.
	 */
	private fun disableAccessibility() {
		if (Build.VERSION.SDK_INT == 17) {
			if (mContext != null) {
				try {
					val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
					if (!am.isEnabled) {
						return
					}
					val c = am.javaClass
					val mSetState = c.getDeclaredMethod("setState", Integer.TYPE)
					mSetState.isAccessible = true
					mSetState.invoke(am, 0)
				} catch (e: Exception) {
				}

			}


		}
	}


	@SuppressLint("SetJavaScriptEnabled")
	private fun initView() {
		// setAcceptThirdPartyCookies exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			val cookieManager = CookieManager.getInstance()
			cookieManager.setAcceptThirdPartyCookies(wvTaskShow, true)
		}
		disableAccessibility()
		wvTaskShow.requestFocusFromTouch()
		val webSettings = wvTaskShow.settings
		// 设置支持缩放
		webSettings.setSupportZoom(true)
		//设置出现缩放工具
		webSettings.builtInZoomControls = true
		// Pinch zoom stays active while the on-screen zoom buttons are hidden.
		webSettings.displayZoomControls = false
		// 设置是否可以支持javascript
		webSettings.javaScriptEnabled = true
		webSettings.javaScriptCanOpenWindowsAutomatically = true
		// 设置自适应屏幕
		webSettings.useWideViewPort = true
		// 设置自适应屏幕，两者合用
		webSettings.loadWithOverviewMode = true
		webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
		// 支持多视窗口
		webSettings.supportMultipleWindows()
		// The first call only reads the setting; false here makes links that ask for a new window
		// load in this same WebView.
		webSettings.setSupportMultipleWindows(false)
		webSettings.allowFileAccess = true
		webSettings.setNeedInitialFocus(true)
		webSettings.loadsImagesAutomatically = true
		webSettings.databaseEnabled = true
		webSettings.domStorageEnabled = true

		//缓存相关
		webSettings.cacheMode = WebSettings.LOAD_DEFAULT
		// 应用可以有缓存
		webSettings.setAppCacheEnabled(true)

		if (Build.VERSION.SDK_INT >= 21) {
			// Lets an https page load http resources; the setting exists from API 21.
			webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
		}

		wvTaskShow.webChromeClient= object : WebChromeClient() {

			override fun onReceivedTitle(view: WebView, title: String) {
				super.onReceivedTitle(view, title)
				if (!TextUtils.isEmpty(title) && !title.startsWith("http") && !title.startsWith("www.")) {
					tv_titleBar_title.text = title
				} else {
					tv_titleBar_title.text = ""
				}
			}

			override fun onProgressChanged(view: WebView, newProgress: Int) {
				// The bar hides at 100 and reappears when the next load starts; passing 50 also
				// hides the error layout, e.g. after a retry from it.
				if (newProgress == 100) {
					task_pb_progress.visibility = View.GONE
				} else {
					if (task_pb_progress.visibility == View.GONE)//如果初始化界面
						task_pb_progress.visibility = View.VISIBLE
					//如果正在加载中 一旦进度超过50% 就表示加载完成
					if (newProgress > 50 && llWebError.visibility == View.VISIBLE) {
						llWebError.visibility = View.GONE
					}
					task_pb_progress.progress = newProgress
				}
				super.onProgressChanged(view, newProgress)
			}
		}

		//下载
		wvTaskShow.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
			try {
				// The permission is only checked, never requested, so without it the user just
				// sees a toast.
				if (ContextCompat.checkSelfPermission(this@TaskWebActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this@TaskWebActivity, "缺少写入权限", Toast.LENGTH_SHORT).show()
				} else {
					val name = URLUtil.guessFileName(url, contentDisposition, mimetype)

					val intent = Intent()
					intent.setClass(this@TaskWebActivity, DownLoadServer::class.java)
					intent.putExtra(DownLoadServer.DOWNLOAD_URL, url)
					intent.putExtra(DownLoadServer.DOWNLOAD_FILE_NAME, name)
					// The service intent is built first so the mobile-data confirm button can
					// start it; no network shows a notice only, mobile data asks first, Wi-Fi
					// starts at once.
					if (!NetUtil.isConnected(this@TaskWebActivity)) {
						val builder = AlertDialog.Builder(this@TaskWebActivity)
						builder.setMessage("您当前处于无网络环境，无法正常下载，请检查网络")
						builder.setTitle("提示")
						builder.setNegativeButton("返回"
						) { dialog, _ -> dialog.dismiss() }
						builder.create().show()
					}else if(!NetUtil.isWifi(this@TaskWebActivity)){
						val builder = AlertDialog.Builder(this@TaskWebActivity)
						builder.setMessage("您当前处于非WIFI网络环境，是否确认下载")
						builder.setTitle("提示")
						builder.setPositiveButton("下载") { dialog, _ ->
							dialog.dismiss()
							startService(intent)
						}
						builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
						builder.create().show()
					}else{
						startService(intent)
					}

				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}


		//添加js
		val javascriptInterface = JsToAndroid()

		// Every callback is empty, so the page can call the bridge but these hooks change nothing
		// in this screen.
		javascriptInterface.setWeb(this.wvTaskShow, object : JsCallBack {
			override fun init(webInitConfigInfo: WebInitConfigInfo?) {

			}

			override fun refresh() {
			}

			override fun setTitle(title: String?) {

			}

			override fun share(webShareInfo: WebShareInfo?) {

			}

			override fun jsError(b: Boolean?) {

			}
		})

		// Exposes the bridge to page scripts as window.ajapi.
		wvTaskShow.addJavascriptInterface(javascriptInterface, "ajapi")

		wvTaskShow.webViewClient= object : WebViewClient() {

			override fun onPageFinished(view: WebView, url: String) {
				super.onPageFinished(view, url)
				// The close button is shown only when there is history to go back through.
				if(wvTaskShow.canGoBack()) {
					tv_titleBar_close.visibility = View.VISIBLE
				} else {
					tv_titleBar_close.visibility = View.INVISIBLE
				}

				// Runs after every finished page, including links followed inside the WebView, so
				// the per-page 10-second count is re-armed for each page.
				when(taskType) {
					"all" -> {
						llWornPart.visibility = View.VISIBLE

						llFinishShow.visibility = View.VISIBLE
						tdvCount.visibility = View.VISIBLE

						tvPageShow.visibility = View.VISIBLE
						// The countdown is started and its listener attached only when not already
						// running, so later pages do not restart the timer.
						tdvCount.setCountDownMillis(1000L * mStopTime)
						if(!tdvCount.isStart) {
							tdvCount.start()
							tdvCount.setCountDownListener(object : TaskDownView.CountDownListener {
								override fun onCountFinish() {
									isTimeFinish = true
									//通知服务器
									if(allPage >= mViewPage) {
										taskFinish()
									}
								}
							})
						}
						tvTaskWorn.text = "体验"+mStopTime + "秒，并认真浏览" + mViewPage + "个页面,可以得到奖励"
						if (allPage >= mViewPage) {
							tvPageShow.text = "已经完成阅读"
						} else {
							tvPageShow.text = "还剩"+(mViewPage - allPage) + "个页面"
						}
						// Clearing before posting keeps one pending count per page; e.g.
						// mViewPage=3 needs three pages each held for 10 s.
						handler.removeCallbacksAndMessages(null)
						handler.postDelayed(runTime, 10 * 1000)
					}
					"none" -> llWornPart.visibility = View.GONE
					"page" -> {
						llWornPart.visibility = View.VISIBLE

						llFinishShow.visibility = View.VISIBLE

						tvPageShow.visibility = View.VISIBLE

						tdvCount.visibility = View.GONE
						tvTaskWorn.text = "认真浏览" + mViewPage + "个页面，可以得到奖励"
						// "page" mode counts with pageALl and run, while "all" uses allPage and
						// runTime.
						if (pageALl >= mViewPage) {
							tvPageShow.text = "阅读任务已经完成"
						} else {
							tvPageShow.text = "还剩" + (mViewPage - pageALl) + "个页面"
						}
						handler.removeCallbacksAndMessages(null)
						handler.postDelayed(run, 10 * 1000)
					}
					"time" -> {
						llWornPart.visibility = View.VISIBLE

						llFinishShow.visibility = View.VISIBLE

						tvPageShow.visibility = View.GONE
						tdvCount.visibility = View.VISIBLE
						tdvCount.setCountDownMillis(1000L * mStopTime)
						if(!tdvCount.isStart) {
							tdvCount.start()
							tdvCount.setCountDownListener(object : TaskDownView.CountDownListener {
								override fun onCountFinish() {
									//通知服务器
									taskFinish()
								}
							})
						}
						tvTaskWorn.text = "体验"+mStopTime + "秒，可以得到奖励"
					}
				}
			}

			override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
				// Any navigation drops the pending count, so a page left within 10 s is not
				// counted.
				handler.removeCallbacksAndMessages(null)
				// Only http and ftp URLs stay in the WebView (false); any other scheme is handed
				// to other apps and the load is consumed (true).
				if (!url.startsWith("http") && !url.startsWith("ftp")) {
					if (url.startsWith("intent://")) {
						try {
							val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
							// Clearing component and selector means the parsed intent is resolved
							// by its action and data only, not sent to a named component.
							intent.component = null
							intent.selector = null
							startActivity(intent)
							return true

						} catch (e: Exception) {
							e.printStackTrace()
						}
					}
					try {
						val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
						intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
						startActivity(intent)
					} catch (e: Exception) {
						e.printStackTrace()
					}

					return true
				} else {
					return false
				}
			}

			override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
				// 证书有问题时不继续加载，显示错误页
				handler.cancel()
				// Tapping the error layout reloads mCurrentUrl, the first URL, not the page that
				// failed.
				llWebError.visibility = View.VISIBLE
			}
		}
		llWebError.setOnClickListener {
			if (NetUtil.isConnected(this@TaskWebActivity)) {
				wvTaskShow.loadUrl(mCurrentUrl)
			}
		}
		wvTaskShow.loadUrl(mCurrentUrl)
	}

	/**
	 * On success it sets isTaskFinish, shows the earned integral_num, sends a "complete" agent
	 * report, sets the TASK_FINISH preference, then fetches the finished-task list and stores it
	 * as JSON under "UserFinishTask".
	 */
	fun taskFinish() {
		if(isTaskFinish) {
			return
		}
		SysTask.finishTask(webTaskId, TaskEarnRequestEntity::class.java, object : InterativeCallBack<TaskEarnRequestEntity> {
			override fun onCompelete(tClass: TaskEarnRequestEntity) {
				isTaskFinish = true
				CustomToast(mContext, "+" + tClass.data.integral_num + "金币").show()
				//统计后台
				val taskQuery = TaskAgentInfo()
				taskQuery.p_num = 1
				// Seconds since the epoch.
				taskQuery.p_time = System.currentTimeMillis() / 1000
				taskQuery.p_channel = UMUtils.getChannelByXML(LBApplication.getInstance())
				taskQuery.p_version = "3.0.0"
				taskQuery.p_version_id = 55

				taskQuery.source_id = webTaskSourceId
				taskQuery.task_id = webTaskId
				taskQuery.p_user_id = AppManager.mUserInfo.id
				taskQuery.type = "complete"
				SysTask.taskAgent(taskQuery, BoolenCallBackImp())
					//更新完成任务
					SharedPreferencesMgr.saveBoolean("TASK_FINISH", true)
					SysTask.hadFinishTask(TaskFinishEntity::class.java, object : InterativeCallBack<TaskFinishEntity> {
						override fun onCompelete(tClass: TaskFinishEntity) {
							SharedPreferencesMgr.saveString("UserFinishTask", Gson().toJson(tClass))
						}

						override fun onError(msg: String) {}

						override fun onResult(msg: String) {}
					})
			}

			override fun onError(msg: String) {
				try {
					// The error text is read as JSON with a "msg" field; if that parse or lookup
					// fails, the raw text is shown.
					val json = JSONObject(msg)
					Toast.makeText(this@TaskWebActivity, json.getString("msg"), Toast.LENGTH_SHORT).show()
				} catch (e: Exception) {
					Toast.makeText(this@TaskWebActivity, msg, Toast.LENGTH_SHORT).show()
				}

			}

			override fun onResult(msg: String) {}
		})


	}

	var allPage: Int = 0

	/**
	 * 页面停留10秒后计为浏览了一个页面
	 */
	val run: Runnable = object : Runnable {


		override fun run() {
			// A runnable posted before finish() can still fire; it then does nothing.
			if(isFinishing) {
				return
			}
			// Example with mViewPage=3: ticks show 2 pages left, then 1, and the third tick shows
			// the done text and calls taskFinish.
			pageALl++
			if (pageALl >= mViewPage) {
				tvPageShow.text = "阅读任务已经完成"
				taskFinish()
			} else {
				tvPageShow.text = "还剩" + (mViewPage - pageALl) + "个页面"
			}
        }
	}

	val runTime: Runnable = object : Runnable {


		override fun run() {
			if(isFinishing) {
				return
			}
			// Counts viewed pages for "all" mode; reaching the target reports only if the
			// countdown has already ended, otherwise onCountFinish will.
			allPage++
			if (allPage >= mViewPage) {
				tvPageShow.text = "已经完成阅读"
				if(isTimeFinish) {
					taskFinish()
				}
			} else {
				tvPageShow.text = "还剩" + (mViewPage - allPage) + "个页面"
			}
        }
	}

	override fun onResume() {
		super.onResume()
		// After a pause, resuming restarts the countdown and posts a fresh 10-second count, so the
		// current page starts its 10 s over.
		if(isStop) {
			when(taskType) {
				"all" -> {
					tdvCount.reStart()
					handler.postDelayed(runTime, 10 * 1000)
				}
				"none" -> {}
				"page" -> {
					handler.postDelayed(run, 10 * 1000)
				}
				"time" -> {
					tdvCount.reStart()
				}
			}
		}


	}

	override fun onPause() {
		super.onPause()
		isStop = true
		// Clearing the handler discards any partly elapsed 10 s, so time spent paused never counts
		// toward a page.
		if(tdvCount.isStart) {
			tdvCount.stop()
		}
		handler.removeCallbacksAndMessages(null)
	}

	/**
	 * Created while the activity is constructed, so it posts to that thread's looper, the main
	 * thread, where the runnables touch views.
	 */
	val handler: Handler = Handler()

	override fun onBackPressed() {
		// Back walks WebView history first and closes the screen only when there is none.
		if(wvTaskShow.canGoBack()) {
			wvTaskShow.goBack()
		} else {
			finish()
		}
	}


	/**
	 * The title bar's return button follows the same rule, falling back to BaseActivity.onReturn.
	 */
	override fun onReturn(v: View) {
		if(wvTaskShow.canGoBack()) {
			wvTaskShow.goBack()
		} else {
			super.onReturn(v)
		}

	}

	override fun getPageName(): String {
		return "TASK_WEB"
	}
}
