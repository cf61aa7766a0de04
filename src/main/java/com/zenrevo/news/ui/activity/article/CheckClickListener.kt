/*
 * Singleton click handler that calls SystemExit.clearExceptMain() and then posts the string
 * "Check" on the default EventBus.
 */
package com.zenrevo.news.ui.activity.article

import android.view.View
import com.zenrevo.news.util.SystemExit
import org.greenrobot.eventbus.EventBus

object CheckClickListener:View.OnClickListener{
    override fun onClick(view: View?) {
        SystemExit.clearExceptMain()
        EventBus.getDefault().post("Check")
    }
}
