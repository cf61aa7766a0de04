/*
 * Shows a new-user dialog with two choices. Tapping the image opens LoginActivity, and tapping
 * tvDoNext calls UserClick.withoutLogin(); both then dismiss the dialog. Outside touches are
 * ignored, but the dialog stays cancelable by back, which closes it without either action.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.zenrevo.news.R
import com.zenrevo.news.ui.activity.user.LoginActivity

class NewUserDialog(context: Context?) : Dialog(context, R.style.dialog_base) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_new)
        setCanceledOnTouchOutside(false)
    }


    /**
     * Wires both buttons. Only the "do next" path uses userClick; the login path does not notify
     * it.
     */
    fun setUserClick(userClick:UserClick){


        findViewById<ImageView>(R.id.iv_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The activity is started from the dialog's own context, and the clicked view's
                // context only serves for the Intent.
                context.startActivity(Intent(p0!!.context,LoginActivity::class.java))
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tvDoNext).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                userClick.withoutLogin()
                dismiss()
            }
        })


    }

    /**
     * Told when the user skips logging in.
     */
    interface UserClick{
        fun withoutLogin()

    }


}
