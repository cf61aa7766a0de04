/*
 * Shows a bottom popup that lets the user pick a small, middle or big text size, stored under the
 * "TYPEFACE" preference key as 0, 1 or 2. Call show() with an anchor view: it ticks the radio
 * button for the stored value and opens the popup. When confirm is tapped, the checked button is
 * mapped to its number, which goes to the optional OnFontItemClick listener and is saved back to
 * preferences. The host activity then gets RESULT_OK and the popup closes.
 */
package com.zenrevo.news.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioGroup

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.packlib.SharedPreferencesMgr

/**
 *字体大小PopupWindow
 */

class FontSettingWindow(context: Context?) : PopupWindow(context) {
    /**
     * Taken from the inflated layout in init, so it is set before show() or the confirm handler
     * use it.
     */
    var radioGroup: RadioGroup? = null
    /**
     * Optional listener. When it is null, the choice is still saved but no callback runs.
     */
    var click: OnFontItemClick? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_font_setting, null, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // A background drawable is set alongside isOutsideTouchable so that touches outside the
        // popup can dismiss it.
        setBackgroundDrawable(BitmapDrawable())
        radioGroup = view.findViewById(R.id.radioGroup)
        val tvConfirm = view.findViewById<View>(R.id.tv_confirm)
        tvConfirm.setOnClickListener {
            // If no button is checked (id -1), no branch matches: nothing is called or saved, but
            // the result is still set and the popup still closes.
            when(radioGroup!!.checkedRadioButtonId){
                R.id.tv_smallTypeface-> {
                    click?.apply {
                        itemClick(0)
                    }
                    SharedPreferencesMgr.saveInt("TYPEFACE", 0)
                }
                R.id.tv_middleTypeface-> {
                    click?.apply {
                        itemClick(1)
                    }
                    SharedPreferencesMgr.saveInt("TYPEFACE", 1)
                }
                R.id.tv_bigTypeface->{
                    click?.apply {
                        itemClick(2)
                    }
                    SharedPreferencesMgr.saveInt("TYPEFACE", 2)
                }
            }
            (context as BaseActivity).setResult(Activity.RESULT_OK)
            // The cast above needs the popup's context to be a BaseActivity.
            dismiss()
        }
        setContentView(view)
    }

    /**
     * Reads the stored size, defaulting to 0 (small), checks the matching button, then opens the
     * popup at the bottom of parent's window.
     */
    fun show(parent:View){
        // 设置文字RadioButton被哪个按钮默认选中
        when(SharedPreferencesMgr.getInt("TYPEFACE", 0)){
            // A stored value outside 0 to 2 matches no branch, so the group keeps whatever it had
            // checked before.
            0->radioGroup?.check(R.id.tv_smallTypeface)
            1->radioGroup?.check(R.id.tv_middleTypeface)
            2->radioGroup?.check(R.id.tv_bigTypeface)
        }
        // 从底部弹出
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }



    // 设置该接口回调给点击监听事件
    interface OnFontItemClick {
        /**
         * fontStyle is 0 for small, 1 for middle and 2 for big, the same number that is saved
         * under "TYPEFACE".
         */
        fun itemClick(fontStyle: Int)
    }

    // 给接口回调传递给外部调用
    fun setFontClick(click: OnFontItemClick) {
        // Same effect as assigning the public click field directly.
        this.click = click
    }

}
