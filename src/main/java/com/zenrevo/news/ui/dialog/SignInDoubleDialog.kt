/*
 * Shows the coins from a doubled sign-in reward, together with an ad slot. Both buttons post
 * string events on the default EventBus and then dismiss: "WithOutLogin" to go read and "DoubSign"
 * on close. setInfo must be called before either button responds.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog

import org.greenrobot.eventbus.EventBus

/**
 * 签到成功 领取翻倍奖励 金币弹窗
 */
class SignInDoubleDialog( context: Context?): BaseDialog(context!!,R.style.dialog_base) {


    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_signin_double)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setInfo(money:String,desc:String){
        findViewById<TextView>(R.id.tvCoins).text = money
        // desc is parsed as HTML, so markup such as <br> or <font> is rendered rather than shown
        // as plain text.
        findViewById<TextView>(R.id.tvCoinDesc).text = Html.fromHtml(desc)
        findViewById<TextView>(R.id.tvGoToRead).setOnClickListener {
            EventBus.getDefault().post("WithOutLogin")
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            EventBus.getDefault().post("DoubSign")
            dismiss()
        }
    }

    /**
     * Clears the slot first, so only the latest ad view stays; remove empties the slot.
     */
    fun setAd(view: View){
        findViewById<LinearLayout>(R.id.flAdPart).removeAllViews()
        findViewById<LinearLayout>(R.id.flAdPart).addView(view)
    }

    fun remove(){
        findViewById<LinearLayout>(R.id.flAdPart).removeAllViews()
    }

    override fun getDialogName(): String {
        return "SIGN_DIALOG"
    }
}
