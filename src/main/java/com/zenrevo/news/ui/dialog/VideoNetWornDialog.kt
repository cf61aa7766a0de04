/*
 * Asks whether to go on with a video and forwards the answer to a VideoNetClick. Each button calls
 * its callback and then dismisses the dialog, which cannot be closed any other way.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.view.View
import android.view.Window

import com.zenrevo.news.R
import com.zenrevo.news.base.BaseDialog

import kotlinx.android.synthetic.main.dialog_video_netwron.*

class VideoNetWornDialog(context: Context?) : BaseDialog(context!!, R.style.dialog_base) {
    init {
        // The window feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_video_netwron)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun getDialogName(): String {
        return "AD_DIALOG"
    }

    // The callback runs before dismiss, so it executes while the dialog is still showing.
    fun setInfo(videoNetClick: VideoNetClick) {
        tvGoVideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                videoNetClick.onVideoRead()
                dismiss()
            }
        })
        tvCancelVideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                videoNetClick.onVideoCancel()
                dismiss()
            }
        })
    }

    interface VideoNetClick {
        fun onVideoCancel()
        fun onVideoRead()
    }
}
