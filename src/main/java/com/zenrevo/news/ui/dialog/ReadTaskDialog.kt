/*
 * Shows a non-cancellable reading-task prompt whose texts come from an array, with a new-user
 * badge that can be shown or hidden. The action button calls readClick() and the close icon calls
 * closeClick(); both dismiss the dialog.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog

class ReadTaskDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    /**
     * Name reported through BaseDialog for this dialog.
     */
    override fun getDialogName(): String {
        return "SIGN_DIALOG"
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_show_readtask)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * textDesc must have at least three entries: title, description and button label. A fourth,
     * optional entry fills the text under the button. A shorter array throws when it is indexed.
     */
    fun setReadInfo(textDesc: Array<out String?>, isNewUser:Boolean,readTaskClick: ReadTaskClick){
        if(isNewUser){
            (findViewById<TextView>(R.id.tvIsNewUser)).visibility=View.VISIBLE
        }else{
            (findViewById<TextView>(R.id.tvIsNewUser)).visibility=View.GONE
        }
        (findViewById<TextView>(R.id.tvReadTaskTitle)).text=textDesc[0]
        (findViewById<TextView>(R.id.tvReadTaskDesc)).text=textDesc[1]
        (findViewById<TextView>(R.id.tvReadTaskDo)).text=textDesc[2]
        // With exactly three entries, tvReadTaskDoDesc keeps the text from its layout.
        if(textDesc.size>=4){
            (findViewById<TextView>(R.id.tvReadTaskDoDesc)).text=textDesc[3]
        }
        // The button whose label came from textDesc[2] is the one that triggers readClick.
        findViewById<TextView>(R.id.tvReadTaskDo).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                readTaskClick.readClick()
                dismiss()
            }

        })
        findViewById<ImageView>(R.id.ivReadClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                readTaskClick.closeClick()
                dismiss()
            }

        })
    }

    /**
     * Exactly one of these runs per button tap, just before dismiss().
     */
    interface ReadTaskClick{
        fun readClick()
        fun closeClick()
    }



}
