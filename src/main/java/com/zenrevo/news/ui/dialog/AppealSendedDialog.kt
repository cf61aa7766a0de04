/*
 * Shows the result of a submitted appeal together with customer-service QQ and WeChat contacts.
 * Callers build the dialog, then call showAppeaSendedlDlg, which fills the title and contact rows,
 * wires every button to the AppealSendListener and finally shows the dialog; the copy buttons
 * leave it open while cancel and confirm dismiss it.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import com.zenrevo.news.R
import kotlinx.android.synthetic.main.activity_appeal_sended_dialog.*

/**
 * @Desc:申诉提交成功后弹窗
 */
class AppealSendedDialog(context: Context?) : Dialog(context,R.style.dialog_base) {

    // Receives the button taps; the copy callbacks get the plain contact string without its colour
    // span.
    interface AppealSendListener{
        fun onCancel()
        fun onDo()
        fun onCopyQQ(strQQ:String)
        fun onCopyWeChat(strWeChat: String)
    }

    init {
        setContentView(R.layout.activity_appeal_sended_dialog)
        setCanceledOnTouchOutside(true)
        // Runs after setCanceledOnTouchOutside, so the dialog ends up not cancelable by the back
        // key.
        setCancelable(false)
    }

    fun showAppeaSendedlDlg(msg: String?, strQQ: String, strWechat: String, appealListener: AppealSendListener) {
        // The literal "ok" is replaced by a fixed success title; any other value, including null,
        // is shown as it is.
        if (msg == "ok") {
            tvWornTitle.text = "申诉成功"
        } else {
            tvWornTitle.text = msg
        }
        llQQPart.visibility = View.VISIBLE
        val qqText = SpannableStringBuilder(strQQ)
        qqText.setSpan(
            ForegroundColorSpan(Color.parseColor("#3e76c3")),
            0,
            qqText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvQQ.text = TextUtils.concat("客服QQ: ", qqText)
        tvCopyQQ.setOnClickListener {
            appealListener.onCopyQQ(qqText.toString())
        }

        llWechatPart.visibility = View.VISIBLE
        val wechatText = SpannableStringBuilder(strWechat)
        wechatText.setSpan(
            ForegroundColorSpan(Color.parseColor("#3e76c3")),
            0,
            wechatText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvWeChat.text = TextUtils.concat("客服微信: ", wechatText)

        tvCopyWeChat.setOnClickListener {
            appealListener.onCopyWeChat(wechatText.toString())
        }

        tvCancel.setOnClickListener { appealListener.onCancel();dismiss() }
        tvDo.setOnClickListener {
            appealListener.onDo()
            dismiss()
        }
        show();
    }


}
