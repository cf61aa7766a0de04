/*
 * Runs the login screen, which offers WeChat authorization, phone plus SMS code, and phone plus
 * password. Text watchers and the agreement toggle call the checkCan* methods. Those methods mark
 * each submit button usable through its focusable flag and background, and the click handlers read
 * that flag back. WeChat login, code requests and password login first pass a CaptchaDialog
 * guarded by isCanLogin, while code login goes straight to its request. Every successful login
 * stores the user id and token and then runs checkCanUse, which either loads ad settings and
 * finishes with an EventBus post chosen by loginType, or opens the appeal dialogs.
 */
package com.zenrevo.news.ui.activity.user

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast

import com.zenrevo.interaction.BaseEntity
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.BoolenCallBack
import com.zenrevo.interaction.Dialog.Dialog
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.Launcher.Launcher
import com.zenrevo.interaction.Login.Login
import com.zenrevo.interaction.interative.BaseInfo.UserInfo
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.base.ReTryListener
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.activity.WebActivity
import com.zenrevo.news.ui.dialog.AppealReasonDialog
import com.zenrevo.news.ui.dialog.AppealSendedDialog
import com.zenrevo.news.ui.dialog.CaptchaDialog
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.CommUtil
import com.zenrevo.news.util.Probability
import com.zenrevo.news.util.SystemExit
import com.zenrevo.news.util._System
import com.zenrevo.news.widget.dialog.WarnDialog
import com.zenrevo.packlib.SharedPreferencesMgr
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Button usability is carried by each view's focusable flag rather than isEnabled, so a greyed
 * button still receives clicks and its handler can explain what is missing.
 */
class LoginActivity : BaseActivity() {

    /**
     * Tracks whether et_password currently shows plain text; the eye icon click flips it together
     * with the transformation method and the icon drawable.
     */
    var isSee: Boolean = false
    /**
     * 为 false 时忽略新的验证/登录请求
     */
    var isCanLogin: Boolean = true

