/*
 * Applies a UserTaskEntity result to the activity's task notice bar. title_arr[0] becomes the
 * message and an optional title_arr[1] labels the action button, whose click is routed by status.
 * The result then sets the bar by status: status 1 with title_arr2 entries goes to doReadTask;
 * status 1 without them shows the bar with its texts; any other status sets the drag view's
 * remaining time and shows the bar.
 */
package com.zenrevo.news.ui.activity.article

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrevo.interaction.BaseInit
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.entity.UserTaskEntity
import com.zenrevo.news.util.SystemExit
import com.zenrevo.news.wigdet.readred.CusDragView
import com.zenrevo.packlib.SharedPreferencesMgr
import org.greenrobot.eventbus.EventBus

class ReadSpotTaskCallback(private val activity: ReadSpotArticleActivity) : InterativeCallBack<UserTaskEntity?> {
    override fun onCompelete(tClass: UserTaskEntity?) {
        // A null entity or null data leaves the whole UI untouched.
        if (tClass?.data == null) {
            return
        }
        val data = tClass.data
        // title_arr needs at least one entry here, and a second entry decides whether the action
        // button is shown.
        activity.findViewById<TextView>(R.id.tvTaskWornMsg).text = data!!.title_arr[0]
        if (data.title_arr.size >= 2) {
            activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvTaskDealWith).text = data.title_arr[1]
        } else {
            activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.GONE
        }
        // The listener captures this result's data, so each new result replaces what the button
        // acts on.
        activity.findViewById<TextView>(R.id.tvTaskDealWith).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (data.status) {
                    // tid 0 leads to setTask(1); any other tid is passed to acceptTask.
                    1 -> if (data.tid == 0) {
                        activity.setTask(1)
                    } else {
                        activity.acceptTask(data.tid)
                    }
                    // Status 2 acts only when type is 2; other types make the click do nothing.
                    2 -> if (data.type == 2) {
                        SharedPreferencesMgr.saveString("GameTask", "1")
                        EventBus.getDefault().post("TaskCenter")
                        SystemExit.clearExceptMain()
                    }
                    5 -> {
                        if (data.type == 3) {
                            // WithDraw is saved as "0" for type 3 and "1" otherwise, before the
                            // web page is opened.
                            SharedPreferencesMgr.saveString("WithDraw", "0")
                        } else {
                            SharedPreferencesMgr.saveString("WithDraw", "1")
                        }
                        // The URL extra is null when config info or its api_url is missing.
                        // REORDER_TO_FRONT brings an existing WebReadActivity forward instead of
                        // stacking another.
                        activity.startActivity(Intent(activity, WebReadActivity::class.java).putExtra(
                                Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal)
                                .putExtra(
                                        Constant.INTENT_EXTRA_TITLE, "我要提现"
                                ).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    }
                }
            }
        })
        /*阅读任务*/if (data.status == 1 && data.title_arr2.isNotEmpty()) {
            // Types other than 1 and 3 do nothing here, and the notice bar is not made visible on
            // this path.
            when (data.type) {
                1 -> activity.doReadTask(1, data.tid, data.title_arr2)
                3 -> activity.doReadTask(3, data.tid, data.title_arr2)
            }
        } else if (data.status == 1) {
            activity.findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvTaskWornMsg).text = data.title_arr[0]
            if (data.title_arr.size >= 2) {
                activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvTaskDealWith).text = data.title_arr[1]
            } else {
                activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.GONE
            }
        } else {
            // double_status 1 passes false, any other value true. The time passed is end_duration
            // minus duration, so 120 and 45 give 75.
            if (data.double_status == 1) {
                activity.findViewById<CusDragView>(R.id.cdvReadPro).setInfo(false, data.end_duration - data.duration)
            } else {
                activity.findViewById<CusDragView>(R.id.cdvReadPro).setInfo(true, data.end_duration - data.duration)
            }
            activity.findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
        }
    }

    /**
     * Errors and raw results are ignored, so the bar keeps whatever the last successful result
     * set.
     */
    override fun onError(msg: String?) {
    }

    override fun onResult(msg: String?) {
    }
}
