/*
 * Shows and edits the signed-in user's nickname, birthday (shown as an age) and sex. initData
 * fills the three MenuItemView rows and the circular avatar from AppManager.mUserInfo. Tapping a
 * row opens a popup or a date dialog, and its confirm action calls one of the UserInfo update
 * requests. A successful update (code 200) calls getUserInfo, which replaces AppManager.mUserInfo
 * and reruns initData, so the rows show the server's copy. isPopWindShow is shared by the name and
 * sex popups and by the request callbacks, so only one popup opens at a time.
 */
package com.zenrevo.news.ui.activity.user

import android.app.DatePickerDialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.zenrevo.interaction.BaseEntity
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.interative.BaseInfo.UserInfo
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.base.ReTryListener
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.util.ZodiacUtil
import com.zenrevo.news.widget.MenuItemView
import com.zenrevo.packlib.ImageLoad

import kotlinx.android.synthetic.main.activity_user_info.*

import java.io.File
import java.text.SimpleDateFormat

class UserInfoActivity : BaseActivity() {

    /**
     * Set to true just before the name or sex popup opens. It is cleared on dismiss, on confirm
     * and by the request callbacks. While it is true, taps on those two rows do nothing.
     */
    var isPopWindShow = false

    /**
     * Time of the last accepted age-row tap, in milliseconds, read by the debounce in
     * initListener.
     */
    private var nPopShowTime = 0L
    /**
     * Birthday in year-month-day form that seeds the date picker. It stays "1991-01-01" until a
     * user record with a non-empty birthday is loaded, so a user without one sees an age computed
     * from that date.
     */
    private var currentData = "1991-01-01"
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Sex code 0, 1 or 2, matching the labels 保密, 男 and 女 in that order.
     */
    private var currentSex = 0

    private var tempFile: File? = null
    private var imageUri: Uri? = null
    private var fileName: String? = null

    /**
     * The layout must be set before initData and initListener, because both reach views through
     * the synthetic references of activity_user_info.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_info)

        initData()
        initListener()
    }

    /**
     * Does nothing when AppManager.mUserInfo is null, which leaves the layout's defaults.
     * getUserInfo calls it again after each refresh, so every row is rewritten from the current
     * record.
     */
    fun initData() {
        AppManager.mUserInfo?.let {
            if (it.nickname != null) {
                // A null nickname writes an empty value, so a refresh never leaves an older name
                // on screen.
                miv_userName.setValues("", -1, false, "", -1, it.nickname, -1)
            } else {
                miv_userName.setValues("", -1, false, "", -1, "", -1)
            }

            if (it.head_image_path != null) {
                ImageLoad.loadWithCircle(iv_userHead.context, iv_userHead, it.head_image_path)
            } else {
                // With no head image path, it loads a bundled drawable through an android.resource
                // URI built from the package name.
                ImageLoad.loadWithRes(iv_userHead.context, iv_userHead, "android.resource://" + mContext.packageName + "/2131165329")
            }

            // A non-empty birthday also becomes currentData, so the next date picker opens on that
            // date.
            if (!TextUtils.isEmpty(it.birthday)) {
                val age = ZodiacUtil.getAgeByBirthDay(it.birthday)
                currentData = it.birthday
                miv_userAge.setValues("", -1, false, "", -1, String.format("%d岁", age), -1)
            } else {
                val age = ZodiacUtil.getAgeByBirthDay(currentData)
                miv_userAge.setValues("", -1, false, "", -1, String.format("%d岁", age), -1)
            }

            // Any sex value other than 0 or 1 is shown as 女 and stored as 2.
            if (it.sex == 0) {
                miv_userSex.setValues("", -1, false, "", -1, "保密", -1)
                currentSex = 0
            } else if (it.sex == 1) {
                miv_userSex.setValues("", -1, false, "", -1, "男", -1)
                currentSex = 1
            } else {
                miv_userSex.setValues("", -1, false, "", -1, "女", -1)
                currentSex = 2
            }

        }
    }

