/*
 * Builds one reusable warning dialog from layout_worn and fills it for several situations: a login
 * prompt, missing permissions, network or system failure, a complaint, and custom login errors.
 * Each public show method only passes fixed texts and flags to setInfo. setInfo sets the title and
 * message, shows or hides the cancel, secondary, QQ and WeChat parts, and binds click listeners
 * that forward to a WornListener. None of these methods calls show(), so the caller must display
 * the dialog after calling one of them. The permission case supplies its own listener, which opens
 * a brand-specific permission page and falls back to the standard app details screen.
 */
package com.zenrevo.news.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.util.SystemExit
import com.zenrevo.news.util._System
import com.zenrevo.packlib.SharedPreferencesMgr

import kotlinx.android.synthetic.main.layout_worn.*

class WarnDialog
(mContext: Context?) : Dialog(mContext, R.style.dialog_base) {

    // These callbacks are fired by the click handlers in setInfo. onCancel, onDo and onDoOther run
    // just before the dialog dismisses itself, while the two copy callbacks leave it open.
    interface WornListener {

        //“取消按钮”回调
        fun onCancel()

        //主操作按钮（如“去登录、去设置”）回调
        fun onDo()

        //次要操作及可点击提示文字回调
        fun onDoOther()

        //复制QQ回调
        fun onCopyQQ(qqStr: String)

        //复制微信回调
        fun onCopyWeChat(wechatStr: String)
    }

    // setCancelable(false) runs after setCanceledOnTouchOutside(true), so it wins: neither the
    // back key nor an outside touch cancels the dialog, and only its buttons close it. Swapping
    // the two calls would let outside touches cancel again.
    init {
        setContentView(R.layout.layout_worn)
        setCanceledOnTouchOutside(true)
        setCancelable(false)
    }

    //提示：“去登录、取消”
    fun showLogin(qqStr: String, wxStr: String, listener: WornListener) {
        // With "取消" as the cancel text and an empty secondary text, the dialog shows the cancel
        // and login buttons, hides the secondary button and its divider, and shows both contact
        // rows.
        setInfo("提示",
                "您暂未登录，请登录后得到更多奖励",
                false,
                "", "",
                "取消", "",
                "去登录",
                true, qqStr, true, wxStr,
                listener)
    }

    //提示：“去设置、退出”
    fun showPermissionError(qqStr: String, wxStr: String) {
        setInfo("提示",
                "系统检测到应用缺少必要权限，\n请点击“去设置”-“权限”-打开所有权限，重新打开该应用即可，\n如有其它疑问，请联系客服",
                false,
                "", "",
                "退出", "",
                "去设置",
                true, qqStr, true, wxStr,
                object : WornListener {

                    override fun onDo() {
                        // The brand is compared in lower case, so "Xiaomi" and "XIAOMI" both take
                        // the MIUI route. Any brand not listed goes straight to the standard app
                        // details screen.
                        if (android.os.Build.BRAND.toLowerCase() == "redmi" || android.os.Build.BRAND.toLowerCase() == "xiaomi") {
                            gotoMiuiPermission()
                        } else if (android.os.Build.BRAND.toLowerCase() == "meizu") {
                            gotoMeizuPermission()
                        } else if (android.os.Build.BRAND.toLowerCase() == "huawei" || android.os.Build.BRAND.toLowerCase() == "honor") {
                            gotoHuaweiPermission()
                        } else {
                            startAppSettings()
                        }

                        // This runs after startActivity, whichever settings page was opened, and
                        // the same two calls run on cancel, so both buttons end in
                        // SystemExit.exitSystem(false) followed by storing isFinish as true.
                        SystemExit.exitSystem(false)
                        SharedPreferencesMgr.saveBoolean("isFinish", true)
                    }

                    // This is empty because this dialog passes an empty secondary text and a
                    // non-clickable message, so nothing triggers it.
                    override fun onDoOther() {
                    }

                    override fun onCancel() {
                        SystemExit.exitSystem(false)
                        SharedPreferencesMgr.saveBoolean("isFinish", true)
                    }

                    override fun onCopyQQ(qqStr: String) {
                        // The copy callbacks use the dialog's context and do not dismiss it, so
                        // the user can copy both contacts before choosing a button.
                        _System.copy(context, qqStr)
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onCopyWeChat(wechatStr: String) {
                        _System.copy(context, wechatStr)
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    //提示：“确认退出”
    fun showNetError(qqStr: String, wxStr: String, listener: WornListener) {
        // The cancel and secondary texts are empty, so only the confirm button remains besides the
        // contact rows.
        setInfo("提示",
                "检测到您的网络异常，即将退出APP，给您带来不便，望谅解。\n若有疑问，请联系客服",
                false, "", "", "", "",
                "确认退出",
                true, qqStr, true, wxStr,
                listener)
    }

    //提示：“确认退出”
    fun showSystemError(qqStr: String, wxStr: String, listener: WornListener) {
        setInfo("提示",
                "检测到您的系统处于异常状态，\n即将退出APP，给您带来不便，望谅解。\n若有疑问，请联系客服",
                false,
                "", "", "", "",
                "确认退出",
                true, qqStr, true, wxStr,
                listener)
    }

    //提示：“申诉、退出”
    fun showComplainError(msg: String, listener: WornListener) {
        // Both contact flags are false, so only the exit and appeal buttons show.
        setInfo("提示",
                msg,
                false, "", "",
                "退出", "",
                "申诉", false, "", false, "", listener)
    }

    //提示：自定义主操作按钮
    fun showLoginError(wornMsg: String, textDo: String, qqStr: String, wxStr: String, listener: WornListener) {
        // The empty cancel text leaves the caller's button as the only one, above both contact
        // rows.
        setInfo("提示", wornMsg, false, "", "", "", "", textDo, true, qqStr, true, wxStr, listener)
    }

    fun showNewLoginError(wornMsg: String, textDo: String, qqStr: String, wxStr: String, listener: WornListener) {
        // Unlike showLoginError, this adds the exit button and hides both contact rows, while the
        // contact strings are still passed through.
        setInfo("提示", wornMsg, false, "", "", "退出", "", textDo, false, qqStr, false, wxStr, listener)
    }

    // An empty string hides its part: an empty textCan hides tvCancel and viewOne, and an empty
    // textDoOther hides tvDoOther and viewTwo. Each call overwrites the texts and replaces all
    // click listeners, so the latest call decides what the buttons do.
    fun setInfo(title: String, wornMsg: String, isWornClick: Boolean, clickMsg: String,
                moreWorn: String,
                textCan: String,
                textDoOther: String,
                textDo: String,
                isQQ: Boolean, qqStr: String,
                isWeChat: Boolean, wechatStr: String,
                listener: WornListener
    ) {
        this.tvWornTitle.text = title
        this.tvDo.text = textDo

        if (textCan.isNullOrEmpty()) {
            tvCancel.visibility = View.GONE
            viewOne.visibility = View.GONE
        } else {
            tvCancel.visibility = View.VISIBLE
            tvCancel.text = textCan
            viewOne.visibility = View.VISIBLE
        }

        if (textDoOther.isNullOrEmpty()) {
            tvDoOther.visibility = View.GONE
            viewTwo.visibility = View.GONE
        } else {
            tvDoOther.text = textDoOther
            tvDoOther.visibility = View.VISIBLE
            viewTwo.visibility = View.VISIBLE
        }

        // Every show method in this class passes false, so they all use the plain-message branch.
        // The true branch appends clickMsg as a tappable link that calls onDoOther, then adds
        // optional moreWorn text.
        when (isWornClick) {
            true -> {
                val zeroClick = SpannableString(clickMsg)

                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onDoOther()
                    }
                }
                zeroClick.setSpan(clickSpan, 0, zeroClick.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                zeroClick.setSpan(ForegroundColorSpan(Color.parseColor("#EAB100")), 0, zeroClick.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                tvWornMsg.text = TextUtils.concat(wornMsg, zeroClick)
                // Without LinkMovementMethod the ClickableSpan would still be drawn but would not
                // react to taps.
                tvWornMsg.movementMethod = LinkMovementMethod.getInstance()

                if (!moreWorn.isNullOrEmpty()) {
                    val more = SpannableStringBuilder(moreWorn)
                    more.setSpan(ForegroundColorSpan(Color.parseColor("#cccccc")), 0, more.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // This reads tvWornMsg.text back, so moreWorn lands after both the message and
                    // the link.
                    tvWornMsg.text = TextUtils.concat(tvWornMsg.text, more)
                }
            }
            false -> {
                tvWornMsg.text = wornMsg
            }
        }

        if (isQQ) {
            llQQPart.visibility = View.VISIBLE
            val qqText = SpannableStringBuilder(qqStr)
            qqText.setSpan(ForegroundColorSpan(Color.parseColor("#3e76c3")), 0, qqText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvQQ.text = TextUtils.concat("客服QQ: ", qqText)

            tvCopyQQ.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // toString drops the colour span, so the listener receives the plain text of
                    // qqStr.
                    listener.onCopyQQ(qqText.toString())
                }
            })
        } else {
            llQQPart.visibility = View.GONE
        }

        if (isWeChat) {
            llWechatPart.visibility = View.VISIBLE
            val wechatText = SpannableStringBuilder(wechatStr)
            wechatText.setSpan(ForegroundColorSpan(Color.parseColor("#3e76c3")), 0, wechatText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvWeChat.text = TextUtils.concat("客服微信: ", wechatText)
            tvCopyWeChat.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.onCopyWeChat(wechatText.toString())
                }
            })
        } else {
            llWechatPart.visibility = View.GONE
        }

        // Each of the three buttons calls the listener first and then dismisses, so a listener
        // that ends the app runs while the dialog is still showing.
        this.tvCancel.setOnClickListener(object : View.OnClickListener {
            //取消
            override fun onClick(view: View) {
                listener.onCancel()
                this@WarnDialog.dismiss()
            }
        })

        this.tvDoOther.setOnClickListener(object : View.OnClickListener {
            //次要操作
            override fun onClick(view: View) {
                listener.onDoOther()
                this@WarnDialog.dismiss()
            }
        })

        this.tvDo.setOnClickListener(object : View.OnClickListener {
            //主操作
            override fun onClick(view: View) {
                listener.onDo()
                this@WarnDialog.dismiss()
            }
        })
    }

    // The two SDK_INT checks cover every level. Level 9 and above opens the app details settings
    // for this package through a package URI. Level 8 and below uses the older InstalledAppDetails
    // activity, with the package name as an extra.
    private fun startAppSettings() {
        val intent = Intent()
        // FLAG_ACTIVITY_NEW_TASK means the start does not depend on the context being an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= 9) {
            intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", LBApplication.getInstance().packageName, null)
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", LBApplication.getInstance().packageName)
        }
        context.startActivity(intent)
    }

    /**
     * 跳转到miui的权限管理页面
     */
    private fun gotoMiuiPermission() {
        // This tries the first MIUI editor, then a second MIUI activity name, and opens the
        // standard app details screen only if both starts throw.
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            intent.putExtra("extra_pkgname", LBApplication.getInstance().packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                //回退到另一个权限编辑页面
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                intent.putExtra("extra_pkgname", LBApplication.getInstance().packageName)
                context.startActivity(intent)
            } catch (e1: Exception) {
                startAppSettings()
            }
        }
    }

    /**
     * 跳转到魅族的权限管理系统
     */
    private fun gotoMeizuPermission() {
        // Any exception here, such as no activity handling this action, is logged, and the
        // standard app details screen opens instead.
        try {
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", "com.xgkd.xw")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startAppSettings()
        }
    }

    /**
     * 华为的权限管理页面
     */
    private fun gotoHuaweiPermission() {
        try {
            // This follows the Meizu pattern: an intent with only an action and a default
            // category, falling back to the generic settings screen if starting it throws.
            val intent = Intent("com.huawei.systemmanager")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", LBApplication.getInstance().packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startAppSettings()
        }
    }
}
