/*
 * Turns the reading-progress widget's callbacks into dialogs and task refreshes for
 * ReadSpotArticleActivity. When reading ends, onShowEnd opens either a draw dialog or a coin
 * dialog; from the coin dialog the user can go on to an end dialog. While any of these dialogs is
 * open, isCanDoTask is false. The flag goes back to true only just before getTask runs on a
 * read-again choice. onShowRead fetches a task straight away, and onReadClick toggles the task
 * notice bar.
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

class ReadSpotDragListener(private val activity: ReadSpotArticleActivity) : CusDragView.ReadListener {
    override fun onShowEnd(coin: Int, eggStatus: Int, doubleStatus: Int, arrStr: Array<String>) {
        // The fourth entry is read only when the array has more than three items, so shorter
        // arrays always take the coin branch.
        if (arrStr.size > 3 && arrStr[3] == "立即提现") {
            val dialog = ReadTaskDrawDialog(activity)
            dialog.setInfo(coin, object : ReadTaskDrawDialog.DrawClick {
                override fun goRead() {
                    activity.isCanDoTask = true
                    activity.getTask()
                }
            })
            dialog.show()
            // The flag is cleared after show(), so task handling stays paused until goRead sets it
            // back to true and calls getTask.
            activity.isCanDoTask = false
        } else {
            // In the coin branch the notice bar text is overwritten with the amount first, so it
            // shows the credited coins even before the dialog is answered.
            activity.findViewById<TextView>(R.id.tvTaskWornMsg).text = "$coin 金币奖励已经到帐!"
            val dialog = ReadTaskCoinDialog(activity)
            dialog.setInfo(coin, doubleStatus, object : ReadTaskCoinDialog.CoinClick {
                override fun goEgg() {
                    val dialog = ReadTaskEndDialog(activity)
                    // The end dialog gets the same arrStr and doubleStatus that reached onShowEnd,
                    // passed through unchanged.
                    dialog.setInfo(arrStr, doubleStatus, 1, object : ReadTaskEndDialog.EggClick {
                        override fun doGetTask() {
                            activity.isCanDoTask = true
                            activity.getTask()
                        }

                        // Type 1 calls doReward and any other type loads a native ad. In both
                        // cases isReward is then set to true.
                        override fun doGetEgg(type: Int) {
                            if (type == 1) {
                                activity.doReward()
                            } else {
                                activity.getNativeAdFor()
                            }
                            activity.isReward = true
                        }
                    })
                    dialog.show()
                    activity.isCanDoTask = false
                }

                override fun goRead() {
                    activity.isCanDoTask = true
                    activity.getTask()
                }
            })
            dialog.show()
            activity.isCanDoTask = false
        }
    }

    override fun onShowRead() {
        activity.getTask()
    }

    override fun onReadClick() {
        // Only VISIBLE is tested, so a bar that is INVISIBLE or GONE becomes VISIBLE on the next
        // click.
        if (activity.findViewById<LinearLayout>(R.id.llTaskWorn).visibility == View.VISIBLE) {
            activity.findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.GONE
        } else {
            activity.findViewById<LinearLayout>(R.id.llTaskWorn).visibility = View.VISIBLE
        }
    }
}
