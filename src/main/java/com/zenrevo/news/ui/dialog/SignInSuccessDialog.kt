/*
 * Confirms a sign-in and shows the coins earned. Depending on doubleState, it offers a button that
 * posts "SignDouble" on the default EventBus to claim a doubled reward. The close icon only
 * dismisses, and neither button works until setInfo has been called.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog

import org.greenrobot.eventbus.EventBus

/**
 * 签到成功
 */
class SignInSuccessDialog(context: Context?): BaseDialog(context!!,R.style.dialog_base) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_signin_finish)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setInfo(money:Int,doubleState:Int){
        findViewById<TextView>(R.id.tvCoins).text = money.toString()
        // Only doubleState 1 hides the offer; 0 or any other value shows it. For example,
        // setInfo(20, 0) displays "20" with the button visible.
        if(doubleState == 1){
            findViewById<TextView>(R.id.tvDoReward).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvDoReward).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDoReward).setOnClickListener {
                //领取翻倍
                EventBus.getDefault().post("SignDouble")
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun getDialogName(): String {
        return "SIGN_DIALOG"
    }
}
