/*
 * Shows a fixed tip layout that only its close icon can dismiss. It extends Dialog directly, not
 * BaseDialog, and takes no data.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView

import com.zenrevo.news.R

class SelectedDialog(context: Context?): Dialog(context!!, R.style.dialog_base)  {

    init {
        setContentView(R.layout.layout_selected_tip)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<ImageView>(R.id.ivSelectedClose).setOnClickListener {
            dismiss()
        }
    }

    fun setInfo(){

    }

}
