/*
 * Shows the reading-task finish dialog after an egg request for two article screens, with the same
 * logic as GetNativeEggCallback and GetNativeAdCallback. GetNativeAdForEggCallback works with
 * ReadArticleActivity. It fills the dialog from the response and shows it, and it ignores onResult
 * and onError. GetNativeAdForCallback works with ReadSpotArticleActivity. It also controls the
 * isCanDoTask flag: it sets the flag to false after the dialog is shown, and back to true on a
 * read click or an error.
 */
package com.zenrevo.news.ui.activity.article

import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.news.entity.GetEggEntity
import com.zenrevo.news.ui.dialog.ReadTaskFinishDialog
import com.zenrevo.news.util.SystemExit
import com.zenrevo.packlib.SharedPreferencesMgr
import org.greenrobot.eventbus.EventBus

class GetNativeAdForEggCallback(val activity: ReadArticleActivity,val readTask: ReadTaskFinishDialog):InterativeCallBack<GetEggEntity> {
    override fun onCompelete(tClass: GetEggEntity?) {
        // When the entity or its data is null, the function returns without touching the dialog.
        val data = tClass?.data?:return
        readTask.setInfo(data.game_status,data.double_status,data.withdraw_status,data.withdraw_type,data.title_arr,object : ReadTaskFinishDialog.ReadFinishClick{
            override fun onReadClick() {
                activity.setTask(1)
            }

            override fun onGameClick() {
                SharedPreferencesMgr.saveString("GameTask","1")
                EventBus.getDefault().post("TaskCenter")//标记游戏任务，通知任务中心并关闭主页以外的页面
                SystemExit.clearExceptMain()
                activity.setTask(2)
            }

        })
        readTask.show()
    }

    override fun onResult(msg: String?) {
    }

    override fun onError(msg: String?) {
    }
}

internal class GetNativeAdForCallback(
    private val activity: ReadSpotArticleActivity,
    private val readTask: ReadTaskFinishDialog
) :
    InterativeCallBack<GetEggEntity> {
    override fun onCompelete(tClass: GetEggEntity?) {
        if (tClass != null) {
            val data = tClass.data
            data?.let {
                readTask.setInfo(
                    data.game_status, data.double_status, data.withdraw_status, data.withdraw_type, data.title_arr,
                    object : ReadTaskFinishDialog.ReadFinishClick{
                        override fun onReadClick() {
                            // The flag is set again before setTask(1), so task handling is already
                            // enabled when that call runs.
                            activity.isCanDoTask=true
                            activity.setTask(1)
                        }

                        override fun onGameClick() {
                            SharedPreferencesMgr.saveString("GameTask", "1")
                            EventBus.getDefault().post("TaskCenter")
                            SystemExit.clearExceptMain()
                            activity.setTask(2)
                        }
                    })
                readTask.show()
                // The flag is cleared only after a dialog has actually been shown, and a null data
                // field skips this line.
                activity.isCanDoTask = false
            }
        }
    }

    override fun onResult(msg: String?) {
    }

    override fun onError(msg: String?) {
        // Errors re-enable tasks here, while the ReadArticleActivity variant above leaves onError
        // empty.
        activity.isCanDoTask = true
    }

}
