/*
 * Applies a UserTaskEntity response to the article screen's task banner and read-progress view. A
 * null response or null data is ignored, and onResult and onError do nothing. The banner takes its
 * message from title_arr. The action button is shown only when a second title exists, and its
 * click action depends on status and type. After that, status 1 either starts a read task or just
 * shows the banner. Any other status configures the progress view with the remaining duration.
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

class TaskCallback(private val activity: ReadArticleActivity) :
    InterativeCallBack<UserTaskEntity> {
    override fun onCompelete(tClass: UserTaskEntity?) {
        if (tClass?.data != null) {
            val data = tClass.data
            // title_arr must hold at least one entry, or indexing it throws.
            activity.findViewById<TextView>(R.id.tvTaskWornMsg).text = data.title_arr[0]
            if (tClass.data?.title_arr!!.size >= 2) {
                activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvTaskDealWith).text =
                    tClass.data?.title_arr?.get(1)
            } else activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility = View.GONE
            // Each response replaces the previous click listener, and the lambda captures this
            // response's data, so taps act on the latest task.
            activity.findViewById<TextView>(R.id.tvTaskDealWith).setOnClickListener {
                // Statuses other than 1, 2 and 5 make the tap do nothing. Status 2 acts only when
                // type is 2.
                when(data.status){
                    1->{
                        // A tid of 0 calls setTask(1). Any other tid is passed to acceptTask.
                        if (data.tid==0){
                            activity.setTask(1)
                        }else{
                            activity.acceptTask(data.tid)
                        }
                    }
                    2->{
                        if (data.type==2){
                            SharedPreferencesMgr.saveString("GameTask", "1")
                            EventBus.getDefault().post("TaskCenter")
                            SystemExit.clearExceptMain()
                        }
                    }
                    5->{
                        // Type 3 stores "0" under "WithDraw". Every other type stores "1".
                        if (data.type==3){
                            SharedPreferencesMgr.saveString("WithDraw", "0")
                        }else{
                            SharedPreferencesMgr.saveString("WithDraw", "1")
                        }
                        // REORDER_TO_FRONT brings an existing WebReadActivity forward instead of
                        // stacking another one. The URL extra is null when config info or its
                        // api_url is missing.
                        activity.startActivity(
                            Intent(activity, WebReadActivity::class.java).putExtra(
                                Constant.INTENT_EXTRA_URL,
                                BaseInit.mConfigInfoEntity?.api_url?.cash_withdrawal
                            ).putExtra(
                                Constant.INTENT_EXTRA_TITLE,
                                "我要提现"
                            ).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        )
                    }
                }
            }
            if (tClass.data!!.status == 1) {
                // A non-empty title_arr2 hands off to doReadTask only for types 3 and 1. Other
                // types leave the banner unchanged in this branch.
                if (tClass.data!!.title_arr2.isNotEmpty()) {
                    when (tClass.data?.type) {
                        3->{
                            activity.doReadTask(3,tClass.data?.tid!!,tClass.data?.title_arr2!!)
                        }
                        1 -> {
                            activity.doReadTask(1,tClass.data?.tid!!,tClass.data?.title_arr2!!)
                        }
                    }
                } else {
                    activity.findViewById<LinearLayout>(R.id.llTaskWorn).apply {
                        visibility = View.VISIBLE
                    }
                    activity.findViewById<TextView>(R.id.tvTaskWornMsg).text=data.title_arr[0]
                    if (tClass.data?.title_arr!!.size>=2){
                        activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility=View.VISIBLE
                        activity.findViewById<TextView>(R.id.tvTaskDealWith).text=tClass.data?.title_arr?.get(1)
                    }else activity.findViewById<TextView>(R.id.tvTaskDealWith).visibility=View.GONE
                }
            } else {
                // double_status 1 passes false and any other value passes true. The second
                // argument is end_duration minus duration, so 60 and 20 give 40.
                if (tClass.data!!.double_status == 1) {
                    activity.findViewById<CusDragView>(R.id.cdvReadPro).setInfo(false,tClass.data?.end_duration!!-tClass.data?.duration!!)
                }else{
                    activity.findViewById<CusDragView>(R.id.cdvReadPro).setInfo(true,tClass.data?.end_duration!!-tClass.data?.duration!!)
                }
                activity.findViewById<LinearLayout>(R.id.llTaskWorn).apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResult(msg: String?) {

    }

    override fun onError(msg: String?) {

    }
}
