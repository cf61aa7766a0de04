/*
 * Fills the article screen's task banner from a task response and decides what its action button
 * does when tapped. The message, the optional button text and the progress view are set from the
 * response's data on each completion. A new click listener then replaces any earlier one and acts
 * on that same data: it starts or accepts a task, opens the withdrawal page, or flags a game task
 * and clears the other pages. Error and result callbacks change nothing.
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

class AcceptTaskCallback (val activity:ReadSpotArticleActivity):InterativeCallBack<UserTaskEntity> {
    override fun onCompelete(tClass: UserTaskEntity?) {
        // A null response or null data returns early, so the banner keeps whatever it showed
        // before.
        val data = tClass?.data?:return
        val llTaskWorn=activity.findViewById<LinearLayout>(R.id.llTaskWorn)
        llTaskWorn.visibility=View.VISIBLE
        val tvTaskWornMsg=activity.findViewById<TextView>(R.id.tvTaskWornMsg)
        // title_arr must hold at least one entry, because the first entry is always read as the
        // banner message.
        tvTaskWornMsg.setText(data.title_arr[0])
        // A second entry becomes the action button's text and shows the button. With only one
        // entry the button is hidden, but its listener is still installed below.
        if(data.title_arr.size>=2){
            activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility=View.VISIBLE
            activity.findViewById<TextView>(R.id.tvTaskDealWith).text=data.title_arr[1]
        }else{
            activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility=View.GONE
        }

        // double_status 1 passes false to setInfo and any other value passes true. The second
        // argument is the remaining span end_duration - duration, for example 60 - 20 = 40.
        if(data.double_status==1){
            activity.findViewById<CusDragView>(R.id.cdvReadPro).setInfo(false,data.end_duration-data.duration)
        }else{
            activity.findViewById<CusDragView>(R.id.cdvReadPro).setInfo(true,data.end_duration-data.duration)
        }

        // The listener captures this response's data, so a tap acts on the latest completion only.
        activity.findViewById<TextView>(R.id.tvTaskDealWith).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                when(data.status){
                    1->{
                        // A tid of 0 means no task id, so the activity's own task 1 is started
                        // instead of accepting a task by id.
                        if (data.tid == 0) {
                            activity.setTask(1)
                        } else {
                            activity.acceptTask(data.tid)
                        }

                    }
                    // Status 5 stores WithDraw "0" for type 3 and "1" otherwise, then opens the
                    // withdrawal page. The URL extra is null when the config or its api_url is
                    // missing.
                    5->{
                        if (data.type == 3) {
                            SharedPreferencesMgr.saveString(
                                "WithDraw",
                                "0"
                            )
                        } else {
                            SharedPreferencesMgr.saveString(
                                "WithDraw",
                                "1"
                            )
                        }
                        activity.startActivity(
                            Intent(activity, WebReadActivity::class.java).putExtra(
                                Constant.INTENT_EXTRA_URL,
                                BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal
                            )
                                .putExtra(Constant.INTENT_EXTRA_TITLE, "我要提现")
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        )
                    }
                    // Status 2 acts only for type 2. Other statuses and types make the tap do
                    // nothing.
                    2->{
                        when(data.type){

                            2 -> {
                                SharedPreferencesMgr.saveString("GameTask", "1")
                                EventBus.getDefault().post("TaskCenter");//标记游戏任务，通知任务中心并关闭主页以外的页面
                                SystemExit.clearExceptMain()
                            }
                        }
                    }

                }

            }

        })
    }

    override fun onResult(msg: String?) {
    }

    override fun onError(msg: String?) {
    }

}
