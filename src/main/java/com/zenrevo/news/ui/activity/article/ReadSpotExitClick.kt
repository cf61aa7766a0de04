/*
 * Calls SystemExit.clearExceptMain, then posts the plain string "Check" on the default EventBus,
 * in that order.
 */
package com.zenrevo.news.ui.activity.article

import android.view.View
import com.zenrevo.news.util.SystemExit
import org.greenrobot.eventbus.EventBus

object ReadSpotExitClick : View.OnClickListener {
    override fun onClick(v: View) {
        SystemExit.clearExceptMain()
        EventBus.getDefault().post("Check")
    }
}
