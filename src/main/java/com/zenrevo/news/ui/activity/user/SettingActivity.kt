/*
 * Settings screen built on the shared user in AppManager.mUserInfo: it shows the bound phone,
 * avatar, WeChat binding state, cache size, lock flag and push switch, and wires each row to an
 * action. initData runs on create and on every resume, so it rereads the shared user, redraws the
 * rows and registers the listeners again. Binding WeChat, unbinding it and checking for updates go
 * through UserInfo and Main callbacks. An error text of "99999" opens a retry prompt that reruns
 * the same call, and the other results in those calls set mTryCount to 1. After a bind or unbind
 * succeeds, getUser_2 fetches the user again, stores it and calls initData, so the screen follows
 * the server state.
 */
package com.zenrevo.news.ui.activity.user

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.zenrevo.interaction.BaseEntity
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.BoolenCallBack
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Main.Main
import com.zenrevo.interaction.interative.BaseInfo.UserInfo
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity
import com.zenrevo.interaction.interative.BaseInfo.entity.WxLoginInfoEntity
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.base.ReTryListener
import com.zenrevo.news.entity.UpdateInfo
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.WebActivity
import com.zenrevo.news.util.DownUtil
import com.zenrevo.news.util.FileCacheUtil
import com.zenrevo.news.util.download
import com.zenrevo.news.util.updateDialog
import com.zenrevo.news.widget.MenuItemView
import com.zenrevo.packlib.ImageLoad
import com.zenrevo.packlib.SharedPreferencesMgr
import com.umeng.message.IUmengCallback
import com.umeng.message.PushAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * @content : 设置页面
 */
class SettingActivity : BaseActivity() {

