/*
 * Shows a centered, long-duration toast from the toast_doub layout, with the integer str written
 * as text into tvCoin and strDesc into tv_desc. Text is fixed at construction, since no setter
 * sends later changes to these views.
 */
package com.zenrevo.news.wigdet

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.zenrevo.news.R

class CustomDoubToast(context: Context,str:Int,strDesc:String): Toast(context)  {

    var tvCoin: TextView? = null
    var tv_desc: TextView? = null
    init {
        val mView = LayoutInflater.from(context).inflate(R.layout.toast_doub,null, false)
        view = mView
        tvCoin = view.findViewById(R.id.tvCoin)
        tv_desc = view.findViewById(R.id.tv_desc)
        tvCoin?.setText(str.toString())
        tv_desc?.setText(strDesc)

        setGravity(Gravity.CENTER, 0, 0)
        duration = LENGTH_LONG


    }


}
