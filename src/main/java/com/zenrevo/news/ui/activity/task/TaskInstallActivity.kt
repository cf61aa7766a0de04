/*
 * Shows the install tasks for the task id passed in the "InstallID" extra, marks the ones the user
 * has finished, and reports a "show" event for each row that is at least half visible. onCreate
 * binds the adapter to mNoFinishTask and loads the list through SysTask.initTaskList, whose
 * callback calls cheFinish. cheFinish takes finish counts from the JSON cached under
 * "UserFinishTask", or fetches and caches them, then passes them to update. update flags entities,
 * refreshes the adapter and runs cheShow a second later, which works out the visible range and
 * hands it to currentShow for reporting. onResume (after 500 ms) and scroll stops also rerun these
 * checks.
 */
package com.zenrevo.news.ui.activity.task

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.systask.SysTask
import com.zenrevo.interaction.systask.TaskAgentInfo
import com.zenrevo.news.LBApplication
import com.zenrevo.news.R
import com.zenrevo.news.adapter.TaskInstallAdapter
import com.zenrevo.news.base.BaseActivity
import com.zenrevo.news.entity.TaskEntity
import com.zenrevo.news.entity.TaskFinishEntity
import com.zenrevo.news.entity.TaskRequestEntity
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.util.BoolenCallBackImp
import com.zenrevo.packlib.SharedPreferencesMgr
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.commonsdk.utils.UMUtils
import kotlinx.android.synthetic.main.activity_task_install.*
import java.lang.reflect.Type

class TaskInstallActivity : BaseActivity() {

    /**
     * Created in onCreate; update and the error path in cheFinish dereference it with !!, so they
     * must not run before onCreate sets it.
     */
    var taskInstallAdapter: TaskInstallAdapter? = null

