/*
 * Lets a user set a new password by typing it twice and submitting it along with the phone and
 * verify values read from the launching intent's extras. onCreate inflates the layout, then
 * initData reads the extras, puts the screen in its starting state and wires listeners, in that
 * order. The views' isFocusable flags act as enabled switches: text watchers set them on the eye
 * icons and, through checkCanfinish, on the finish button, and each click handler does nothing
 * while its view is not focusable. Submitting compares the two trimmed entries and then calls
 * UserInfo.setPwd, whose callback either closes the screen with RESULT_OK or reports the error.
 */
package com.zenrevo.news.ui.activity.user

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.zenrevo.interaction.BaseEntity
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.interative.BaseInfo.UserInfo
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.base.ReTryListener

class SettingPwdActivity : BaseActivity(),View.OnClickListener {
    /**
     * Name BaseActivity uses to identify this screen.
     */
    override fun getPageName(): String {
        return "SET_PWD_PAGE"
    }

    override fun onClick(v: View?) {

    }

    /**
     * Both stay empty strings when the intent has no extras bundle, and are passed unchanged to
     * UserInfo.setPwd.
     */
    var verify = "";
    var phone = "";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initData, because everything it reaches calls findViewById on this
        // layout.
        setContentView(R.layout.activity_setting_pwd)
        initData();
    }
    private fun initData() {
        val intent = intent
        val bundle = intent?.extras
        if (bundle != null) {
            verify = bundle.getString("verify")
            phone = bundle.getString("phone")
        }

        // initView runs before the listeners are attached, so the button state it sets comes from
        // whatever text the fields hold at that moment.
        initView()
        initListener()
    }
    private fun initView() {
        val seeOrNot:ImageView = findViewById(R.id.iv_SeeOrNot);
        seeOrNot.visibility = View.GONE
        val reSeeOrNot:ImageView = findViewById(R.id.iv_ReSeeOrNot);
        reSeeOrNot.visibility = View.GONE
        // While an icon is not focusable its click handler ignores taps; the text watchers below
        // turn the flag on once the field has text.
        findViewById<ImageView>(R.id.iv_SeeOrNot).isFocusable = false
        findViewById<ImageView>(R.id.iv_ReSeeOrNot).isFocusable = false
      checkCanfinish()
    }
    var isSee = false; // 密码可见状态
    /**
     * Visibility state of et_rePassword, toggled separately from isSee.
     */
    var isReSee = false;
    private fun initListener() {
        findViewById<EditText>(R.id.et_password).addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Tracks emptiness per change, e.g. typing "a" enables the toggle and deleting
                // back to "" disables it again.
                if (s!!.length > 0) {
                    findViewById<ImageView>(R.id.iv_SeeOrNot).isFocusable = true

                } else {
                    findViewById<ImageView>(R.id.iv_SeeOrNot).isFocusable = false
                }
                checkCanfinish()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The eye icon is shown only while its own field has focus.
        findViewById<EditText>(R.id.et_password).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<ImageView>(R.id.iv_SeeOrNot).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_SeeOrNot).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.iv_SeeOrNot).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View) {
                if (v.isFocusable) {
                    if (!isSee) {
                        findViewById<ImageView>(R.id.iv_SeeOrNot).setImageResource(R.drawable.icon_close_eye)
                        // HideReturnsTransformationMethod shows the characters as typed, while
                        // PasswordTransformationMethod below masks them again.
                        findViewById<EditText>(R.id.et_password).setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                        val text = findViewById<EditText>(R.id.et_password).getText()
                        if (text is Spannable) {
                            // Places the cursor after the last character once the transformation
                            // has been swapped.
                            Selection.setSelection(text, text.length)
                        }
                        isSee = true;
                    } else {
                        findViewById<ImageView>(R.id.iv_SeeOrNot).setImageResource(R.drawable.icon_open_eye)
                        findViewById<EditText>(R.id.et_password).setTransformationMethod(PasswordTransformationMethod.getInstance())

                        val text = findViewById<EditText>(R.id.et_password).getText()
                        if (text is Spannable) {
                            Selection.setSelection(text, text.length)
                        }
                        isSee = false;
                    }
                }

            }
        })

        findViewById<EditText>(R.id.et_rePassword).addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length > 0) {
                    findViewById<ImageView>(R.id.iv_ReSeeOrNot).isFocusable = true

                } else {
                    findViewById<ImageView>(R.id.iv_ReSeeOrNot).isFocusable = false
                }
                checkCanfinish()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<EditText>(R.id.et_rePassword).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<ImageView>(R.id.iv_ReSeeOrNot).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_ReSeeOrNot).visibility = View.GONE
            }
        }
        // Same toggle for the confirmation field, using isReSee; unlike the first field it does
        // not move the cursor afterwards.
        findViewById<ImageView>(R.id.iv_ReSeeOrNot).setOnClickListener { v ->
            if (v.isFocusable) {
                if (!isReSee) {
                    findViewById<ImageView>(R.id.iv_ReSeeOrNot).setImageResource(R.drawable.icon_close_eye)
                    findViewById<EditText>(R.id.et_rePassword).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    isReSee = true;
                } else {
                    findViewById<ImageView>(R.id.iv_ReSeeOrNot).setImageResource(R.drawable.icon_open_eye)
                    findViewById<EditText>(R.id.et_rePassword).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    isReSee = false;
                }
            }

        }

        // The button's focusable flag, maintained by checkCanfinish, decides whether a tap
        // submits.
        findViewById<TextView>(R.id.tv_finish).setOnClickListener { v ->
            if (v.isFocusable) {
                doChangePwd()
            }
        }

    }
    /**
     * Enables finish only when both fields hold something other than whitespace, so "   " counts
     * as empty; whether the two entries match is checked later in doChangePwd.
     */
    private fun checkCanfinish() {
        val currPwd = findViewById<EditText>(R.id.et_password).text.toString();
        if (TextUtils.isEmpty(currPwd.trim())) {
            findViewById<TextView>(R.id.tv_finish).isFocusable = false
            // shape_not_bg marks the disabled look and shape_phone_login_bg the enabled one.
            findViewById<TextView>(R.id.tv_finish).background = resources.getDrawable(R.drawable.shape_not_bg)
            return
        }
        val rePwd = findViewById<EditText>(R.id.et_rePassword).text.toString();
        if (TextUtils.isEmpty(rePwd.trim())) {
            findViewById<TextView>(R.id.tv_finish).isFocusable = false
            findViewById<TextView>(R.id.tv_finish).background = resources.getDrawable(R.drawable.shape_not_bg)
            return
        }

        findViewById<TextView>(R.id.tv_finish).isFocusable = true
        findViewById<TextView>(R.id.tv_finish).background = resources.getDrawable(R.drawable.shape_phone_login_bg)
    }
    private fun doChangePwd(){
        val currPwd = findViewById<EditText>(R.id.et_password).text.toString();

        val rePwd = findViewById<EditText>(R.id.et_rePassword).text.toString();
        // Both sides are trimmed first, so "abc " and "abc" count as equal.
        val b = currPwd.trim() == rePwd.trim();
        if (b) {
            setPassword();
        } else {
            // Mismatch keeps the user on the screen with both fields as entered.
            val toast = Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT);
            toast.show();
        }

    }
   public fun setPassword() {
        // Sends the trimmed first entry as the new password and parses the reply as BaseEntity.
        UserInfo.setPwd(phone,verify,this.findViewById<EditText>(R.id.et_password).text.toString().trim(),BaseEntity::class.java,object :InterativeCallBack<BaseEntity>{
            override fun onCompelete(tClass: BaseEntity?) {
                // Resets mTryCount, then shows the server's msg, hands RESULT_OK back to the
                // caller and closes the screen.
                mTryCount = 1
                var msg = tClass!!.msg
                var toast = Toast.makeText(this@SettingPwdActivity, msg, Toast.LENGTH_SHORT);
                toast.show();
                setResult(Activity.RESULT_OK)
                finish()
            }
            override fun onError(msg:String?) {
               // For the message "99999" a retry prompt is shown whose listener calls setPassword
               // again with the current field contents; any other message resets mTryCount and is
               // shown as a toast.
               if( msg.equals("99999")) {
                        showWornError(object : ReTryListener {
                            override fun reTry() {
                                setPassword()
                            }

                        })
               }else {
                   mTryCount = 1;
                   val toast = Toast.makeText(this@SettingPwdActivity, msg!!, Toast.LENGTH_SHORT);
                   toast.show();
               }
            }

            override fun onResult(msg: String?) {
            }
        })

    }
}
