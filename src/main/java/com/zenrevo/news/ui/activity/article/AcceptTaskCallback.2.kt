package com.zenrevo.news.ui.activity.article

import android.content.Intent
import android.view.View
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

/**
 * Fills the task banner from a task response. A null response or null data leaves the banner as it
 * was.
 */
internal class AcceptTaskCallback(private val activity: ReadSpotArticleActivity) :
    InterativeCallBack<UserTaskEntity> {
    override fun onCompelete(tClass: UserTaskEntity?) {
        if (tClass != null) {
            val data = tClass.data
            if (data != null) {
                activity.findViewById<View>(R.id.llTaskWorn).visibility = View.VISIBLE
                val tvTaskWornMsg = activity.findViewById<TextView>(R.id.tvTaskWornMsg)
                // title_arr must have at least one entry, or this index throws.
                tvTaskWornMsg.text = data.title_arr[0]
                // A second title becomes the action button text. With only one title the button is
                // hidden, so it cannot be clicked.
                if (data.title_arr.size >= 2) {
                    activity.findViewById<View>(R.id.tvTaskDealWith).visibility = View.VISIBLE
                    val tvTaskDealWith = activity.findViewById<TextView>(R.id.tvTaskDealWith)
                    tvTaskDealWith.text = data.title_arr[1]
                } else {
                    activity.findViewById<View>(R.id.tvTaskDealWith).visibility = View.GONE
                }
                // double_status 1 passes false and any other value passes true. The duration
                // argument is the time left: end_duration 60 and duration 45 give 15.
                if (data.double_status == 1) {
                    activity.findViewById<CusDragView>(R.id.cdvReadPro)
                        .setInfo(false, data.end_duration - data.duration)
                } else {
                    activity.findViewById<CusDragView>(R.id.cdvReadPro)
                        .setInfo(true, data.end_duration - data.duration)
                }
                // The listener captures this response's data, so a click acts on the status from
                // the latest response.
                activity.findViewById<View>(R.id.tvTaskDealWith).setOnClickListener {
                    when (data.status) {
                        1 ->  //未接取
                            if (data.tid == 0) {
                                activity.setTask(1)
                            } else {
                                activity.acceptTask(data.tid)
                            }

                        2 ->  //已接取
                            if (data.type == 2) {
                                // The flag is saved before the event is posted and the other
                                // activities are cleared.
                                SharedPreferencesMgr.saveString("GameTask", "1")
                                EventBus.getDefault().post("TaskCenter")
                                SystemExit.clearExceptMain()
                            }

                        5 -> { //可提现
                            // type 3 stores "0" and every other type stores "1".
                            if (data.type == 3) {
                                SharedPreferencesMgr.saveString("WithDraw", "0")
                            } else {
                                SharedPreferencesMgr.saveString("WithDraw", "1")
                            }

                            val intent = Intent(
                                activity,
                                WebReadActivity::class.java
                            )
                            val url: String? =
                                BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal
                            activity.startActivity(
                                intent.putExtra(Constant.INTENT_EXTRA_URL, url)
                                    .putExtra(Constant.INTENT_EXTRA_TITLE, "我要提现")
                                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            )
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Errors are ignored, and the banner keeps its previous state.
     */
    override fun onError(msg: String?) {
    }

    override fun onResult(msg: String?) {}

}
