package com.zenrevo.news.wigdet

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.zenrevo.news.R

/**
 * Builds a long-duration toast from the toast_custom layout, writing str into its message view and
 * showing the iv_show image only when isShow is true. A gravity of 1 centers it; any other value
 * puts it at the bottom. setText is redirected to the inflated message view.
 */
class Custom2Toast(context: Context, str: String,gravity:Int,isShow:Boolean) : Toast(context) {

    var tv_message: TextView? = null
    var iv_show: ImageView? = null
    init {
        val mView = LayoutInflater.from(context).inflate(R.layout.toast_custom,null, false)
        view = mView
        tv_message = view.findViewById(com.xgkd.xw.R.id.tv_message)
        iv_show = view.findViewById(R.id.iv_show)
        tv_message?.setText(str)
        if(isShow){
            iv_show!!.visibility = View.VISIBLE
        }
        else{
            iv_show!!.visibility = View.GONE
        }
        if(gravity==1){
            setGravity(Gravity.CENTER, 0, 0)
        }
        else{
            setGravity(Gravity.BOTTOM, 0, 0)
        }
        duration = LENGTH_LONG


    }

    /**
     * If tv_message was not found during construction, the call does nothing.
     */
    override fun setText(s: CharSequence?) {
        if (tv_message != null) tv_message!!.text = s
    }
}
