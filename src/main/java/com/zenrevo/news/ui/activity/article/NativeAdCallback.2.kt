package com.zenrevo.news.ui.activity.article

import android.view.View
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.news.ui.dialog.ReadTaskFinishDialog
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.adsh.AdClickUtil
import com.mr.ad.NativeAdListener

/**
 * Reports impressions and clicks of the native ad placed in the read-task dialog; the ad view is
 * attached only while the dialog is showing.
 */
class NativeAdCallback(private val readTask: ReadTaskFinishDialog) : NativeAdListener {
    override fun onADLoad(view: View?) {
        if (readTask.isShowing){
            readTask.setAd(view!!)
        }
    }

    override fun onADClick(msg: String?) {
        // msg is split on "-": platform first, name second, code last; trailing empty pieces are
        // dropped, and fewer than two pieces throws.
        val ss = msg!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val info = AdvInfo()
        info.advName = ss[1]
        info.advPlatform=ss[0]
        info.adv_code = ss[ss.size - 1]
        info.advType = "sdk"
        info.fromParent = "签到弹窗"
        info.clickTime =System.currentTimeMillis() / 1000
        ListAd.ClickTaskNative(info, BoolenCallBackImp())
        AdClickUtil.click("AD_TASK_NATIVE",ss[0],"",System.currentTimeMillis())
        if (readTask.isShowing){
            readTask.dismiss()
        }
    }

    override fun onAdRemove() {
        readTask.remove()
    }

    override fun onNoAD(error: String?) {

    }

    override fun onADShow(msg: String?) {
        // Parsed the same way as in onADClick, but only reports the impression; the dialog stays
        // open.
        val ss = msg!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val info = AdvInfo()
        info.advName = ss[1]
        info.advPlatform=ss[0]
        info.adv_code = ss[ss.size - 1]
        info.advType = "sdk"
        info.fromParent = "签到弹窗"
        info.clickTime =System.currentTimeMillis() / 1000
        ListAd.ShowTaskNative(info, BoolenCallBackImp())
    }

}