    /**
     * Holds the caller's "LoginType" extra. doFinish maps "Mine", "Task" and "NewUser" to an
     * EventBus post and posts nothing for null or any other value. checkCanUse may overwrite it
     * with "NewUser" after login.
     */
    var loginType: String? = null
    /**
     * 微信授权是否已开始
     */
    private var isWxStart: Boolean = false
    /**
     * 是否同意协议
     */
    var isAgree: Boolean = true
    /**
     * 当前登录方式，  0 为微信登录，1为手机号登录, 2为密码登录
     */
    var curType: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because the synthetic view properties used there
        // resolve against it.
        setContentView(R.layout.activity_login)
        initData()
    }

    private fun initData() {
        // A missing intent leaves loginType null, so doFinish later only closes the screen without
        // posting.
        loginType = if (null == intent) null else intent.getStringExtra("LoginType")
        initView()
        setListener()
    }

    /**
     * Starts in phone code mode with the agreement ticked, then evaluates all three buttons. The
     * WeChat button is usable at once, and the two phone buttons stay grey until their fields are
     * filled.
     */
    private fun initView() {
        // The eye icon starts hidden and inert. The password watcher makes it focusable once text
        // exists, and the focus listener shows it.
        iv_SeeOrNot.isFocusable = false
        iv_SeeOrNot.visibility = View.GONE
        tv_doAgreeProtocol.isSelected = true
        isAgree = true
        showType(1)
        checkCanWxLogin()
        checkCanLogin()
        checkCanPasswordLogin()
    }

    /**
     * Switching mode re-ticks the agreement unconditionally, so unticking in one mode does not
     * carry over to the next. Type 0 only records curType and changes no layout, so the phone
     * parts keep whatever visibility they had.
     */
    private fun showType(type: Int) {

        curType = type

        tv_doAgreeProtocol.isSelected = true
        isAgree = true

        // Any type other than 0 or 1 falls to the password layout, exactly as 2 does.
        when (type) {
            0 -> {
            }
            1 -> {
                ll_phoneLoginPart.visibility = View.VISIBLE
                ll_passwordLoginPart.visibility = View.GONE
                tv_phoneLogin.visibility = View.GONE
                tv_passwordLogin.visibility = View.VISIBLE
                // The code-login button is re-evaluated here because isAgree was just reset to
                // true above.
                checkCanLogin()
            }
            else -> {
                ll_phoneLoginPart.visibility = View.GONE
                ll_passwordLoginPart.visibility = View.VISIBLE
                tv_phoneLogin.visibility = View.VISIBLE
                tv_passwordLogin.visibility = View.GONE
                checkCanPasswordLogin()
            }
        }
    }

    private fun setListener() {

//        切换为微信登录
        tv_weChatLogin.setOnClickListener { showType(0) }

//        切换为手机号登录
        tv_phoneLogin.setOnClickListener { showType(1) }
//        当前登录方式为密码登录
        tv_passwordLogin.setOnClickListener { showType(2) }

        // Opens the single-request gate before any listener can reach showCaptcha.
        isCanLogin = true

//        是否同意协议
        tv_doAgreeProtocol.setOnClickListener {
            // Toggles the agreement and mirrors it in the selected state of the checkbox view.
            if (isAgree) {
                tv_doAgreeProtocol.isSelected = false
                isAgree = false
            } else {
                tv_doAgreeProtocol.isSelected = true
                isAgree = true
            }

            // Only the button for the current mode is refreshed here. The other two keep their
            // last state until their own inputs or a mode switch refresh them.
            when (curType) {
                0 -> checkCanWxLogin()
                1 -> checkCanLogin()
                else -> checkCanPasswordLogin()
            }
        }

//        微信登录
        tv_doWeChatLogin.setOnClickListener {
            // The button is focusable only when checkCanWxLogin saw the agreement ticked, so a
            // non-focusable button here means the agreement is unticked.
            if (it.isFocusable) {
                showCaptcha("wx")
            } else {
                val toast = Toast.makeText(this@LoginActivity, "请阅读并同意《用户协议》", Toast.LENGTH_SHORT)
                toast.show()
            }
        }

//        手机号码监听
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // start is 11 when an edit begins right after the eleventh character, for example
                // typing a twelfth character after eleven existing ones. The code button is then
                // re-armed with a countdown of 60 * 1000 = 60000 ms.
                if (start == 11) {
                    cdv_doGetVerify.setUsable(true)
                    cdv_doGetVerify.setCountDownMillis(60 * 1000L)
                }
                checkCanLogin()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
//        验证码输入框监听
        et_verify.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanLogin()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

//        获取验证码
        cdv_doGetVerify.setOnClickListener {
            // The empty check comes first so a blank field gets its own message, and only
            // non-blank text reaches CommUtil.isMobile.
            val strPhone = et_phone.text.toString()
            if (TextUtils.isEmpty(strPhone.trim())) {
                val toast = Toast.makeText(this@LoginActivity, "请输入手机号", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                val strPhone = et_phone.text.toString()
                if (!CommUtil.isMobile(strPhone.trim())) {
                    val toast = Toast.makeText(this@LoginActivity, "请输入正确的手机号", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    // A valid number still has to pass the captcha before doGetVerify sends the
                    // code request.
                    showCaptcha("verify")
                }
            }
        }

//        验证码登录
        tv_doVerifyLogin.setOnClickListener {
            // This path skips the captcha and calls doVerifyLogin directly.
            if (it.isFocusable) {
                doVerifyLogin()
            } else {
                // A grey button with both fields non-empty can only mean the agreement is
                // unticked, so the agreement hint appears. With an empty field the click shows
                // nothing.
                val strPhone = et_phone.text.toString()
                if (!TextUtils.isEmpty(strPhone)) {
                    val strCode = et_verify.text.toString()
                    if (!TextUtils.isEmpty(strCode)) {
                        val toast = Toast.makeText(this@LoginActivity, "请阅读并同意《用户协议》", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
        }

//        密码登录手机号监听
        et_password_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Only the phone field and the password field feed the password button's state.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanPasswordLogin()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

//        切换密码明文/密文显示
        iv_SeeOrNot.setOnClickListener {
            // The icon is focusable only while the password field holds text, so taps while it is
            // empty are ignored.
            if (it.isFocusable) {
                if (!isSee) {
                    iv_SeeOrNot.setImageResource(R.drawable.icon_close_eye)
                    // After the transformation swap the selection is set to the end of the text,
                    // so the cursor stays after the last character.
                    et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    val text: CharSequence = et_password.text
                    if (text is Spannable) {
                        Selection.setSelection(text, text.length)
                    }
                    isSee = true
                } else {
                    iv_SeeOrNot.setImageResource(R.drawable.icon_open_eye)
                    et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                    val text: CharSequence = et_password.text
                    if (text is Spannable) {
                        Selection.setSelection(text, text.length)
                    }
                    isSee = false
                }
            }
        }
//        获焦失焦控制与眼睛

        et_password.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The icon shows only while the password field has focus. Leaving the field hides
                // it but keeps isSee and the current transformation.
                iv_SeeOrNot.visibility = View.VISIBLE
            } else {
                iv_SeeOrNot.visibility = View.GONE
            }
        }

        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Focusable on the icon mirrors whether the password is non-empty, and the eye
                // click handler depends on it.
                if (s!!.isNotEmpty()) {
                    iv_SeeOrNot.isFocusable = true
                } else {
                    iv_SeeOrNot.isFocusable = false
                }

                checkCanPasswordLogin()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

//        密码登录
        tv_doPasswordLogin.setOnClickListener {
            // Password login passes the captcha with type "pass", which calls doPwdLogin on
            // success.
            if (it.isFocusable) {
                showCaptcha("pass")
            } else {
                val strPhone = et_password_phone.text.toString()
                if (!TextUtils.isEmpty(strPhone)) {
                    val strCode = et_password.text.toString()
                    if (!TextUtils.isEmpty(strCode)) {
                        val toast = Toast.makeText(this@LoginActivity, "请阅读并同意《用户协议》", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
        }

//        忘记密码
        tv_forgetPwd.setOnClickListener {
            // REORDER_TO_FRONT brings an existing FindPwdActivity forward instead of stacking a
            // second one.
            startActivity(Intent(this@LoginActivity, FindPwdActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }

        tv_userProtocol.setOnClickListener {
            // Nothing opens until the config entity is loaded. A null api_url passes a null URL
            // extra to WebActivity.
            val mConfigInfoEntity = BaseInit.mConfigInfoEntity
            if (mConfigInfoEntity != null) {
                startActivity(Intent(this@LoginActivity, WebActivity::class.java)
                        .putExtra(Constant.INTENT_EXTRA_URL, mConfigInfoEntity.api_url?.user_agreement)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "用户协议")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
        }
    }

    /**
     * Single entry point for the captcha-guarded actions. isCanLogin is closed here and reopened
     * by the captcha's failure callbacks or by the error paths of the request that follows. After
     * a successful login it stays closed, so repeated taps cannot start parallel requests.
     */
    private fun showCaptcha(type: String) {
        if (!isCanLogin) {
            return
        }
        isCanLogin = false
        val captchaDialog = CaptchaDialog(this@LoginActivity)
        // onComplete dismisses the dialog itself, onError leaves it open for another attempt, and
        // onFailed closes it after reporting.
        captchaDialog.setInfo(0, 5, object : CaptchaDialog.CaptListener {
            override fun onComplete() {
                captchaDialog.dismiss()
                when (type) {
                    "wx" -> {
                        getWxToken()
                    }
                    "verify" -> {
                        doGetVerify()
                    }
                    "pass" -> {
                        doPwdLogin()
                    }
                }
            }

            override fun onError() {
                // Reopens the gate so the user can tap again after a failed captcha.
                isCanLogin = true

                val toast = Toast.makeText(this@LoginActivity, "验证失败，请重试", Toast.LENGTH_SHORT)
                toast.show()
            }

            override fun onFailed() {
                isCanLogin = true

                val toast = Toast.makeText(this@LoginActivity, "您已连续错误多次，请稍后再试", Toast.LENGTH_SHORT)
                toast.show()
                // Reports the repeated failure through Login.SendErrorCaptcha before the dialog
                // closes.
                postError()

                captchaDialog.dismiss()
            }
        })
        captchaDialog.show()
    }

    /**
     * The result goes to a BoolenCallBackImp; this screen does not wait for it.
     */
    private fun postError() {
        Login.SendErrorCaptcha(5, BoolenCallBackImp())
    }

    /**
     * The button is usable only when the agreement is ticked and both the phone and password
     * fields contain non-whitespace text. For example, a phone field of two spaces fails the trim
     * check and keeps the grey background.
     */
    private fun checkCanPasswordLogin() {
        if (!isAgree) {
            tv_doPasswordLogin.isFocusable = false
            tv_doPasswordLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_not_bg)
        } else {

            val strPhone = et_password_phone.text.toString()
            if (TextUtils.isEmpty(strPhone.trim())) {
                tv_doPasswordLogin.isFocusable = false
                tv_doPasswordLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_not_bg)
            } else {
                val strPhone = et_password.text.toString()
                if (TextUtils.isEmpty(strPhone.trim())) {
                    tv_doPasswordLogin.isFocusable = false
                    tv_doPasswordLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_not_bg)
                } else {
                    tv_doPasswordLogin.isFocusable = true
                    tv_doPasswordLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_phone_login_bg)
                }
            }
        }
    }

    /**
     * WeChat login has no fields, so its state depends on the agreement alone.
     */
    private fun checkCanWxLogin() {
        if (!isAgree) {
            tv_doWeChatLogin.isFocusable = false
            tv_doWeChatLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_not_bg)
        } else {
            tv_doWeChatLogin.isFocusable = true
            tv_doWeChatLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_login_bg)
        }
    }

    /**
     * Applies the same rule as the password button, using the code-login phone field and the code
     * field.
     */
    private fun checkCanLogin() {
        if (!isAgree) {
            tv_doVerifyLogin.isFocusable = false
            tv_doVerifyLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_not_bg)
        } else {
            val strPhone = et_phone.text.toString()
            if (TextUtils.isEmpty(strPhone.trim())) {
                tv_doVerifyLogin.isFocusable = false
                tv_doVerifyLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_not_bg)
            } else {
                val strCode = et_verify.text.toString()
                if (TextUtils.isEmpty(strCode.trim())) {
                    tv_doVerifyLogin.isFocusable = false
                    tv_doVerifyLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_not_bg)
                } else {
                    tv_doVerifyLogin.isFocusable = true
                    tv_doVerifyLogin.background = this@LoginActivity.resources.getDrawable(R.drawable.shape_phone_login_bg)
                }
            }
        }
    }

    /**
     * Coming back after WeChat authorization has started reopens the gate and drops the progress
     * dialog, so a return without any auth callback does not leave the screen blocked. isWxStart
     * itself is cleared by the auth callbacks.
     */
    override fun onResume() {
        super.onResume()
        if (isWxStart) {
            isCanLogin = true
            dismissDialog()
        }
    }

    /**
     * Shows progress, then asks the share SDK for WeChat platform info with authorization
     * requested on the user-info call.
     */
    private fun getWxToken() {
        showDialog()
        val umShareConfig = UMShareConfig()
        umShareConfig.isNeedAuthOnGetUserInfo(true)
        // The config is set on the shared API instance before the request so it applies to this
        // call.
        UMShareAPI.get(this@LoginActivity).setShareConfig(umShareConfig)
        UMShareAPI.get(this@LoginActivity).getPlatformInfo(this@LoginActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA?) {
                // Marks authorization as started, which lets onResume unblock the screen when the
                // user returns.
                isWxStart = true
            }

            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                // The map is passed on unchanged. doWxLogin reads gender, openid, unionid, name
                // and iconurl from it, and each is null when absent.
                doWxLogin(data)
                isWxStart = false
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                dismissDialog()
                val toast = Toast.makeText(this@LoginActivity, "授权失败,请重新制授权", Toast.LENGTH_SHORT)
                toast.show()
                isCanLogin = true
                isWxStart = false
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                dismissDialog()
                val toast = Toast.makeText(this@LoginActivity, "授权已取消,请重新制授权", Toast.LENGTH_SHORT)
                toast.show()
                isCanLogin = true
                isWxStart = false
            }
        })
    }

    /**
     * Sends the authorized profile fields through UserInfo.WxRegister, with a progress dialog
     * shown until the callback arrives.
     */
    fun doWxLogin(data: Map<String, String>?) {
        showDialog()
        val registerCallBack = object : InterativeCallBack<UserEntity> {

            override fun onCompelete(tClass: UserEntity?) {
                // mTryCount goes back to 1 after every response except the "99999" error, which is
                // left to showWornError.
                mTryCount = 1
                dismissDialog()
                // Id and token are persisted under "UserID" and "Token" and the entity is kept in
                // AppManager. Then the stored "UM_TOKEN" value is sent and checkCanUse runs.
                Toast.makeText(this@LoginActivity, tClass!!.msg, Toast.LENGTH_SHORT).show()
                SharedPreferencesMgr.saveString("UserID", tClass.data.id)
                SharedPreferencesMgr.saveString("Token", tClass.data.token)
                AppManager.mUserInfo = tClass.data
                Launcher.SendUmengToken(SharedPreferencesMgr.getString("UM_TOKEN", ""))
                checkCanUse()
            }

            override fun onError(msg: String?) {
                dismissDialog()
                isCanLogin = true
                // After the gate is reopened, an empty error message ends without any feedback.
                if (TextUtils.isEmpty(msg)) {
                    return
                }
                // The "99999" message goes to showWornError with a retry that repeats this call
                // with the same data. Any other message is shown as a toast.
                if (msg == "99999") {
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            doWxLogin(data)
                        }
                    })
                } else {
                    mTryCount = 1
                    Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResult(msg: String?) {
            }
        }
        UserInfo.WxRegister(data?.get("gender"), data?.get("openid"), data?.get("unionid"), data?.get("name"), data?.get("iconurl"), UserEntity::class.java, registerCallBack)
    }

    /**
     * Requests an SMS code for the trimmed phone number. The countdown starts only when the
     * response code is 200, so a refused request leaves the button ready to be tapped again.
     */
    fun doGetVerify() {
        showDialog()
        val verifyCodeCallBack = object : InterativeCallBack<BaseEntity> {
            override fun onCompelete(tClass: BaseEntity?) {
                mTryCount = 1
                dismissDialog()
                val toast = Toast.makeText(this@LoginActivity, tClass!!.msg, Toast.LENGTH_SHORT)
                toast.show()
                if (tClass.code == 200) {
                    cdv_doGetVerify.start()
                }
            }

            // Every error path reopens the gate so another code can be requested, and the progress
            // dialog is dismissed on each branch.
            override fun onError(msg: String?) {
                isCanLogin = true
                if (TextUtils.isEmpty(msg)) {
                    dismissDialog()
                    return
                }
                if (msg == "99999") {
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            doGetVerify()
                        }
                    })
                } else {
                    mTryCount = 1
                    Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_SHORT).show()
                }
                dismissDialog()
            }

            override fun onResult(msg: String?) {
            }
        }
        val strPhone = et_phone.text.toString()

        UserInfo.getCheckCode(strPhone.trim(), BaseEntity::class.java, verifyCodeCallBack)

    }

    /**
     * The phone is validated again here because the button only checks for non-blank text. An
     * invalid number reopens the gate and stops before any request.
     */
    fun doPwdLogin() {
        val strPhone = et_password_phone.text.toString()
        if (!CommUtil.isMobile(strPhone.trim())) {
            isCanLogin = true
            val toast = Toast.makeText(this@LoginActivity, "请输入正确的手机号", Toast.LENGTH_SHORT)
            toast.show()
        } else {
            showDialog()
            val loginCallBack = object : InterativeCallBack<UserEntity> {
                override fun onCompelete(tClass: UserEntity?) {
                    mTryCount = 1
                    val toast = Toast.makeText(this@LoginActivity, tClass!!.msg, Toast.LENGTH_SHORT)
                    toast.show()
                    SharedPreferencesMgr.saveString("UserID", tClass.data.id)
                    SharedPreferencesMgr.saveString("Token", tClass.data.token)
                    AppManager.mUserInfo = tClass.data
                    dismissDialog()
                    Launcher.SendUmengToken(SharedPreferencesMgr.getString("UM_TOKEN", ""))
                    checkCanUse()
                }

                override fun onError(msg: String?) {
                    isCanLogin = true
                    if (TextUtils.isEmpty(msg)) {
                        dismissDialog()
                        return
                    }
                    if (msg == "99999") {
                        showWornError(object : ReTryListener {
                            override fun reTry() {
                                doPwdLogin()
                            }
                        })
                    } else {
                        mTryCount = 1
                        Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                    dismissDialog()
                }

                override fun onResult(msg: String?) {
                }
            }

            // Both fields are sent trimmed, so leading or trailing spaces in the password are
            // dropped.
            UserInfo.PhonePasswordLogin(
                    et_password_phone.text.toString().trim(),
                    et_password.text.toString().trim(),
                    UserEntity::class.java,
                    loginCallBack)
        }
    }

    /**
     * Runs straight from the button, and its validation path leaves isCanLogin unchanged. The
     * request's error path still reopens it.
     */
    fun doVerifyLogin() {
        val strPhone = et_phone.text.toString()
        if (!CommUtil.isMobile(strPhone.trim())) {
            val toast = Toast.makeText(this@LoginActivity, "请输入正确的手机号", Toast.LENGTH_SHORT)
            toast.show()
        } else {
            showDialog()
            val loginCallBack = object : InterativeCallBack<UserEntity> {
                override fun onCompelete(tClass: UserEntity?) {
                    mTryCount = 1
                    val toast = Toast.makeText(this@LoginActivity, tClass!!.msg, Toast.LENGTH_SHORT)
                    toast.show()
                    SharedPreferencesMgr.saveString("UserID", tClass.data.id)
                    SharedPreferencesMgr.saveString("Token", tClass.data.token)
                    AppManager.mUserInfo = tClass.data
                    dismissDialog()
                    Launcher.SendUmengToken(SharedPreferencesMgr.getString("UM_TOKEN", ""))
                    checkCanUse()
                }

                override fun onError(msg: String?) {
                    isCanLogin = true
                    if (TextUtils.isEmpty(msg)) {
                        dismissDialog()
                        return
                    }
                    if (msg == "99999") {
                        showWornError(object : ReTryListener {
                            override fun reTry() {
                                doVerifyLogin()
                            }
                        })
                    } else {
                        mTryCount = 1
                        Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                    dismissDialog()
                }

                override fun onResult(msg: String?) {
                }
            }
            // Phone and code are sent trimmed. On success the same storage and checkCanUse
            // sequence as password login follows.
            UserInfo.PhoneValidateLogin(
                    et_phone.text.toString().trim(),
                    et_verify.text.toString().trim(),
                    UserEntity::class.java,
                    loginCallBack)
        }
    }

    /**
     * Posts the string event chosen by loginType and closes the screen. Null or any other
     * loginType only closes it.
     */
    private fun doFinish() {
        when (loginType) {
            "Mine" -> EventBus.getDefault().post("MineCenter")

            "Task" -> EventBus.getDefault().post("TaskCenter")

            "NewUser" -> EventBus.getDefault().post("NewUser")
        }

        finish()

    }

    /**
     * Asks the server whether this account may use the app. Code 200 loads the ad config, whose
     * callback calls doFinish. Any other code keeps the screen open and shows the appeal entry
     * through showErrorWorn. A request error finishes the screen without loading ad config.
     */
    fun checkCanUse() {
        showDialog()
        val updateInterface = object : InterativeCallBack<BaseEntity> {
            override fun onCompelete(tClass: BaseEntity?) {
                dismissDialog()
                if (tClass!!.code == 200) {
                    loadAdConfig(AppManager.mUserInfo.id)

                    if (AppManager.mUserInfo != null) {
                        // news_user 1 switches loginType to "NewUser" so doFinish posts that event
                        // instead of the caller's. Otherwise "IsUserLogin" is posted here, in
                        // addition to the event doFinish posts.
                        if (AppManager.mUserInfo.news_user == 1) {
                            loginType = "NewUser"

                        } else {
                            EventBus.getDefault().post("IsUserLogin")
                        }
                    }
                } else {
                    showErrorWorn(tClass.msg)
                }
            }

            override fun onError(msg: String?) {
                dismissDialog()
                doFinish()
            }

            override fun onResult(msg: String?) {
            }
        }
        Launcher.checkCanUseApp(BaseEntity::class.java, updateInterface)
    }

    /**
     * Chooses one open-screen ad entry and stores its definition and code under "OpenDe" and
     * "OpenCo". Storage happens only when ad_control.all and ad_control.AD_OPEN are both 1 and the
     * AD_OPEN list is present.
     */
    private fun loadAdConfig(userId: String) {
        Launcher.getAdvConfig(userId, object : BoolenCallBack {
            override fun onCompelete(bIsOK: Boolean) {
                val mAdConfig = BaseInit.mAdConfig
                if (mAdConfig != null) {
                    val ad_control = mAdConfig.ad_control
                    if (ad_control != null) {
                        if (ad_control.all == 1 && ad_control.AD_OPEN == 1) {
                            val ad_config = mAdConfig.ad_config
                            if (ad_config != null) {
                                val beans = ad_config.AD_OPEN
                                if (beans != null) {
                                    // A single entry is used directly. With several entries, their
                                    // display_ratio values fill pros in list order, so ratios 70
                                    // and 30 give pros = [70, 30].
                                    if (beans.size == 1) {
                                        // guest_status 1 stores the fixed marker "CS" in place of
                                        // the entry's adv_definition, and the ad code is stored in
                                        // both cases.
                                        if (beans[0].guest_status == 1) {
                                            SharedPreferencesMgr.saveString("OpenDe", "CS")
                                            SharedPreferencesMgr.saveString("OpenCo", beans[0].ad_code)
                                        } else {
                                            SharedPreferencesMgr.saveString("OpenDe", beans[0].adv_definition)
                                            SharedPreferencesMgr.saveString("OpenCo", beans[0].ad_code)
                                        }
                                    } else {
                                        val pros = IntArray(beans.size)
                                        for (i in beans.indices) {
                                            pros[i] = beans[i].display_ratio
                                        }
                                        // 按 display_ratio 的概率选取一条
                                        val index = Probability.checkPro(pros)

                                        if (beans[index].guest_status == 1) {
                                            SharedPreferencesMgr.saveString("OpenDe", "CS")
                                            SharedPreferencesMgr.saveString("OpenCo", beans[index].ad_code)
                                        } else {
                                            SharedPreferencesMgr.saveString("OpenDe", beans[index].adv_definition)
                                            SharedPreferencesMgr.saveString("OpenCo", beans[index].ad_code)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // doFinish sits outside all the checks, so a missing or disabled config still
                // closes the screen.
                doFinish()
            }

            override fun onError(msg: String?) {
                // A failed config request also closes the screen, leaving the stored "OpenDe" and
                // "OpenCo" values untouched.
                doFinish()
            }

            override fun onResult(msg: String?) {
            }
        })
    }

    /**
     * Shown when the use check does not return 200. The action button opens the appeal form, and
     * cancel exits through SystemExit and records "isFinish" as true. The copy callbacks do
     * nothing in this dialog.
     */
    private fun showErrorWorn(msg: String) {
        val warnDialog = WarnDialog(this@LoginActivity)
        warnDialog.showComplainError(msg, object : WarnDialog.WornListener {
            override fun onCopyQQ(qqStr: String) {}

            override fun onCopyWeChat(wechatStr: String) {}

            override fun onDo() {
                // 去申诉
                doComplain()
            }

            override fun onDoOther() {}

            override fun onCancel() {
                // 点击取消
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)
            }
        })
        warnDialog.show()
    }

    /**
     * Collects the appeal text and contact info, sends them with Dialog().feedBackApp, and shows
     * the response message through showComplain. Cancel exits the same way as the warning dialog.
     */
    private fun doComplain() {
        val appealReasonDialog = AppealReasonDialog(this@LoginActivity)
        appealReasonDialog.showAppealDlg(object : AppealReasonDialog.AppealReasonListener {
            override fun onCancel() {
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)
            }

            override fun onDo(textinfo: String, textContactInfo: String) {


                val feedbackAppCallBack = object : InterativeCallBack<BaseEntity> {
                    override fun onCompelete(tClass: BaseEntity?) {
                        showComplain(tClass!!.msg)
                    }

                    override fun onError(msg: String?) {

                        // An error that is a JSON object shows its "msg" field in the appeal
                        // result; any other text is shown as it is.
                        try {
                            val userObject = JSONObject(msg)
                            val msg = userObject.getString("msg")
                            showComplain(msg)
                        } catch (e: JSONException) {
                            showComplain(msg)
                        }
                    }

                    override fun onResult(msg: String?) {}
                }

                // Both success and error lead to showComplain, so the result dialog follows either
                // outcome of the request.
                Dialog().feedBackApp(textinfo, textContactInfo, null, BaseEntity::class.java, feedbackAppCallBack)
            }
        })

    }

    /**
     * Result dialog after an appeal. Both buttons exit the app and set "isFinish". The two copy
     * actions put the text on the clipboard, then try to open the matching chat app and show a
     * hint if it cannot be launched.
     */
    fun showComplain(msg: String?) {
        val appealSendedDialog = AppealSendedDialog(this@LoginActivity)
        appealSendedDialog.showAppeaSendedlDlg(msg, "123456789", "example_wechat", object : AppealSendedDialog.AppealSendListener {
            override fun onCancel() {
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)
            }

            override fun onDo() {
                SystemExit.exitSystem(false)
                SharedPreferencesMgr.saveBoolean("isFinish", true)
            }

            override fun onCopyQQ(strQQ: String) {
                _System.copy(mContext, strQQ)

                Toast.makeText(this@LoginActivity, "复制成功", Toast.LENGTH_SHORT).show()
                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val toast = Toast.makeText(this@LoginActivity, "请检查是否安装QQ", Toast.LENGTH_SHORT)
                    toast.show()
                }

            }

            override fun onCopyWeChat(strWeChat: String) {
                _System.copy(mContext, strWeChat)

                Toast.makeText(this@LoginActivity, "复制成功", Toast.LENGTH_SHORT).show()
                try {
                    // The app's launcher activity is opened by explicit component. The catch
                    // handles ActivityNotFoundException, which startActivity throws when no such
                    // component is installed.
                    val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")

                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = componentName
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    val toast = Toast.makeText(this@LoginActivity, "请检查是否安装微信", Toast.LENGTH_SHORT)
                    toast.show()
                }

            }
        })
    }

    /**
     * Forwards activity results to the share SDK so the authorization started in getWxToken can
     * deliver its callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Leaving through the title back button posts "WithOutLogin", so listeners learn that login
     * was abandoned.
     */
    override fun onReturn(v: View) {
        super.onReturn(v)

        EventBus.getDefault().post("WithOutLogin")
    }

    /**
     * The system back key posts the same "WithOutLogin" event as the title back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        EventBus.getDefault().post("WithOutLogin")
    }

    /**
     * Fixed page name returned to BaseActivity for this screen.
     */
    override fun getPageName(): String {
        return "LOGIN_PAGE"
    }
}
