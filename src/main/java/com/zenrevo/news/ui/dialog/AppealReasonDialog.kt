/*
 * Collects an appeal reason and contact details. showAppealDlg wires the cancel and submit buttons
 * and then shows the dialog; submit passes both trimmed texts to AppealReasonListener.onDo only
 * when both are non-blank.
 */
package com.zenrevo.news.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zenrevo.news.R

class AppealReasonDialog(context: Context?) : Dialog(context, R.style.dialog_base) {
    init {
        setContentView(R.layout.activity_appeal_reason)
        // setCancelable(false) comes last, so neither back nor outside taps close the dialog; only
        // the two buttons do.
        setCanceledOnTouchOutside(true)
        setCancelable(false)
    }

    fun showAppealDlg(appealListener: AppealReasonListener) {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            appealListener.onCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.tvDo).setOnClickListener {
            val textinfo = findViewById<EditText>(R.id.tvTextInof).text.toString()
            // Whitespace-only input counts as empty. A toast names the first missing field and the
            // dialog stays open, with the reason checked before the contact details.
            if (TextUtils.isEmpty(textinfo.trim())) {
                Toast.makeText(context, "请输入申诉原因", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val textContactInfo = findViewById<EditText>(R.id.tvContactInfo).text.toString()
            if (TextUtils.isEmpty(textContactInfo.trim())) {
                Toast.makeText(context, "请留下联系方式", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            appealListener.onDo(findViewById<EditText>(R.id.tvTextInof).text.toString()
                .trim(), findViewById<EditText>(R.id.tvContactInfo).text.toString()
                .trim())
            dismiss()
        }
        show()
    }

    interface AppealReasonListener {
        fun onCancel()
        fun onDo(textinfo: String, textContactInfo: String)
    }
}