    /**
     * At first launch initData runs here and again from onResume, so the rows are filled twice
     * before the user sees the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initData()
    }

    /**
     * Reruns initData, so any change made to AppManager.mUserInfo while another screen was on top
     * shows when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        // The lock switch takes its state from "Is_Lock" and is on when that key was never saved.
        sw_open.isChecked = SharedPreferencesMgr.getBoolean("Is_Lock", true)
        // When no user is held, this block is skipped and the rows keep whatever text they had,
        // but listeners and cache size are still set below.
        AppManager.mUserInfo?.apply {
            if (!TextUtils.isEmpty(phone)) {
                findViewById<TextView>(R.id.tv_bindPhone).text = phone
            } else {
                findViewById<TextView>(R.id.tv_bindPhone).text = "去绑定"
            }
            if (head_image_path != null) ImageLoad.loadWithCircle(findViewById<ImageView>(R.id.iv_userHead).context, iv_userHead, head_image_path)
            else {
                val url = "android.resource://" + packageName + "/" + R.drawable.head
                ImageLoad.loadWithRes(findViewById<ImageView>(R.id.iv_userHead).context, iv_userHead, url)
            }
            if (!TextUtils.isEmpty(wechat_id)) {
                findViewById<TextView>(R.id.tv_bindWeChat).text = "已绑定"
            } else {
                findViewById<TextView>(R.id.tv_bindWeChat).text = "去绑定"
            }
        }
        // Listeners are registered again on every initData call, replacing the ones already set on
        // each view.
        initListener()

        initCache()
    }

    private fun initListener() {
        // Changing the phone number is only allowed after WeChat is bound; otherwise a toast is
        // shown.
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener {
            if (TextUtils.isEmpty(AppManager.mUserInfo!!.wechat_id)) {
                Toast.makeText(this, "您还没有绑定微信哦!", Toast.LENGTH_SHORT).show()
            } else {
                startActivity(Intent(this, SettingPhoneActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
        }
        // Three cases: WeChat and phone both bound opens the unbind popup, WeChat bound without a
        // phone only shows a toast, and WeChat not bound starts bindWeChat.
        findViewById<LinearLayout>(R.id.ll_weChat).setOnClickListener {
            if (!TextUtils.isEmpty(AppManager.mUserInfo!!.wechat_id)) {
                if (!TextUtils.isEmpty(AppManager.mUserInfo!!.phone)) showUnBind(it)
                else Toast.makeText(this, "您还没有绑定手机号哦!", Toast.LENGTH_SHORT).show()
            } else {
                bindWeChat()
            }
        }
        findViewById<MenuItemView>(R.id.miv_setPassword).setOnClickListener {
            startActivity(Intent(this, FindPwdActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
        findViewById<LinearLayout>(R.id.ll_updateUser).setOnClickListener {
            startActivity(Intent(this, UserInfoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
        findViewById<MenuItemView>(R.id.miv_typeface).setOnClickListener {
            startActivity(Intent(this, FontSettingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
        // Clears the cache, then calls initCache so the row shows the size that is left.
        findViewById<MenuItemView>(R.id.miv_clearCache).setOnClickListener {
            FileCacheUtil.clearAllCache(this)
            Toast.makeText(this, "清除缓存成功", Toast.LENGTH_SHORT).show()
            initCache()
        }
        findViewById<MenuItemView>(R.id.miv_doScore).setOnClickListener {
            goMarket()
        }
        findViewById<MenuItemView>(R.id.miv_agreement).setOnClickListener {
            // If the config entity is null the tap does nothing; if api_url is null the web page
            // is opened with a null URL extra.
            BaseInit.mConfigInfoEntity?.apply {
                startActivity(Intent(this@SettingActivity, WebActivity::class.java)
                        .putExtra(Constant.INTENT_EXTRA_URL, api_url?.user_agreement)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "隐私协议")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
        }
        findViewById<MenuItemView>(R.id.miv_checkUpdate).setOnClickListener {
            checkUpdate()
        }
        findViewById<MenuItemView>(R.id.miv_about).setOnClickListener {
            BaseInit.mConfigInfoEntity?.apply {
                startActivity(Intent(this@SettingActivity, WebActivity::class.java)
                        .putExtra(Constant.INTENT_EXTRA_URL, api_url?.aboutus)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "关于我们")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
        }
        // Logging out saves empty strings as token and user id, drops the shared user, posts the
        // "WithOutLogin" string on the default EventBus for its subscribers, then closes this
        // screen.
        findViewById<TextView>(R.id.tv_exitLogin).setOnClickListener {
            SharedPreferencesMgr.saveString("Token", "")
            SharedPreferencesMgr.saveString("UserID", "")
            AppManager.mUserInfo = null
            EventBus.getDefault().post("WithOutLogin")
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
            finish()

        }
        // The switch is set from the saved flag. The flag is written only in the success callbacks
        // of openPush/closePush, so a failed toggle puts the switch back to the stored value.
        sc_close.isChecked = SharedPreferencesMgr.getBoolean("PUSH", true)
        // The listener calls openPush or closePush for the new state; the switch is only reset if
        // that call reports failure.
        sc_close.setOnCheckedChangeListener { buttonView, isChecked ->
            sc_close.isChecked = isChecked
            if (isChecked) {
                openPush()
            } else {
                closePush()
            }
        }
    }

    /**
     * Shows the unbind confirmation centred over the tapped view and dims the window to alpha 0.5
     * while it is open.
     */
    private fun showUnBind(parent: View) {
        val view = LayoutInflater.from(this).inflate(R.layout.pop_unbind_layout, null)
        val popWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val tv_confirm = view.findViewById(com.xgkd.xw.R.id.tv_confirm) as TextView
        val tv_cancel = view.findViewById(com.xgkd.xw.R.id.tv_cancel) as TextView

        val lp = window.attributes
        lp.alpha = 0.5f
        window.attributes = lp
        // Focusable, outside-touchable and a background drawable together let a tap outside the
        // popup or the back key close it.
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = true
        popWindow.update()
        popWindow.setBackgroundDrawable(BitmapDrawable())
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0)