    /**
     * Backs the adapter and is read by index in currentShow, so its order must match the adapter
     * positions.
     */
    private val mNoFinishTask = ArrayList<TaskEntity>()
    /**
     * Stays -1 when the extra is absent, which onCreate treats as having nothing to show.
     */
    private var currentTaskId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_install)
        intent?.extras?.let {
            currentTaskId = it.getInt("InstallID");
        }

        if (currentTaskId == -1) {
            finish()
        }
        rvInstallList.setHasFixedSize(true)
        taskInstallAdapter = TaskInstallAdapter(this, mNoFinishTask)
        rvInstallList.adapter = taskInstallAdapter
        initTaskInstallList()
        // State 0 is the idle state, so exposure is checked once per scroll gesture rather than on
        // every frame.
        rvInstallList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == 0) {//静止状态
                    cheShow()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        Handler().postDelayed({
            cheFinish()
        }, 500)
    }

    private fun initTaskInstallList() {

        // Clearing first keeps a repeated load from appending duplicate entries.
        mNoFinishTask.clear()
        SysTask.initTaskList(currentTaskId.toString(), TaskRequestEntity::class.java,
                object : InterativeCallBack<TaskRequestEntity> {

                    override fun onCompelete(tClass: TaskRequestEntity?) {
                        tClass?.let {
                            it.data?.let {
                                for (taskEntity in it) {
                                    mNoFinishTask.add(taskEntity)
                                }
                            }
                        }
                        // Runs even when the response or its data is null, so cached finish state
                        // is still applied to an empty list.
                        cheFinish()
                    }

                    override fun onError(msg: String?) {
                    }

                    override fun onResult(msg: String?) {
                    }

                })
    }


    private fun cheFinish() {
        val dataString = SharedPreferencesMgr.getString("UserFinishTask", "")
        if (dataString.isNullOrEmpty()) {
            // With no cached JSON, counts come from the server and are stored before update runs;
            // later calls read the cache and make no request.
            SysTask.hadFinishTask(TaskFinishEntity::class.java,
                    object : InterativeCallBack<TaskFinishEntity> {

                        override fun onCompelete(tClass: TaskFinishEntity?) {
                            SharedPreferencesMgr.saveString("UserFinishTask", Gson().toJson(tClass))
                            tClass?.let {
                                update(it)
                            }
                        }

                        // On failure the list is still refreshed and exposure still reported, just
                        // without any finished flags.
                        override fun onError(msg: String?) {
                            taskInstallAdapter!!.notifyDataSetChanged()
                            Handler().postDelayed({
                                cheShow()
                            }, 1000)
                        }

                        override fun onResult(msg: String?) {
                        }

                    })
        } else {
            // Gson needs the full type token to deserialise into TaskFinishEntity.
            val type = genericType<TaskFinishEntity>()
            val taskFinishEntity = Gson().fromJson<TaskFinishEntity>(dataString, type)
            taskFinishEntity?.let {
                update(it)
            }
        }

    }

    /**
     * Each map key is split on "_", and the second part is matched against task ids.
     */
    internal fun update(taskFiniList: TaskFinishEntity?) {
        taskFiniList?.let {
            it.data?.let {
                val keys = it.keys
                for (key in keys) {
                    // A key whose part after the first underscore is 12 affects only the entity
                    // with id 12.
                    val split = key.split("_")
                    for (taskEntity in mNoFinishTask) {
                        if (taskEntity.id == split[1].toInt()) {
                            val totalCount = it[key]!!.toInt()
                            // Strictly greater: with tasknum 3, a count of 3 leaves the task open
                            // and a count of 4 marks it finished.
                            if (totalCount > taskEntity.tasknum) {
                                taskEntity.isFinish = true
                            }
                        }
                    }
                }
            }

        }
        // The 1 s delay lets the refreshed rows lay out before their visibility is measured.
        taskInstallAdapter!!.notifyDataSetChanged()
        Handler().postDelayed({
            cheShow()
        }, 1000)

    }


    /**
     * Only LinearLayoutManager is handled; any other manager reports nothing.
     */
    internal fun cheShow() {
        val linearLayoutManager = rvInstallList.layoutManager//获取当前布局管理器
        if (linearLayoutManager is LinearLayoutManager) {
            val manager = linearLayoutManager as LinearLayoutManager?
            val firstPosition = manager!!.findFirstVisibleItemPosition()//第一个可见的位置
            val lastPosition = manager.findLastVisibleItemPosition()//最后一个可见的位置
            val lastCompletePosition = manager.findLastCompletelyVisibleItemPosition()//最后一个能展示全部的
            val firstCompletePosition = manager.findFirstCompletelyVisibleItemPosition()
            val firstView = linearLayoutManager.findViewByPosition(firstPosition)//第一个可见的item
            val lastView = linearLayoutManager.findViewByPosition(lastPosition)//最后一个item
            if (firstView != null && lastView != null) {
                // Fraction of the first row hidden above the top: height 100 with bottom 30 gives
                // 0.7 hidden, so that row is skipped.
                val firstVisibleRatio = (firstView.height - firstView.bottom).toFloat() / firstView.height//顶部遮挡比例
                val finalFirst: Int
                // Such a skipped row is replaced by the first fully visible one, or by the next
                // position when none is fully visible.
                finalFirst = if (firstView.top == 0 || firstVisibleRatio <= 0.5) {//说明第一个遮挡比例小于0.5或者全部显示了
                    firstPosition
                } else if (firstCompletePosition != -1) {
                    firstCompletePosition
                } else {
                    firstPosition + 1
                }
                val parentBottom = rvInstallList.measuredHeight
                // Fraction of the last row on screen: height 100 reaching 40 past the bottom gives
                // 0.6, so it is kept.
                val lastShowRatio = (lastView.height - (lastView.bottom - parentBottom)).toFloat() / lastView.height//底部显示比例
                var finalLast = 0
                // Otherwise the last fully visible position is used; if that is -1 the range in
                // currentShow is empty.
                finalLast = if (lastShowRatio >= 0.5) {//说明最后一个显示比例不小于0.5
                    lastPosition
                } else {
                    lastCompletePosition
                }

                // Reports are not deduplicated, so each idle scroll or resume resends every row in
                // range.
                currentShow(finalFirst, finalLast)
            }

        }

    }


    /**
     * Sends one "show" report per position from startNum to endNum inclusive.
     */
    private fun currentShow(startNum: Int, endNum: Int) {
        for (i in startNum..endNum) {
            val taskEntity = mNoFinishTask[i]
            val taskAgentInfo = TaskAgentInfo()
            taskAgentInfo.p_num = 1
            // Time is sent in whole seconds.
            taskAgentInfo.p_time = System.currentTimeMillis() / 1000
            taskAgentInfo.p_channel = UMUtils.getChannelByXML(LBApplication.getInstance())
            taskAgentInfo.p_version = "3.0.0"
            taskAgentInfo.p_version_id = 55
            taskAgentInfo.source_id = taskEntity.source_id
            taskAgentInfo.task_id = taskEntity.id
            taskAgentInfo.p_user_id = AppManager.mUserInfo?.id
            taskAgentInfo.type = "show"
            SysTask.taskAgent(taskAgentInfo, BoolenCallBackImp())
        }
    }

    /**
     * Reified T lets the anonymous TypeToken subclass capture the concrete generic type at the
     * call site.
     */
    private inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

    override fun getPageName(): String {
        return "TASK_INSTALL"
    }
}
