/*
 * A blocking progress dialog without a title; neither back nor outside taps close it, so whoever
 * shows it must also dismiss it.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.zenrevo.news.R

class AppProgressDialog(context: Context?) : Dialog(context, R.style.dialog_base) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_progress)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
}
