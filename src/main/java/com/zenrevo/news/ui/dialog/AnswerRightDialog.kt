/*
 * Shows a coin reward in a dialog that outside taps do not close. setInfo styles the amount and
 * makes both the close icon and the background dismiss the dialog, then call the matching
 * AnswerClick method.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog

class AnswerRightDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {


    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_new_user)
        setCanceledOnTouchOutside(false)
    }

    interface AnswerClick {
        fun onClose()
        fun onBgClick()
    }

    fun setInfo(coin: Int, answerClick: AnswerClick) {
        // Both spans cover the whole text, including the two leading spaces.
        val span = SpannableStringBuilder("  $coin")
        val scale: Float = LBApplication.getInstance().resources.displayMetrics.density
        // Converts 20 dp to pixels using the application's density; at density 2.0 this is 20 * 2
        // + 0.5 = 40.5, truncated to 40 px.
        span.setSpan(AbsoluteSizeSpan((20 * scale + 0.5f).toInt()), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(Color.parseColor("#FFDE00")), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvCoins).text = span
        // Both handlers dismiss first, then notify the caller.
        findViewById<View>(R.id.ivClose).setOnClickListener { dismiss(); answerClick.onClose() }
        findViewById<View>(R.id.layout_context).setOnClickListener { dismiss(); answerClick.onBgClick() }


    }

    override fun getDialogName(): String {
        return "ANSWER_RIGHT_DIALOG"
    }
}
