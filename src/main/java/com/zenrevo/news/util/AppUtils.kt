/*
 * Opens other apps from this one: it checks whether a package is installed, launches a package's
 * launcher activity or a named activity, optionally with string extras, and starts a WeChat mini
 * program through the WeChat open SDK. The package-launch path first resolves a Context for the
 * target package and a launcher Intent, and starts the activity only when both exist. Each public
 * method reports success as a Boolean, and a lookup or start failure that it catches becomes false
 * after its stack trace is printed.
 */
package com.zenrevo.news.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object AppUtils {

    private const val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Returns true when PackageManager knows the package; a NameNotFoundException, thrown for a
     * package that is not installed, leaves packageInfo null and yields false.
     */
    fun checkPackInfo(context: Context, packname: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packname, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return packageInfo != null
    }

    private fun getIntentByPackage(context: Context, packageName: String): Intent? {
        val pm = context.packageManager
        val resolveIntent = Intent(Intent.ACTION_MAIN)
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // NEW_TASK lets the Intent start from a non-Activity context, such as the package context
        // built in getPackageContext.
        resolveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED

//通过查询，获得所有ResolveInfo对象.
        val resolveInfos = pm.queryIntentActivities(resolveIntent, PackageManager.GET_ACTIVITIES)
        // Takes the first launcher activity whose package matches; if none matches, className
        // stays null and the method returns null, so an Intent without a component is never handed
        // back.
        var className: String? = null
        for (i in resolveInfos.indices) {
            val resolveInfo = resolveInfos[i]
            if (resolveInfo.activityInfo.packageName == packageName) {
                className = resolveInfo.activityInfo.name
                break
            }
        }
        if (TextUtils.isEmpty(className)) return null
        resolveIntent.component = ComponentName(packageName, className!!)
        return resolveIntent
    }

    /**
     * Returns the caller's own context when the package is this app, a context created for the
     * other package otherwise, and null when that package is not installed.
     */
    private fun getPackageContext(context: Context, packageName: String): Context? {
        var pkgContext: Context? = context
        if (context.packageName != packageName) {
            try {
                pkgContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY or Context.CONTEXT_INCLUDE_CODE)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                pkgContext = null
            }

        }
        return pkgContext
    }

    /**
     * Starts the launcher activity through the target package's context; returns false without
     * starting anything when the package is missing or has no launcher activity.
     */
    fun openAppByPackage(context: Context, packageName: String): Boolean {
        val pkgContext = getPackageContext(context, packageName)
        val intent = getIntentByPackage(context, packageName)
        if (pkgContext != null && intent != null) {
            pkgContext.startActivity(intent)
            return true
        }
        return false
    }

    fun openAppByPackageWithParams(context: Context, packageName: String, map: Map<String, String>): Boolean {
        val pkgContext = getPackageContext(context, packageName)
        val intent = getIntentByPackage(context, packageName)
        val bundle = Bundle()
        // Each map entry becomes a string extra under the same key, so a map of "id" to "7" lets
        // the launched activity read getStringExtra("id") as "7".
        for (key in map.keys) {
            bundle.putString(key, map[key])
        }
        intent?.putExtras(bundle)
        if (pkgContext != null && intent != null) {
            pkgContext.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * Starts the given activity by explicit package and class name; any exception from
     * startActivity, such as ActivityNotFoundException when that activity does not exist, is
     * caught and reported as false.
     */
    fun openActivity(context: Context, packname: String, activity: String): Boolean {
        try {
            val intent = Intent()
            intent.setClassName(packname, activity)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()

            return false
        }

        return true
    }

    fun openActivityParame(context: Context, packname: String, activity: String, map: Map<String, String>): Boolean {
        try {
            val intent = Intent()
            intent.setClassName(packname, activity)
            val bundle = Bundle()
            for (key in map.keys) {
                bundle.putString(key, map[key])
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    fun openMini(context: Context, miniName: String, type: String, path: String): Boolean {

        // An empty mini program name returns false before any WeChat API object is created.
        if (miniName.isEmpty()) {
            return false
        } else {
            try {
                val wxApi = WXAPIFactory.createWXAPI(context, APP_ID)

                // The request carries the mini program name, its page path and a version type
                // taken from the type string: "MINIPROGRAM_TYPE_TEST" gives 1,
                // "MINIPROGRAM_TYPE_PREVIEW" gives 2, and any other string gives 0.
                val req = WXLaunchMiniProgram.Req()
                req.userName = miniName // 填名称 ID
                req.path = path
                // 0 = release, 1 = test, 2 = preview
                when (type) {
                    "MINIPROGRAM_TYPE_TEST" -> req.miniprogramType = 1
                    "MINIPROGRAM_TYPE_PREVIEW" -> req.miniprogramType = 2
                    else -> req.miniprogramType = 0
                }
                wxApi.sendReq(req)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

            // Success here means only that creating the API object and sending the request threw
            // no exception.
            return true
        }
    }
}
