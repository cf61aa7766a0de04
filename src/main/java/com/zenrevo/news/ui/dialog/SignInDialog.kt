/*
 * Prompts the user to sign in. The action button posts the string event "TaskCenter" on the
 * default EventBus and closes the dialog. The close icon reports through SignClick once setClick
 * has been called.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog

import org.greenrobot.eventbus.EventBus

class SignInDialog(context: Context?): BaseDialog(context!!,R.style.dialog_base) {

    interface SignClick{
        fun closeSign()
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_signin)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        findViewById<TextView>(R.id.tvDoSign).setOnClickListener {
            //去签到
            EventBus.getDefault().post("TaskCenter")
            dismiss()
        }
    }

    /**
     * Until this runs, the close icon has no listener, and since the dialog cannot be cancelled,
     * only the sign-in button closes it.
     */
    fun  setClick(signClick: SignClick){
        findViewById<ImageView>(R.id.ivDoClose).setOnClickListener {
            signClick.closeSign()
            dismiss()
        }
    }

    override fun getDialogName(): String {
       return "SIGN_DIALOG"
    }
}
