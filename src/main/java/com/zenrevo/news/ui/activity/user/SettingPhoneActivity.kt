/*
 * Binds a phone number to the account using an SMS-style verification code. Text watchers on both
 * inputs re-run checkCanBind, which sets the bind button's focusable flag and background, and the
 * click handler only acts while that flag is set. Requesting a code calls UserInfo.getCheckCode
 * and starts the countdown view on code 200. Binding calls UserInfo.bindPhone, and on 200
 * getUserInfo reloads the user into AppManager.mUserInfo and finishes. Each response resets
 * mTryCount to 1, and the error string "99999" opens showWornError with a retry that repeats the
 * same request.
 */
package com.zenrevo.news.ui.activity.user

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast

import com.zenrevo.interaction.BaseEntity
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.interative.BaseInfo.UserInfo
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.base.ReTryListener
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.util.CommUtil
import kotlinx.android.synthetic.main.activity_setting_phone.*

class SettingPhoneActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_phone)
        initView()
        initListener()
    }


    private fun initView() {
        // Runs once at creation so the button state matches whatever the fields hold before any
        // typing happens.
        checkCanBind()
    }

    override fun getPageName(): String = "SET_PHONE_PAGE"

    private fun initListener() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanBind()
            }
        })
        cdv_doGetVerify.setOnClickListener {

            // This check does not depend on the bind button's state. An empty phone and a phone
            // that CommUtil.isMobile rejects each get their own toast, and only a valid number
            // reaches the network call.
            if (TextUtils.isEmpty(et_phone.text.toString().trim())) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            } else if (!CommUtil.isMobile(et_phone.text.toString().trim())) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            } else {
                doGetVerify()
            }

        }
        et_verify.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanBind()

            }
        })
        // the bind button only reacts once checkCanBind has made it focusable
        tv_Bind.setOnClickListener {
            if (it.isFocusable) {
                checkCanDo()
            }
        }


    }

    // Input is trimmed, so whitespace-only text counts as empty. The button is disabled for an
    // empty phone, a phone rejected by isMobile, or an empty code. Only a valid phone plus any
    // non-empty code enables it, and the code's length is not checked here.
    private fun checkCanBind() {
        if (TextUtils.isEmpty(et_phone.text.toString().trim())) {
            tv_Bind.isFocusable = false
            tv_Bind.background = resources.getDrawable(R.drawable.shape_not_bg)

        } else if (!CommUtil.isMobile(et_phone.text.toString().trim())) {
            tv_Bind.isFocusable = false
            tv_Bind.background = resources.getDrawable(R.drawable.shape_not_bg)
        } else if (TextUtils.isEmpty(et_verify.text.toString().trim())) {
            tv_Bind.isFocusable = false
            tv_Bind.background = resources.getDrawable(R.drawable.shape_not_bg)
        } else {
            tv_Bind.isFocusable = true
            tv_Bind.background = resources.getDrawable(R.drawable.shape_phone_login_bg)
        }
    }

    fun doGetVerify() {
        // The dialog is dismissed in every response path: right away on completion, and after
        // either branch on error.
        showDialog()
        UserInfo.getCheckCode(et_phone.text.toString().trim(), BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            override fun onCompelete(tClass: BaseEntity?) {
                mTryCount = 1
                dismissDialog()
                // The response must be non-null. The server message is shown whatever the code, so
                // failures with a normal response still reach the user.
                Toast.makeText(this@SettingPhoneActivity, tClass!!.msg, Toast.LENGTH_SHORT).show()
                if (tClass.code == 200) {
                    // The countdown starts only on code 200, so any other code leaves the button
                    // free to request again.
                    cdv_doGetVerify.start()
                }
            }

            override fun onError(msg: String?) {
                // "99999" is compared as a plain string. Retrying calls doGetVerify again, which
                // shows a new dialog, and mTryCount is left untouched on this path.
                if (msg.equals("99999")) {
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            doGetVerify()
                        }

                    })
                } else {
                    // Other errors show their message and leave the resend countdown unstarted.
                    mTryCount = 1
                    Toast.makeText(this@SettingPhoneActivity, msg, Toast.LENGTH_SHORT).show()
                }
                dismissDialog()
            }

            override fun onResult(msg: String?) {

            }
        })
    }

    private fun checkCanDo() {
        // Only the code is checked again here. The phone's validity is already guaranteed by the
        // focusable gate that checkCanBind maintains.
        if (TextUtils.isEmpty(et_verify.text.toString().trim())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
        } else {
            doBind()
        }

    }

    fun doBind() {
        showDialog()
        UserInfo.bindPhone(et_phone.text.toString().trim(),
                et_verify.text.toString().trim(),
                BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            override fun onCompelete(tClass: BaseEntity?) {
                mTryCount = 1
                dismissDialog()
                Toast.makeText(this@SettingPhoneActivity, tClass!!.msg, Toast.LENGTH_SHORT).show()
                if (tClass.code == 200) {
                    // A successful bind triggers a fresh user fetch rather than finishing right
                    // away, so the stored user reflects the new phone.
                    getUserInfo()
                }
            }

            override fun onError(msg: String?) {
                dismissDialog()
                if (msg.equals("99999")) {
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            doBind()
                        }

                    })
                } else {
                    mTryCount = 1
                    Toast.makeText(this@SettingPhoneActivity, msg!!, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResult(msg: String?) {

            }
        })
    }

    fun getUserInfo() {
        // No loading dialog is shown for this request, and the screen stays as it is until the
        // result arrives.
        UserInfo.getUserInfo(object : InterativeCallBack<UserEntity> {
            override fun onCompelete(tClass: UserEntity?) {
                mTryCount = 1
                // The activity finishes only after the refreshed user data is stored.
                AppManager.mUserInfo = tClass!!.data
                finish()

            }

            override fun onError(msg: String?) {
                if (msg.equals("99999")) {
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            getUserInfo()
                        }

                    })
                } else {
                    // Errors other than "99999" are silent here, so the activity stays open with
                    // no message shown.
                    mTryCount = 1
                }
            }

            override fun onResult(msg: String?) {

            }
        })
    }
}
