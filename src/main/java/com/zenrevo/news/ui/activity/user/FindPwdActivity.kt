/*
 * Runs the password-recovery screen, where the user enters a phone number and a verification code
 * and then moves on to SettingPwdActivity with both values. Text watchers on both fields call
 * checkCanLogin on every edit. That call sets the next button's focusable flag and background, and
 * the next click reads that flag before calling checkCanDo. doGetVerify opens a dialog and calls
 * UserInfo.getCheckCode, and each callback path that ends the request dismisses it. When the
 * launched screen returns RESULT_OK, this screen finishes too.
 */
package com.zenrevo.news.ui.activity.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.zenrevo.interaction.BaseEntity
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.interative.BaseInfo.UserInfo
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.base.ReTryListener
import com.zenrevo.news.util.CommUtil

import kotlinx.android.synthetic.main.activity_find_pwd.*

class FindPwdActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_pwd)
        initData()
    }

    // checkCanLogin runs once before the listeners are attached, so the next button starts in the
    // inactive state for an empty form, since the watchers only fire on later edits.
    private fun initData() {
        checkCanLogin()
        initListener()
    }

    private fun initListener() {
        et_phone.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanLogin()
            }

        })

        // The verify button checks the phone itself instead of reading tv_next's state, because a
        // code has to be requested before one can be typed. An empty phone and a malformed phone
        // get separate toasts.
        cdv_doGetVerify.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(TextUtils.isEmpty(et_phone.text.toString().trim())){
                    var toast= Toast.makeText(this@FindPwdActivity,"请输入手机号",Toast.LENGTH_SHORT)
                    toast.show()
                }else if(!CommUtil.isMobile(et_phone.text.toString().trim())){
                    var toast= Toast.makeText(this@FindPwdActivity,"请输入正确的手机号",Toast.LENGTH_SHORT)
                    toast.show()
                }else{
                    doGetVerify()
                }
            }

        })

        et_verify.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanLogin()
            }

        })
        tv_next.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // the next button is only focusable once the input is valid
                if(v!!.isFocusable){
                    checkCanDo()
                }
            }

        })
    }

    // Only the phone format is checked again here, because reaching this method already needed a
    // focusable button and so a non-empty code. Both values are trimmed and sent as the "verify"
    // and "phone" extras with request code 1.
    private fun checkCanDo() {

        if(!CommUtil.isMobile(et_phone.text.toString().trim())){
            var toast=Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT)
            toast.show()
        }else{

            var intent=Intent(this@FindPwdActivity,SettingPwdActivity::class.java)
            startActivityForResult(intent.putExtra("verify",et_verify.text.toString().trim()).putExtra("phone",et_phone.text.toString().trim()),1)

        }
    }

    // The inactive cases are checked in order: empty phone, phone rejected by CommUtil.isMobile,
    // then empty code. For example, a valid number with a code of "  " trims to empty and stays
    // inactive. The button becomes focusable with the active background only when all three checks
    // pass.
    private fun checkCanLogin() {
        if(TextUtils.isEmpty(et_phone.text.toString().trim())){
            tv_next.isFocusable=false
            tv_next.background=resources.getDrawable(R.drawable.shape_not_bg)
        }else if(!CommUtil.isMobile(et_phone.text.toString().trim())){
            tv_next.isFocusable=false
            tv_next.background=resources.getDrawable(R.drawable.shape_not_bg)
        }else if(TextUtils.isEmpty(et_verify.text.toString().trim())){

            tv_next.isFocusable=false
            tv_next.background=resources.getDrawable(R.drawable.shape_not_bg)
        }else{

            tv_next.isFocusable=true
            tv_next.background=resources.getDrawable(R.drawable.shape_phone_login_bg)
        }
    }
   // Called from the verify button and again from the retry listener, so each retry opens a new
   // dialog and sends a new request using the phone text as it is now.
   internal fun doGetVerify() {
        showDialog()
        UserInfo.getCheckCode(et_phone.text.toString().trim(),BaseEntity::class.java,object : InterativeCallBack<BaseEntity> {
            override fun onResult(msg: String?) {
            }

            // tClass is force-unwrapped, so a null result throws. The server message is shown
            // whatever the code, but the countdown on cdv_doGetVerify starts only for code 200.
            override fun onCompelete(tClass: BaseEntity?) {
                mTryCount = 1
                dismissDialog()
                val toast = Toast.makeText(this@FindPwdActivity,tClass!!.msg, Toast.LENGTH_SHORT)
                toast.show()
                if(tClass!!.code==200){
                    cdv_doGetVerify.start()
                }
            }

            // An empty message dismisses the dialog and returns.
            override fun onError(msg: String?) {
                if(TextUtils.isEmpty(msg)){
                    dismissDialog()
                    return
                }
                // "99999" offers a retry that reissues the whole request; any other error is
                // shown.
                if(msg.equals("99999")){
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            doGetVerify()
                        }

                    })
                }else{
                    mTryCount = 1
                    Toast.makeText(this@FindPwdActivity,msg, Toast.LENGTH_SHORT).show()
                }

                dismissDialog()
            }

        })
    }

    // Any RESULT_OK closes this screen; requestCode is not looked at.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== Activity.RESULT_OK){
            finish()
        }
    }

    override fun getPageName(): String {
        return "FIND_PWD_PAGE"
    }

}
