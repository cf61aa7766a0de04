/*
 * Shows a dialog that cannot be dismissed by back or outside touch and asks the user to type some
 * text. Confirming with blank input shows a toast and keeps the dialog open. Confirming with
 * non-blank input passes the trimmed text to UserListener and closes the dialog. setInfo() must be
 * called to wire the confirm button.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import com.zenrevo.news.R
import com.mr.ad.ttadv.util.TToast

class MustUserDialog(context: Context?) : Dialog(context!!, R.style.dialog_base) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_must_user)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    /**
     * Until this is called, tvYes has no listener, so nothing can close the dialog.
     */
    fun setInfo(userListener:UserListener){
        findViewById<TextView>(R.id.tvYes).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val message = (findViewById<EditText>(R.id.etMessage)).text
                // Input of only spaces, such as "   ", trims to empty and triggers the toast.
                if(message.trim().isNullOrEmpty()){
                    TToast.show(context,"请输入信息")
                }else{
                    // The text is trimmed before delivery, so "  hi " arrives as "hi".
                    userListener.onClick((findViewById<EditText>(R.id.etMessage)).text.trim().toString())
                    dismiss()
                }
            }
        })
    }


    interface UserListener{
        fun onClick(content:String)
    }


}
