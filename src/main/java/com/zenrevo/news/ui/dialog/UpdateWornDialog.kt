/*
 * Shows a notice that outside taps and the back key cannot close, so tvKnow is the only way to
 * dismiss it.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View

import com.zenrevo.news.R

import kotlinx.android.synthetic.main.update_worn_dialog.*

class UpdateWornDialog(context: Context?) : Dialog(context, R.style.dialog_base) {
    init {
        setContentView(R.layout.update_worn_dialog)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        tvKnow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }
}
