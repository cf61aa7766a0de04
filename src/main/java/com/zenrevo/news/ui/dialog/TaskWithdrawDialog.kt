package com.zenrevo.news.ui.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenrevo.interaction.BaseInit
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog
import com.zenrevo.news.ui.activity.article.WebReadActivity
import com.zenrevo.packlib.SharedPreferencesMgr

/**
 * 任务中心的提现任务提示，下方放原生广告；type 5 为去提现
 */
class TaskWithdrawDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_task_withdraw)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    fun setInfo(title: String, desc: String, doNext: String, type: Int) {
        findViewById<TextView>(R.id.tvWithdrawTitle).text = title
        findViewById<TextView>(R.id.tvWithdrawDesc).text = desc
        findViewById<TextView>(R.id.tvDoWithdraw).text = doNext
        findViewById<TextView>(R.id.tvDoWithdraw).setOnClickListener {
            if (type == 5) {
                SharedPreferencesMgr.saveString("WithDraw", "1")
                context.startActivity(Intent(context, WebReadActivity::class.java)
                    .putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal)
                    .putExtra(Constant.INTENT_EXTRA_TITLE, "我要提现")
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
            dismiss()
        }
    }

    fun setAd(view: View) {
        findViewById<LinearLayout>(R.id.llWithdrawAdPart).removeAllViews()
        findViewById<LinearLayout>(R.id.llWithdrawAdPart).addView(view)
    }

    fun remove() {
        findViewById<LinearLayout>(R.id.llWithdrawAdPart).removeAllViews()
    }

    override fun getDialogName(): String {
        return "AD_DIALOG"
    }
}
