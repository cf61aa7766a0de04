/*
 * Receives notification clicks through the Umeng base class and routes them by the "type" and
 * "value" extras. If MainActivity is not found as the base of a running task, each known type goes
 * through SplashActivity with both extras. Otherwise types "1" and "4" go to MainActivity, and
 * type "2" opens WebReadActivity with value as the URL. onMessage reads a JSON body instead and
 * always forwards to SplashActivity.
 */
package com.zenrevo.news.ui.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenrevo.news.Constant
import com.zenrevo.news.ui.activity.article.WebReadActivity
import com.google.gson.Gson
import com.umeng.message.UmengNotifyClickActivity
import org.jetbrains.anko.startActivity

/**
 * 处理推送过来的东西
 */
class PushActivity : UmengNotifyClickActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            var type = intent.getStringExtra("type")
            var params = intent.getStringExtra("value")
            // An empty type ends the activity at once; a missing type is null, matches no branch
            // and reaches finish with nothing started.
            if (type == "")
                return finish()
            when (type) {
                "1" -> {
                    if (!isLaunchedActivity(this, MainActivity::class.java)) {
                        startActivity<SplashActivity>("type" to type, "value" to params)
                    } else
                        startActivity<MainActivity>("type" to type, "value" to params)
                }
                "2" -> {
                    if (!isLaunchedActivity(this, MainActivity::class.java)) {
                        startActivity<SplashActivity>("type" to type, "value" to params)
                    } else
                        startActivity<WebReadActivity>(Constant.INTENT_EXTRA_URL to params)
                }
                "4" -> {
                    if (!isLaunchedActivity(this, MainActivity::class.java)) {
                        startActivity<SplashActivity>("type" to type, "value" to params)
                    } else
                        startActivity<MainActivity>("type" to type, "value" to params)
                }
            }

            finish()
        } catch (e: Exception) {
        }
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        try {
            val message = intent.getStringExtra("body")
            val msg = Gson().fromJson(message, PushData::class.java)
            startActivity<SplashActivity>("type" to msg.extra.type, "value" to msg.extra.value)
            finish()
        } catch (e: Exception) {
            // If the body is missing or does not parse, the splash screen still opens, just
            // without type and value.
            startActivity<SplashActivity>()

            finish()

        }
    }

    /**
     * Resolves the component that an explicit intent for cls maps to, then compares it with the
     * base activity of up to ten running tasks; an unresolvable class or any exception gives
     * false.
     */
    private fun isLaunchedActivity(context: Context, cls: Class<*>): Boolean {
        try {
            val intent = Intent(context, cls)
            val resolveInfo = intent.resolveActivity(context.packageManager)
                    ?: return false
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val list = activityManager.getRunningTasks(10)
            for (taskInfo in list) {
                if (taskInfo.baseActivity == resolveInfo) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return false
    }
}
