/*
 * Shows a styled warning dialog with an optional title, an icon, a message, optional extra text
 * and one action button. The caller fills it through setInfo and receives the button press through
 * WornNetListener.
 */
package com.zenrevo.news.widget.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.zenrevo.news.R
import kotlinx.android.synthetic.main.layout_worn_net.*

class WarnNetDialog(context: Context?) : Dialog(context, R.style.dialog_base) {

    init {
        setContentView(R.layout.layout_worn_net)
        setCanceledOnTouchOutside(true)
        // setCancelable(false) is applied last, so back presses don't cancel the dialog; the
        // action button set up in setInfo dismisses it.
        setCancelable(false)
    }

    fun setInfo(title: String, ivRes: Int, wornMsg: String, moreWorn: String, textDo: String, listener: WornNetListener) {
        if (TextUtils.isEmpty(title)) {
            tvWornTitle.visibility = View.GONE
        } else {
            tvWornTitle.visibility = View.VISIBLE
            tvWornTitle.text = title
        }
        // -1 picks the default no-network icon; for example, ivRes -1 shows
        // R.drawable.icon_no_network, and any other id is used as given.
        if (ivRes == -1) {
            ivLogo.setImageResource(R.drawable.icon_no_network)
        } else {
            ivLogo.setImageResource(ivRes)
        }
        tvWornMsg.text = wornMsg
        if (!TextUtils.isEmpty(moreWorn)) {
            tvWornMore.visibility = View.VISIBLE
            tvWornMore.text = moreWorn
        } else {
            tvWornMore.visibility = View.GONE
        }
        tvDo.text = textDo
        // onDo runs before dismiss, and each setInfo call replaces the previous listener.
        tvDo.setOnClickListener {
            listener.onDo()
            dismiss()
        }
    }


    interface WornNetListener {
        fun onDo()
    }


}
