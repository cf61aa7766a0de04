/*
 * Shows a centered toast from the toast_success layout with str in its message view; duration is
 * never set, so the Toast default applies. setText writes to that view and is skipped if the view
 * was not found.
 */
package com.zenrevo.news.wigdet

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.zenrevo.news.R

/**
 * 自定义Toast
 */
class CustomToast(context: Context, str: String) : Toast(context) {
    var tv: TextView? = null
    init {
        val mView = LayoutInflater.from(context).inflate(R.layout.toast_success,null, false)
        view = mView
        tv = view.findViewById(com.xgkd.xw.R.id.tv_message)
        tv?.setText(str)

        setGravity(Gravity.CENTER, 0, 0)
    }

    override fun setText(s: CharSequence?) {
        if (tv != null) tv!!.text = s
    }
}