        // Every way of closing the popup, whether confirm, cancel or an outside tap, ends here and
        // restores full window alpha.
        popWindow.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
        // Unbinding starts before the popup closes; its result arrives later through the callbacks
        // in unBindWX.
        tv_confirm.setOnClickListener {
            unBindWX()
            popWindow.dismiss()
        }
        tv_cancel.setOnClickListener {
            popWindow.dismiss()
        }
    }

    /**
     * Asks the share SDK to authorise WeChat every time user info is requested, then passes the
     * returned profile map to doWxBind.
     */
    private fun bindWeChat() {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        // The listener result only arrives if onActivityResult forwards the activity result to
        // UMShareAPI, as it does further down.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {

            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                doWxBind(p2)
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                Toast.makeText(this@SettingActivity, "授权取消，请重新授权", Toast.LENGTH_SHORT).show()
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                Toast.makeText(this@SettingActivity, "授权失败，请重新授权", Toast.LENGTH_SHORT).show()
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }

        })
    }

    /**
     * Copies the WeChat profile fields into a WxLoginInfoEntity and sends them to the server to
     * bind them to the current user.
     */
    fun doWxBind(p2: MutableMap<String, String>?) {
        val info = JSONObject()
        info.put("openid", p2?.get("openid"))
        info.put("unionid", p2?.get("unionid"))
        info.put("name", p2?.get("name"))
        var gender = p2?.get("gender")
        info.put("iconurl", p2?.get("iconurl"))
        val entity = WxLoginInfoEntity()
        // Gender text is mapped to a code: "男" gives "1", "女" gives "2", and anything else,
        // including a missing value, gives "0".
        entity.gender = when (gender) {
            "男" -> {
                "1"
            }
            "女" -> {
                "2"
            }
            else -> {
                "0"
            }
        }
        entity.iconurl = p2?.get("iconurl")
        entity.name = p2?.get("name")
        entity.openId = p2?.get("openid")
        entity.unionid = p2?.get("unionid")
        UserInfo.userBindWx(entity, BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            // Shows the server's message, then reloads the user so the WeChat row switches to
            // bound.
            override fun onCompelete(tClass: BaseEntity?) {
                mTryCount = 1
                val msg = tClass!!.msg
                Toast.makeText(this@SettingActivity, msg, Toast.LENGTH_SHORT).show()
                getUser_2()
            }

            override fun onError(msg: String?) {
                if (msg == "99999") showWornError(object : ReTryListener {
                    override fun reTry() {
                        // A retry sends the same profile map again, with no new authorisation.
                        doWxBind(p2)
                    }
                })
                else {
                    mTryCount = 1
                    Toast.makeText(this@SettingActivity, msg!!, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResult(msg: String?) {
            }

        })
    }

    /**
     * Removes the WeChat binding on the server; only a true result reloads the user, and false
     * only shows a failure toast.
     */
    fun unBindWX() {
        UserInfo.userMoveWx(object : BoolenCallBack {
            override fun onCompelete(bIsOK: Boolean) {
                mTryCount = 1
                if (bIsOK) {
                    getUser_2()
                    Toast.makeText(this@SettingActivity, "解绑成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@SettingActivity, "解绑失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(msg: String?) {
                if (msg == "99999") showWornError(object : ReTryListener {
                    override fun reTry() {
                        unBindWX()
                    }
                })
                else {
                    mTryCount = 1
                    Toast.makeText(this@SettingActivity, msg!!, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResult(msg: String?) {
            }
        })
    }

    /**
     * Fetches the current user, saves its id under "UserID", replaces the shared user and redraws
     * the screen through initData. Errors are ignored, so the screen keeps its old state.
     */
    fun getUser_2() {
        UserInfo.getUserInfo(object : InterativeCallBack<UserEntity> {
            override fun onCompelete(tClass: UserEntity?) {
                SharedPreferencesMgr.saveString("UserID", tClass!!.data.id)
                AppManager.mUserInfo = tClass.data
                initData()
            }

            override fun onError(msg: String?) {

            }

            override fun onResult(msg: String?) {
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the share SDK so the WeChat authorisation started in bindWeChat can
        // call back into its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the current cache total from FileCacheUtil and shows it in the clear-cache row in red.
     */
    private fun initCache() {
        val totalCacheSize = FileCacheUtil.getTotalCacheSize(this)
        miv_clearCache.setValues("", -1, false, "", -1, totalCacheSize, resources.getColor(R.color.red))
    }

    /**
     * Asks the server for update info. A userChouce of 0 starts the download at once with
     * DownUtil; any other value shows the update dialog, which downloads with the entity's force
     * flag when confirmed.
     */
    fun checkUpdate() {
        Main.getAppUpateInfo(UpdateInfo::class.java, object : InterativeCallBack<UpdateInfo> {
            @SuppressLint("MissingPermission")
            override fun onCompelete(tClass: UpdateInfo?) {
                mTryCount = 1
                val updateInfoEntity = tClass!!.data
                if (updateInfoEntity.userChouce == 0) {
                    DownUtil.downUrl(this@SettingActivity, updateInfoEntity.url)

                } else {
                    updateDialog(this@SettingActivity, updateInfoEntity) {

                        download(this@SettingActivity, updateInfoEntity.url, updateInfoEntity.force)
                    }
                }
            }

            override fun onError(msg: String?) {
                if (msg == "99999") showWornError(object : ReTryListener {
                    override fun reTry() {
                        checkUpdate()
                    }
                })
                else {
                    mTryCount = 1
                    // An error text containing "msg" is treated as JSON, and only its "msg" field
                    // is shown. A non-JSON text containing that word is shown as it is.
                    if (msg!!.contains("msg")) {
                        // For example, an error text of {"msg":"no update"} shows "no update",
                        // while a plain text that contains "msg" but is not JSON makes the JSON
                        // parse fail and is shown whole.
                        val string = try {
                            JSONObject(msg).getString("msg")
                        } catch (e: JSONException) {
                            msg
                        }
                        Toast.makeText(this@SettingActivity, string, Toast.LENGTH_SHORT).show()
                    }else Toast.makeText(this@SettingActivity, msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResult(msg: String?) {
            }

        })
    }

    private fun goMarket() {
        // Samsung devices go only to the Samsung store; its false result is ignored, so no toast
        // appears there when the store is missing.
        if (Build.MANUFACTURER == "samsung") goToSamsungMarket()
        else {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=$packageName")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns true when the Samsung store activity was started and false when no activity handles
     * the intent.
     */
    fun goToSamsungMarket(): Boolean {
        val uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage("com.sec.android.app.samsungapps")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        try {
            startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Turns push on through the push agent; the "PUSH" flag is saved as true only in the success
     * callback.
     */
    private fun openPush() {
        PushAgent.getInstance(this).enable(object : IUmengCallback {
            override fun onSuccess() {
                SharedPreferencesMgr.saveBoolean("PUSH", true)
            }

            override fun onFailure(p0: String?, p1: String?) {
                onPushFailed()
            }

        })
    }

    /**
     * Turns push off; the "PUSH" flag is saved as false only when the agent reports success.
     */
    private fun closePush() {
        PushAgent.getInstance(this).disable(object : IUmengCallback {
            override fun onSuccess() {
                SharedPreferencesMgr.saveBoolean("PUSH", false)
            }

            override fun onFailure(p0: String?, p1: String?) {
                onPushFailed()
            }

        })
    }

    /**
     * Runs on the UI thread whatever thread the push callback comes from, and sets the switch back
     * to the stored "PUSH" value.
     */
    private fun onPushFailed() {
        runOnUiThread {
            // The listener is removed first so that initListener can reset the switch without
            // triggering openPush or closePush again.
            sc_close.setOnCheckedChangeListener(null)
            initListener()
            Toast.makeText(this, "推送设置失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns the fixed name "SETTING_PAGE" for this screen.
     */
    override fun getPageName(): String {
        return "SETTING_PAGE"
    }


}
