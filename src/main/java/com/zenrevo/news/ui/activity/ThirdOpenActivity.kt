/*
 * Routes an incoming link by its query parameters "key" and "value" and then closes itself on
 * every path. If MainActivity is already the base of a running task, the link goes straight to
 * MainActivity or to the web reader. Otherwise the launcher starts with "type" and "value" extras
 * so the launcher can carry out the action after startup. isLaunchedActivity decides between the
 * two paths, and any failure inside it counts as not running, which sends the link to the
 * launcher.
 */
package com.zenrevo.news.ui.activity

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.zenrevo.news.Constant
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.ui.activity.article.WebReadActivity

import org.jetbrains.anko.startActivity

class ThirdOpenActivity : BaseActivity() {
    override fun getPageName(): String {
        return "THREAD_OPEN_PAGE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var intent: Intent = intent
        var mUri: Uri? = intent.getData()

        // An absent or empty link only brings the app forward: if the main screen already runs
        // nothing new is started, otherwise the launcher cold-starts the app.
        if (mUri == null || TextUtils.isEmpty(mUri.toString())) {
            if (isLaunchedActivity(this@ThirdOpenActivity, MainActivity::class.java)) {
                finish()
            } else {
                startActivity<LauncherActivity>()
                finish()
            }
            return
        }

        var stringBuffer: StringBuffer = StringBuffer()

        var toString = mUri.toString()
        stringBuffer.append("整体信息: " + toString + " ,")
        stringBuffer.append("scheme: " + mUri.scheme + ", ")
        stringBuffer.append("host: " + mUri.host + ", ")
        stringBuffer.append("path: " + mUri.getPath() + "," +
                "")
        // getQueryParameter returns decoded values, and it returns null when the parameter is
        // missing; a null value is passed on unchanged in the extras below.
        val key = mUri.getQueryParameter("key");
        val value = mUri.getQueryParameter("value");

        if (key == null || key.isEmpty() || key.length <= 0) {
            if (isLaunchedActivity(this@ThirdOpenActivity, MainActivity::class.java)) {
                finish()
            } else {
                startActivity<LauncherActivity>()
                finish()
            }
            return
        }
        // For key "1" the value goes to MainActivity if it is running, or to the launcher tagged
        // with type "1".
        when (key) {
            "1" -> {
                if (!isLaunchedActivity(this@ThirdOpenActivity, MainActivity::class.java)) {
                    startActivity<LauncherActivity>("type" to "1", "value" to value)
                } else {
                    startActivity<MainActivity>("type" to "1", "value" to value)
                }
                finish()
            }
            "2" -> {
                // Only a web address is opened in the reader; another scheme (file:, javascript:)
                // opens nothing more than a bare link does.
                val scheme = Uri.parse(value ?: "").scheme
                // Uri.parse("") has a null scheme, so a missing value also lands in this branch
                // and opens only the app.
                if (scheme != "http" && scheme != "https") {
                    if (!isLaunchedActivity(this@ThirdOpenActivity, MainActivity::class.java)) {
                        startActivity<LauncherActivity>()
                    }
                } else if (isLaunchedActivity(this@ThirdOpenActivity, MainActivity::class.java)) {
                    startActivity(Intent(this, WebReadActivity::class.java)
                            .putExtra(Constant.INTENT_EXTRA_URL, value)
                    )

                } else {
                    // The launcher receives type "2" and the URL so it can open the reader once
                    // startup completes.
                    startActivity<LauncherActivity>("type" to "2", "value" to value)
                }
                finish()
            }
            else -> {
                // An unknown key is handled like a missing one.
                if (!isLaunchedActivity(this@ThirdOpenActivity, MainActivity::class.java)) {
                    startActivity<LauncherActivity>()
                }
                finish()
            }
        }


    }

    //判断指定Activity是否为运行中任务的根Activity
    private fun isLaunchedActivity(context: Context, isTopActivityCls: Class<*>): Boolean {
        try {
            // resolveActivity gives the concrete ComponentName, so the comparison with
            // task.baseActivity is ComponentName equality on package and class.
            var resolveActivity: ComponentName? = Intent(context, isTopActivityCls).resolveActivity(context.packageManager)
            if (resolveActivity != null) {
                var am: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Only the ten most recent running tasks are examined.
                for (task in am.getRunningTasks(10)) {
                    if (task.baseActivity == resolveActivity) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // An exception counts as not running, which makes callers start the launcher.
            e.printStackTrace()
            return false
        }
        return false

    }
}
