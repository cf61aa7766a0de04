/*
 * Reacts to events from the read-progress view CusDragView. A tap toggles the llTaskWorn banner,
 * and onShowRead asks the activity for the current task. onShowEnd picks one of two dialog chains,
 * depending on the fourth entry of arrStr. The coin dialog can lead on to ReadTaskEndDialog, whose
 * reward choice calls doReward or getNativeAdFor and then marks the activity as rewarded. Every
 * "go read" callback in these dialogs calls activity.getTask() again, which starts the next task
 * request.
 */
package com.zenrevo.news.ui.activity.article

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrevo.news.R
import com.zenrevo.news.ui.dialog.ReadTaskCoinDialog
import com.zenrevo.news.ui.dialog.ReadTaskDrawDialog
import com.zenrevo.news.ui.dialog.ReadTaskEndDialog
import com.zenrevo.news.wigdet.readred.CusDragView

class ReadProgressListener(private val activity: ReadArticleActivity) : CusDragView.ReadListener {
    override fun onReadClick() {
        // The banner only flips between VISIBLE and GONE. Any other state, such as INVISIBLE,
        // counts as hidden and becomes VISIBLE.
        if (activity.findViewById<LinearLayout>(R.id.llTaskWorn).visibility == View.VISIBLE) {
            activity.findViewById<LinearLayout>(R.id.llTaskWorn).visibility =
                View.GONE
        } else activity.findViewById<LinearLayout>(R.id.llTaskWorn).visibility =
            View.VISIBLE
    }

    override fun onShowRead() {
        activity.getTask()
    }

    override fun onShowEnd(coin: Int, eggStatus: Int, doubleStatus: Int, arrStr:Array<String>) {
        // The size check guards index 3. For example, an arrStr with three entries always takes
        // the coin branch.
        if (arrStr.size>3&&arrStr[3] == "立即提现") {
            ReadTaskDrawDialog(activity).apply {
                setInfo(coin,object :ReadTaskDrawDialog.DrawClick{
                    override fun goRead() {
                        activity.getTask()
                    }
                })
            }.show()
        } else {
            activity.findViewById<TextView>(R.id.tvTaskWornMsg).apply {
                // The banner message is updated with the coin amount before the coin dialog opens.
                text = "$coin 金币奖励已经到帐!"
            }
            ReadTaskCoinDialog(activity).apply {
                setInfo(coin,doubleStatus,object :ReadTaskCoinDialog.CoinClick{
                    override fun goRead() {
                        activity.getTask()
                    }

                    override fun goEgg() {
                        ReadTaskEndDialog(activity,).apply {
                            // The full arrStr and doubleStatus are passed through unchanged, with
                            // the constant 1 as the third argument.
                            setInfo(arrStr, doubleStatus,1,object :ReadTaskEndDialog.EggClick{
                                override fun doGetTask() {
                                    activity.getTask()
                                }

                                override fun doGetEgg(type:Int) {
                                    // Type 1 calls doReward. Every other type value calls
                                    // getNativeAdFor.
                                    if (type==1){
                                        activity.doReward()
                                    }else{
                                        activity.getNativeAdFor()
                                    }
                                    // isReward is set after either call, regardless of which
                                    // branch ran.
                                    activity.isReward=true
                                }
                            })
                        }.show()
                    }
                })
            }.show()
        }
    }
}