    private fun initListener() {

        // The name and sex rows open PopupWindows and are guarded by isPopWindShow. The age row
        // opens a DatePickerDialog and is throttled by time instead.
        miv_userName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isPopWindShow) {
                    isPopWindShow = true
                    showUserName(view)
                }
            }
        })

        miv_userAge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The debounce compares milliseconds, so a second tap within one second is
                // ignored.
                if (System.currentTimeMillis() - nPopShowTime >= 1000) {
                    nPopShowTime = System.currentTimeMillis()
                    showCalander()
                }

            }
        })

        miv_userSex.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isPopWindShow) {
                    isPopWindShow = true
                    showSex(view)
                }

            }
        })

    }

    /**
     * The hint shows the current nickname while the field itself starts empty.
     */
    private fun showUserName(parent: View) {

        val view = LayoutInflater.from(this).inflate(R.layout.pop_update_name_layout, null)
        val popWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val et_userName = view.findViewById<EditText>(R.id.et_userName)

        val userInfo = AppManager.mUserInfo

        userInfo?.let {
            et_userName.setHint(it.nickname)
        }

        //popwindow灰色背景
        val attributes = window.attributes
        // Dims the whole activity window to half opacity while the popup is up. The dismiss
        // listener sets it back to 1.
        attributes.alpha = 0.5f
        window.attributes = attributes

        popWindow.setFocusable(true)// 设置PopupWindow可获得焦点
        popWindow.setOutsideTouchable(true)// 设置PopupWindow可触摸补充：
        popWindow.update()
        val dw = BitmapDrawable()
        popWindow.setBackgroundDrawable(dw)// 一定要设置该属性，否则setOutsideTouchable(true)会失效
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0)
        // Closing the popup by an outside touch or back also reaches this listener, so the alpha
        // and the flag reset however it closes.
        popWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val attributes = window.attributes
                attributes.alpha = 1f
                window.attributes = attributes

                isPopWindShow = false
            }
        })

        et_userName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                if (TextUtils.isEmpty(et_userName.text)) {
                    return
                }

                // CJK characters count double; the name is cut past 18 units
                val lead = et_userName.text.length - et_userName.text.trimStart().length
                // Counts over the trimmed text. lead is the number of leading whitespace
                // characters, so that index maps back to positions in s. Example: with ten CJK
                // characters the count reaches 18 after nine. The tenth makes it 20 with index 10,
                // and the loop stops.
                var mLength = et_userName.text.toString().trim().toCharArray()
                var charCount = 0
                var index = 0// 有效长度位置
                for (i in mLength) {
                    if (i in '\u4e00'..'\u9fbb') {
                        charCount += 2
                    } else {
                        charCount += 1
                    }
                    index++
                    if (charCount > 18) {
                        break
                    }
                }
                // Deletes from the character that pushed the count past 18 up to the end of the
                // trimmed text. In the ten-character example that removes positions lead+9 to
                // lead+10, leaving nine characters. With 17 ASCII letters followed by one CJK
                // character, the count goes 17 then 19, so only the CJK character is removed.
                // Editing s re-enters this watcher, which then counts at most 18 and changes
                // nothing.
                if (charCount > 18 && s != null) {
                    s.delete(lead + index - 1, lead + mLength.size)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        });

        view.findViewById<TextView>(com.xgkd.xw.R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Blank or whitespace-only input shows a toast and keeps the popup open. Otherwise
                // the trimmed name is sent and the popup closes. The row changes only when
                // getUserInfo later reruns initData.
                if (TextUtils.isEmpty(et_userName.text.toString().trim())) {
                    Toast.makeText(this@UserInfoActivity, "请输入昵称去修改哦", Toast.LENGTH_SHORT).show()
                } else {
                    updateNick(et_userName.text.toString().trim())
                    popWindow.dismiss()
                    isPopWindShow = false
                }

            }
        })
    }

    /**
     * Expects currentData to be three dash-separated integers. The stored month is 1-based while
     * DatePickerDialog uses 0-based months, so one is subtracted here and added back in the
     * callback. "1991-01-01" opens at year 1991, month index 0, day 1.
     */
    private fun showCalander() {

        val date = currentData.split("-")

        var initYear = date[0].toInt()
        var initMouth = date[1].toInt()
        var initDay = date[2].toInt()

        DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->

                    val selectTime = String.format("%d-%d-%d", year, month + 1, dayOfMonth)
                    // selectTime has no zero padding, so 5 March 1991 gives "1991-3-5". The age
                    // row is updated right away, while updateAge sends the same string.
                    val age = ZodiacUtil.getAgeByBirthDay(selectTime)
                    updateAge(selectTime)

                    miv_userAge.setValues("", -1, false, "", -1, String.format("%d岁", age), -1)

                    isPopWindShow = false
                }, initYear, initMouth - 1, initDay).show()


    }

    private fun showSex(parent: View) {

        val view = LayoutInflater.from(this).inflate(R.layout.pop_sex_layout, null)
        val popWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val numPic = view.findViewById<NumberPicker>(R.id.np_sex)

        // Each array index equals the sex code, so numPic.value can be passed straight to
        // updateSex.
        val sexData = arrayOf("保密", "男", "女")

        numPic.setDisplayedValues(sexData)
        numPic.setMinValue(0)
        numPic.setMaxValue(sexData.size - 1)
        // Blocking descendant focus stops the picker's inner text field from taking focus, so
        // tapping the value does not bring up the keyboard.
        numPic.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
        numPic.setWrapSelectorWheel(true)

        setNumberPickerDividerColor(numPic)

        //popwindow灰色背景
        val attributes = window.attributes
        attributes.alpha = 0.5f
        window.attributes = attributes

        popWindow.setFocusable(true)// 设置PopupWindow可获得焦点
        popWindow.setOutsideTouchable(true)// 设置PopupWindow可触摸补充：
        popWindow.update()
        val dw = BitmapDrawable()
        popWindow.setBackgroundDrawable(dw)// 一定要设置该属性，否则setOutsideTouchable(true)会失效
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0)

        popWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val attributes = window.attributes
                attributes.alpha = 1f
                window.attributes = attributes

                isPopWindShow = false
            }
        })


        view.findViewById<TextView>(com.xgkd.xw.R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The popup closes at once and does not wait for the request; the row updates only
                // after a successful getUserInfo.
                updateSex(numPic.value)

                popWindow.dismiss()
                isPopWindShow = false
            }
        })


    }

    /**
     * Shows the progress dialog and sends the nickname. On completion it toasts the server's
     * message, and only code 200 triggers getUserInfo.
     */
    fun updateNick(nickName: String) {
        showDialog()
        UserInfo.setNick(nickName, BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            override fun onResult(msg: String?) {

            }

            override fun onCompelete(tClass: BaseEntity?) {
                mTryCount = 1
                Toast.makeText(this@UserInfoActivity, tClass!!.msg, Toast.LENGTH_SHORT).show()
                dismissDialog()
                isPopWindShow = false
                if (tClass.code == 200) {
                    getUserInfo()
                }
            }

            override fun onError(msg: String?) {
                // An error message equal to "99999" goes to showWornError with a retry that
                // resends the same nickname. Any other message is toasted. Both paths close the
                // progress dialog and clear the popup flag.
                if (msg == "99999") {
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            updateNick(nickName)
                        }
                    })
                } else {
                    mTryCount = 1
                    Toast.makeText(this@UserInfoActivity, msg!!, Toast.LENGTH_SHORT).show()
                }

                dismissDialog()
                isPopWindShow = false
            }

        })
    }

    /**
     * Works like updateNick, except that the age row already shows the new value. A failed request
     * leaves that age on screen, while currentData changes only after getUserInfo succeeds.
     */
    fun updateAge(selectTime: String) {
        showDialog()
        UserInfo.setUserBirthDay(selectTime, BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            override fun onResult(msg: String?) {
            }

            override fun onCompelete(tClass: BaseEntity?) {
                mTryCount = 1
                Toast.makeText(this@UserInfoActivity, tClass!!.msg, Toast.LENGTH_SHORT).show()
                dismissDialog()
                if (tClass.code == 200) {
                    getUserInfo()
                }
            }

            override fun onError(msg: String?) {
                if (msg == "99999") {
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            updateAge(selectTime)
                        }
                    })
                } else {
                    mTryCount = 1
                    Toast.makeText(this@UserInfoActivity, msg!!, Toast.LENGTH_SHORT).show()
                }

                dismissDialog()
                isPopWindShow = false
            }

        })
    }

    /**
     * Sends the code from 0 to 2 picked in showSex, with the same completion, retry and error
     * handling as updateNick.
     */
    fun updateSex(sex: Int) {
        showDialog()
        UserInfo.setUserSex(sex, BaseEntity::class.java, object : InterativeCallBack<BaseEntity> {
            override fun onResult(msg: String?) {
            }

            override fun onCompelete(tClass: BaseEntity?) {
                mTryCount = 1
                Toast.makeText(this@UserInfoActivity, tClass!!.msg, Toast.LENGTH_SHORT).show()
                dismissDialog()
                if (tClass.code == 200) {
                    getUserInfo()
                }
            }

            override fun onError(msg: String?) {

                if (msg == "99999") {
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            updateSex(sex)
                        }
                    })
                } else {
                    mTryCount = 1
                    Toast.makeText(this@UserInfoActivity, msg!!, Toast.LENGTH_SHORT).show()
                }

                dismissDialog()
                isPopWindShow = false
            }


        })
    }

    /**
     * Runs without the progress dialog. On completion it overwrites AppManager.mUserInfo with the
     * response's data and redraws through initData. Errors other than "99999" only reset mTryCount
     * and show no toast.
     */
    fun getUserInfo() {
        UserInfo.getUserInfo(object : InterativeCallBack<UserEntity> {
            override fun onResult(msg: String?) {
            }

            override fun onCompelete(tClass: UserEntity?) {
                mTryCount = 1
                AppManager.mUserInfo = tClass!!.data
                initData()
            }

            override fun onError(msg: String?) {

                if (msg == "99999") {
                    showWornError(object : ReTryListener {
                        override fun reTry() {
                            getUserInfo()
                        }
                    })
                } else {
                    mTryCount = 1
                }

            }

        })
    }

    /**
     * Uses reflection over the fields NumberPicker itself declares, matched by name, to make the
     * divider a light grey ColorDrawable with height 1. Failures are printed and ignored, so the
     * picker keeps its default look.
     */
    private fun setNumberPickerDividerColor(picker: NumberPicker) {
        val pickerFields = NumberPicker::class.java.declaredFields
        for (pf in pickerFields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    val colorDrawable = ColorDrawable(Color.parseColor("#E5E5E5"))
                    pf.set(picker, colorDrawable)
                } catch (e1: IllegalArgumentException) {
                    e1.printStackTrace()
                } catch (e1: Resources.NotFoundException) {
                    e1.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            } else if (pf.name == "mSelectionDividerHeight") {
                pf.isAccessible = true
                try {
                    pf.set(picker, 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The loop ends once the height field is handled, so the divider is replaced only
                // if its field comes earlier in the declared order.
                return
            }
        }
    }


    /**
     * Returns a fixed identifier string for this screen.
     */
    override fun getPageName(): String {
        return "USER_INFO_PAGE"
    }

}
