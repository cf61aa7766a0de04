/*
 * Offers a reward choice built from a string array and reports the choice to a VideoExtraClick.
 * The double button reports 2 and the get button reports 1, and each then dismisses the dialog.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.view.Window

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog

import kotlinx.android.synthetic.main.dialog_video_extra.*

class VideoExtraDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    init {
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_video_extra)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    // Returns the same fixed name as the other BaseDialog subclasses in this package.
    override fun getDialogName(): String {
        return "AD_DIALOG"
    }

    fun setInfo(coinMsg: Array<String>, videoExtraClick: VideoExtraClick) {
        tvExtraMoney.setText(coinMsg[0])
        tvExtraMsg.setText(coinMsg[1])
        // coinMsg needs at least three entries. With four or more, entry 2 is shown as HTML on the
        // double button and entry 3 on the get button. With exactly three, the double button is
        // hidden and entry 2 goes on the get button. Fewer than three throws an index error.
        if (coinMsg.size > 3) {
            tvDoubleExtra.visibility = View.VISIBLE//双倍
            tvDoubleExtra.setText(Html.fromHtml(coinMsg.get(2)))
            tvGetExtra.setText(coinMsg.get(3))//领取
        } else {
            tvDoubleExtra.visibility = View.GONE
            tvGetExtra.setText(coinMsg.get(2))//领取
        }
        // This listener is attached even when the button is hidden; it simply cannot be tapped
        // then.
        tvDoubleExtra.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                videoExtraClick.onDoubleClick(2)
                dismiss()
            }
        })

        tvGetExtra.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                videoExtraClick.onDoubleClick(1)
                dismiss()
            }
        })
    }

    interface VideoExtraClick {
        fun onDoubleClick(type: Int)
    }
}
