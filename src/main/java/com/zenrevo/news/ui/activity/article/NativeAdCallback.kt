/*
 * Turns native ad SDK events into show and click reports and ties the ad to the task finish
 * dialog. Each report parses the SDK's dash-separated info string into an AdvInfo. A loaded view
 * is placed into the dialog only while the dialog is open. A click also closes the dialog.
 */
package com.zenrevo.news.ui.activity.article

import android.view.View
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo
import com.zenrevo.interaction.interative.AdList.ListAd
import com.zenrevo.news.ui.dialog.ReadTaskFinishDialog
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.util.adsh.AdClickUtil
import com.mr.ad.NativeAdListener

class NativeAdCallback(val readTask: ReadTaskFinishDialog) : NativeAdListener {
    override fun onADClick(extend_info: String?) {
        // The string is split on "-" with trailing empty parts dropped. Part 0 is the platform,
        // part 1 the name and the last part the code, so "p-n-c" gives p, n and c. At least two
        // parts are needed.
        var idArgs = extend_info!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var clickAdv = AdvInfo()
        clickAdv.advName = idArgs!!.get(1)
        clickAdv.advPlatform = idArgs!!.get(0)
        clickAdv.adv_code = idArgs!!.get(idArgs!!.size - 1)
        clickAdv.advType = "sdk"
        clickAdv.fromParent = "签到弹窗"
        clickAdv.clickTime = System.currentTimeMillis() / 1000
        ListAd.ClickTaskNative(clickAdv, BoolenCallBackImp())
        AdClickUtil.click(
            "AD_TASK_NATIVE",
            idArgs[0], "", System.currentTimeMillis()
        )
        // After the click is reported, an open dialog is dismissed.
        if(readTask.isShowing){
            readTask.dismiss()
        }
    }

    override fun onADShow(msg: String?) {
        var idArgs = msg!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var clickAdv = AdvInfo()
        clickAdv.advName = idArgs!!.get(1)
        clickAdv.advPlatform = idArgs!!.get(0)
        clickAdv.adv_code = idArgs!!.get(idArgs!!.size - 1)
        clickAdv.advType = "sdk"
        clickAdv.fromParent = "签到弹窗"
        clickAdv.showTime = System.currentTimeMillis() / 1000
        ListAd.ShowTaskNative(clickAdv, BoolenCallBackImp())
    }

    /**
     * A failed load leaves the dialog as it is.
     */
    override fun onNoAD(error: String?) {

    }

    /**
     * A view that loads while the dialog is closed is dropped.
     */
    override fun onADLoad(view: View?) {
        if (readTask.isShowing){
            readTask.setAd(view!!)
        }
    }
    override fun onAdRemove() {
        readTask.remove()
    }
}
