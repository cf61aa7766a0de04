/*
 * Shows a new-user prompt whose image tap calls doSign() and whose close icon calls withoutSign(),
 * each followed by dismiss(). Outside touches are ignored, while back can still cancel it without
 * either callback.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ImageView

import com.zenrevo.news.R

class NewUserLoginDialog(context: Context?) : Dialog(context, R.style.dialog_base) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_new_login)
        setCanceledOnTouchOutside(false)
    }


    /**
     * Both buttons do nothing until this is called, since the listeners are attached here.
     */
    fun setUserClick(userClick:UserLoginClick){


        findViewById<ImageView>(R.id.iv_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                userClick.doSign()
                dismiss()
            }
        })
        findViewById<ImageView>(R.id.ivCloseUserLogin).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                userClick.withoutSign()
                dismiss()
            }
        })


    }

    /**
     * Exactly one of these runs for a button tap, before the dialog closes.
     */
    interface UserLoginClick{
        fun withoutSign()
        fun doSign()

    }


}
