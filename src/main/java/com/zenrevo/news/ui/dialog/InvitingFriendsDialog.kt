/*
 * Shows an invite-friends dialog whose image is loaded from a WelWinInfo and reports its lifecycle
 * to InvitationPop. The caller constructs the dialog, then calls setInfo() to start the image load
 * and wire the image tap. Load success or failure comes back through LoadImgListener, so the
 * caller can decide when to call show(). show() reports a show event, the close icon reports a
 * close click, and an image tap reports a do-click before dismissing. Tapping the outer layout
 * dismisses without any report.
 */
package com.zenrevo.news.ui.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.zenrevo.interaction.api.util.mqttInfo.DialogClickInfo
import com.zenrevo.interaction.api.util.mqttInfo.DialogShowInfo
import com.zenrevo.interaction.interative.Invitation.InvitationPop
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.base.BaseDialog
import com.zenrevo.news.entity.WelWinInfo
import com.zenrevo.news.ui.activity.WebActivity
import com.zenrevo.news.util.BoolenCallBackImp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

import org.greenrobot.eventbus.EventBus

/**
 *    描述   ：邀请好友弹窗
 */
class InvitingFriendsDialog(context: Context?)
    : BaseDialog(context!!,R.style.dialog_base) {

    /**
     * This is null when the context is not a BaseActivity, so the reported fromParent package name
     * is then null.
     */
    private val parentActivity = context as? BaseActivity

    /**
     * Sent as clickParent in both click reports, so events from this dialog can be told apart from
     * other dialogs.
     */
    override fun getDialogName(): String {
        return "INVITING_FRIENDS_DIALOG"
    }

    init{
        setContentView(R.layout.layout_inviting_friends)
        setCanceledOnTouchOutside(true)
        // Closes the dialog without sending any InvitationPop event, unlike the close icon.
        findViewById<FrameLayout>(R.id.layout_context).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()

            }
        })
        // Reports onCloseClick with doSomething "CLOSE_DIALOG", then dismisses.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val dialogClickInfo =  DialogClickInfo()
                dialogClickInfo.fromParent = (context as? BaseActivity)?.packageName
                dialogClickInfo.clickParent = getDialogName()
                dialogClickInfo.doSomething = "CLOSE_DIALOG"
                InvitationPop.onCloseClick(dialogClickInfo, BoolenCallBackImp())
                dismiss()
            }
        })
    }

    /**
     * Glide loads welWin.iconUrl as a bitmap into iv_image. onComplete fires only after the bitmap
     * is set, and onError fires if the load fails. The image's click listener is attached right
     * away, before the load finishes.
     */
    fun setInfo(welWin:WelWinInfo,listener:LoadImgListener){

        Glide.with(context)
            .asBitmap()
            .load(welWin!!.iconUrl)
            .into(object : BitmapImageViewTarget(this.findViewById<ImageView>(R.id.iv_image)) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    this@InvitingFriendsDialog.findViewById<ImageView>(R.id.iv_image).setImageBitmap(resource)
                    listener.onComplete()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    listener.onError()
                }
            })


        findViewById<ImageView>(R.id.iv_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A url of exactly "2" posts the "TaskCenter" string on the default EventBus
                // instead of opening a page. Any other value, including null, opens WebActivity
                // with that url and the title "邀请好友".
                if("2" == welWin.url){
                    EventBus.getDefault().post("TaskCenter")
                }else{
                    p0!!.context.startActivity(
                        Intent(p0.context,WebActivity::class.java)
                            .putExtra(Constant.INTENT_EXTRA_TITLE,"邀请好友")
                            .putExtra(Constant.INTENT_EXTRA_URL,welWin.url)
                    )
                }
                // The click is reported through onDoClick, even though doSomething carries the
                // same "CLOSE_DIALOG" value as the close icon.
                val dialogClickInfo =  DialogClickInfo()
                dialogClickInfo.fromParent = parentActivity?.packageName
                dialogClickInfo.clickParent = getDialogName()
                dialogClickInfo.doSomething = "CLOSE_DIALOG"
                InvitationPop.onDoClick(dialogClickInfo, BoolenCallBackImp())
                dismiss()
            }
        })
    }

    /**
     * The show event is reported after the dialog is displayed, with showTime in whole seconds.
     * For example, 1234567 ms becomes 1234.
     */
    override fun show() {
        super.show()
        val dialogShowInfo =  DialogShowInfo()
        dialogShowInfo.fromParent = parentActivity?.packageName
        dialogShowInfo.showTime = System.currentTimeMillis()/1000
        InvitationPop.onShow(dialogShowInfo, BoolenCallBackImp())
    }


    /**
     * Callback for the outcome of the image load started in setInfo().
     */
    interface LoadImgListener{
        fun onComplete()
        fun onError()
    }


}
