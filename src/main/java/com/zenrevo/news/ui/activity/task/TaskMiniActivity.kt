/*
 * Shows a list of tasks for one install id, marks the ones already done, and reports which rows
 * the user has actually seen. onCreate builds the list and starts initData, which fetches the
 * tasks and applies cached finish counts through update. Each onResume waits half a second, then
 * checkFinish compares the time stored for a pending task with its required stop time, and either
 * claims the reward or says how much time is missing. update and scroll-idle events both lead to
 * cheShow, which works out the mostly-visible rows and sends a "show" event for each.
 */
package com.zenrevo.news.ui.activity.task

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.systask.SysTask
import com.zenrevo.interaction.systask.TaskAgentInfo
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.adapter.TaskMiniAdapter
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.TaskEarnRequestEntity
import com.zenrevo.news.entity.TaskEntity
import com.zenrevo.news.entity.TaskFinishEntity
import com.zenrevo.news.entity.TaskRequestEntity
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.news.wigdet.CustomToast
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.commonsdk.utils.UMUtils
import kotlinx.android.synthetic.main.activity_task_mini.*

import java.lang.reflect.Type

class TaskMiniActivity : BaseActivity() {
    var taskMiniAdapter: TaskMiniAdapter?=null
    /**
     * Shared by the adapter, update and currentShow; the adapter draws straight from this list, so
     * changes to it need a notifyDataSetChanged.
     */
    private val mNoFinishTask = ArrayList<TaskEntity>()
    private var currentTaskId = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_mini)
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is absent, so -1 remains only when there is
                // no extras bundle at all.
                currentTaskId = bundle.getInt("InstallID")
            }
        }
        if (currentTaskId == -1) {
            // finish() only schedules closing; the setup below still runs with id -1.
            finish()
        }
        rvMiniList.setHasFixedSize(true)
        taskMiniAdapter = TaskMiniAdapter(this, mNoFinishTask)
        rvMiniList.adapter = taskMiniAdapter
        initData()
    }

    override fun onResume() {
        super.onResume()
        // The half-second delay lets the resume settle before stored task progress is read; a new
        // check is posted on every resume.
        Handler().postDelayed({ checkFinish() },500)
    }

    private fun initData() {
        mNoFinishTask.clear()
        // Results arrive through the callback; only onCompelete fills the list, and errors leave
        // it empty.
        SysTask.initTaskList(currentTaskId.toString(), TaskRequestEntity::class.java, object : InterativeCallBack<TaskRequestEntity>{
            override fun onResult(msg: String?) {

            }

            override fun onError(msg: String?) {

            }

            override fun onCompelete(tClass: TaskRequestEntity?) {
                if (tClass != null) {
                    if (tClass.data != null) {
                        for (task in tClass.data) {
                            mNoFinishTask.add(task)
                        }
                    }
                }
                val cached = SharedPreferencesMgr.getString("UserFinishTask", "")
                // Finish counts come from the copy cached by getFinish; an empty cache passes
                // null, and update then only refreshes the adapter.
                update(if (cached.isNullOrEmpty()) null else Gson().fromJson(cached, TaskFinishEntity::class.java))
            }

        })
        rvMiniList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reporting only when scrolling stops means each fling sends one batch of show
                    // events for the rows it settles on.
                    cheShow()
                }
            }
        })
    }

    private fun checkFinish() {
        val type = genericType<TaskEntity>()
        // Gson returns null for an empty string, so a cleared entry leads to the else branch
        // below.
        val data = SharedPreferencesMgr.getString("TASKMINIENTITY", "")
        val taskEntity: TaskEntity?
        taskEntity = Gson().fromJson(data, type) as TaskEntity?
        val totaltime = SharedPreferencesMgr.getInt("MiniTime", 0)
        if (taskEntity != null) {
            // Example: stoptime 30 and MiniTime 12 gives a toast reporting 12 seconds done and 18
            // to go, and the stored progress is dropped, so the task has to be started over.
            if (taskEntity.stoptime > totaltime) {
                val s = String.format("您已经体验了%d秒，还差%d秒", totaltime, taskEntity.stoptime - totaltime)
                SharedPreferencesMgr.saveString("TASKMINIENTITY", "")
                SharedPreferencesMgr.saveInt("MiniTime", 0)
                SharedPreferencesMgr.saveBoolean("TaskMini", false)
                val toast = Toast.makeText(this, s, Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // Elapsed time has reached stoptime, so the finish request is sent for the stored
                // task.
                SysTask.finishTask(taskEntity.id, TaskEarnRequestEntity::class.java,object : InterativeCallBack<TaskEarnRequestEntity>{
                    override fun onResult(msg: String) {

                    }

                    override fun onError(msg: String) {
                        // On error the entity and the flag are cleared but MiniTime is kept; the
                        // finished list is still refreshed.
                        SharedPreferencesMgr.saveString("TASKMINIENTITY", "")
                        SharedPreferencesMgr.saveBoolean("TaskMini", false)
                        getFinish()
                    }

                    override fun onCompelete(tClass: TaskEarnRequestEntity) {
                        SharedPreferencesMgr.saveString("TASKMINIENTITY", "")
                        SharedPreferencesMgr.saveInt("MiniTime", 0)
                        SharedPreferencesMgr.saveBoolean("TaskMini", false)
                        // The reward shown is integral_num from the server response.
                        CustomToast(this@TaskMiniActivity,"+" + tClass.data.integral_num + "金币").show()
                        val taskAgentInfo = TaskAgentInfo()
                        taskAgentInfo.p_num = 1
                        taskAgentInfo.p_time = System.currentTimeMillis() / 1000
                        taskAgentInfo.p_channel = UMUtils.getChannelByXML(LBApplication.getInstance())
                        taskAgentInfo.p_version = "3.0.0"
                        taskAgentInfo.p_version_id = 55
                        taskAgentInfo.source_id = taskEntity.source_id
                        taskAgentInfo.task_id = taskEntity.id
                        taskAgentInfo.p_user_id = AppManager.mUserInfo.id
                        // Completion is reported with the same fields as the show events in
                        // currentShow; only the type differs.
                        taskAgentInfo.type = "complete"
                        SysTask.taskAgent(taskAgentInfo, BoolenCallBackImp())
                        getFinish()
                    }


                })
            }
        } else {
            // No pending task, so only finish states need refreshing: from the cache when present,
            // otherwise from the server.
            val data = SharedPreferencesMgr.getString("UserFinishTask", "")
            if (data.isNullOrEmpty()) {
                getFinish()
            } else {
                val type = genericType<TaskFinishEntity>()
                val taskFiniList = Gson().fromJson(data, type) as TaskFinishEntity?
                if (taskFiniList != null) {
                    update(taskFiniList)
                }
            }
        }

    }

    private fun getFinish() {
        // Fetches finish counts; a success replaces the cached copy that initData and checkFinish
        // read.
        SysTask.hadFinishTask(TaskFinishEntity::class.java,object : InterativeCallBack<TaskFinishEntity>{
            override fun onResult(msg: String?) {

            }

            override fun onError(msg: String?) {
                taskMiniAdapter!!.notifyDataSetChanged()
                Handler().postDelayed({ cheShow() },1000)
            }

            override fun onCompelete(tClass: TaskFinishEntity?) {
                // A null result is stored as Gson's "null" text, which later parses back to null.
                SharedPreferencesMgr.saveString("UserFinishTask", Gson().toJson(tClass))
                if (tClass != null) {
                    update(tClass)
                }
            }

        })
    }

    /**
     * Each key must contain an underscore followed by a numeric segment, otherwise the split index
     * or toInt throws. Example: a key whose second segment is 12 with value "3" marks task 12 as
     * finished when its tasknum is 2, since 3 > 2; equal counts do not.
     */
    fun update(taskFiniList: TaskFinishEntity?) {
        if (taskFiniList != null) {
            val data = taskFiniList.data
            if (data != null) {
                for (s in data.keys) {
                    val taskIds = s.split("_")

                    for (taskEntity in mNoFinishTask) {
                        if (taskEntity.id == taskIds[1].toInt()) {
                            if (data[s]!!.toInt() > taskEntity.tasknum) {
                                taskEntity.isFinish = true
                            }
                        }
                    }
                }
            }
        }
        taskMiniAdapter!!.notifyDataSetChanged()
        // The one-second delay gives the adapter time to lay out the rows before visibility is
        // measured.
        Handler().postDelayed({ cheShow() },1000)

    }


    // 判断子项item可见情况，然后统计展示
    fun cheShow() {
        // Only a LinearLayoutManager can answer the position queries; any other manager means
        // nothing is reported.
        val layoutManager = rvMiniList.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val linearLayoutManager = layoutManager
            val firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            val lastItemPosition = linearLayoutManager.findLastVisibleItemPosition()
            val lastCompletely = linearLayoutManager.findLastCompletelyVisibleItemPosition()
            val firstCompletely = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            val firstVisibleChildView = layoutManager.findViewByPosition(firstItemPosition)
            val lastVisibleChildView = layoutManager.findViewByPosition(lastItemPosition)
            if (firstVisibleChildView != null && lastVisibleChildView != null) {
                // Since bottom is measured from the list's top, height minus bottom is the part
                // scrolled out above. Example: height 200, bottom 150 gives 50 hidden, 0.25, so
                // the first row counts.
                val showHeightFst = firstVisibleChildView.height - firstVisibleChildView.bottom
                val percentFst = showHeightFst.toFloat() / firstVisibleChildView.height.toFloat()
                var firstDe = 0
                // A row hidden by more than half falls back to the first completely visible row,
                // or to the next position if none is complete.
                firstDe = if (firstVisibleChildView.top == 0 || percentFst <= 0.5) {
                    firstItemPosition
                } else if (firstCompletely != -1) {
                    firstCompletely
                } else {
                    firstItemPosition + 1
                }
                // This is the part of the last row inside the list. Example: height 200, bottom
                // 900, list height 800 gives 100 shown, exactly 0.5, so the row counts.
                val showHeightLst = lastVisibleChildView.height - (lastVisibleChildView.bottom - rvMiniList.measuredHeight)
                val percentLst = showHeightLst.toFloat() / lastVisibleChildView.height.toFloat()
                var lastDe = 0
                lastDe = if (percentLst >= 0.5) {
                    lastItemPosition
                } else {
                    // lastCompletely can be -1, which makes the range in currentShow empty.
                    lastCompletely
                }
                currentShow(firstDe, lastDe)
            }
        }
    }

    // 统计查看的任务
    private fun currentShow(startNum: Int, endNum: Int) {
        // The range is inclusive and indexes mNoFinishTask directly, so both ends must be valid
        // positions in that list.
        for (i in startNum..endNum) {
            val taskEntity = mNoFinishTask[i]
            val taskAgentInfo = TaskAgentInfo()
            taskAgentInfo.p_num = 1
            taskAgentInfo.p_time = System.currentTimeMillis() / 1000
            taskAgentInfo.p_channel = UMUtils.getChannelByXML(LBApplication.getInstance())
            taskAgentInfo.p_version = "3.0.0"
            taskAgentInfo.p_version_id = 55
            taskAgentInfo.source_id = taskEntity.source_id
            taskAgentInfo.task_id = taskEntity.id
            // Unlike the completion event, a null user info here gives a null user id.
            taskAgentInfo.p_user_id = AppManager.mUserInfo?.id
            taskAgentInfo.type = "show"
            SysTask.taskAgent(taskAgentInfo, BoolenCallBackImp())
        }
    }


    /**
     * reified keeps T at runtime, so the anonymous TypeToken subclass records the real type for
     * Gson.
     */
    private inline fun <reified T> genericType(): Type {
        val type = object : TypeToken<T>(){}.type

        return type
    }

    /**
     * Fixed page name returned to BaseActivity for this screen.
     */
    override fun getPageName(): String {
        return "TASK_MINI"
    }
}
