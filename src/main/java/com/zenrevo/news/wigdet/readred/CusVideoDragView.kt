/*
 * Runs a 30-second circular progress lap while a video plays and adds up per-video watch and stop
 * times in a companion map. It sends those times and the recorded touch points with a reward
 * request each time a lap completes. Callers run setInfo first, then start(id) when a video plays
 * and stop() when it leaves. Progress lives in CircleVideoProView's companion currentValue, so it
 * survives between laps and instances. Response code 201 starts a new lap after one second; code
 * 200 ends the session through isEnd.
 */
package com.zenrevo.news.wigdet.readred

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.api.util.SendMoneyArticle
import com.zenrevo.interaction.interative.BaseInfo.entity.MoneyArticleEntity
import com.zenrevo.interaction.interative.MoneyList.ArticleList
import com.zenrevo.news.R
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.wigdet.readred.CircleVideoProView.Companion.currentValue
import com.zenrevo.packlib.Logg
import com.zenrevo.packlib.SharedPreferencesMgr

import org.json.JSONArray
import org.json.JSONObject

import java.util.LinkedList

/**
  show 时调用 start
  hide 时调用 stop
 */
class CusVideoDragView constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Animator for the current lap; stop() sets it to null, and while one is running start()
     * returns at once.
     */
    private var anim: ValueAnimator? = null
    private var mHeight: Int = 0
    private var mWidth: Int = 0
    /**
     * screenWidth and screenHeight are refreshed in onMeasure; screenHeight excludes the status
     * bar.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var mOnRead: ReadListener? = null
    /**
     * Stays false until setInfo runs; until then start() zeroes the progress and returns without
     * animating.
     */
    private var isCanDo = false
    /**
     * 单个视频的累计阅读时长和停留时长
     */
    data class ReadItem(var timing: Long, var stoptime: Long)

    //当前阅读的视频 id
    private var onceId: String? = null

    /**
     * eventDown and eventUp fill from addDown and addUp; each completed lap serializes and empties
     * both.
     */
    val eventDown: LinkedList<PointF> = LinkedList()
    val eventUp: LinkedList<PointF> = LinkedList()
    /**
     * Set by stop() and cleared by start(id); while true, start() creates no new animator.
     */
    var isStop = false

    companion object {
        var NowTime = 0
        /**
         * Length in milliseconds of one full 360-degree lap.
         */
        val TIME = 30000

        /**
         * 视频开始播放后  立刻赋值时间戳
         */
        var startTime: Long = -1L

        /**
         * 每次视频播放的具体情况列表
         */
        val readMap: MutableMap<String, ReadItem> = mutableMapOf()

        /**
         * Set when the server answers 200; while true start() only zeroes progress, and the next
         * setInfo clears it.
         */
        var isEnd = false
    }

    /**
     * Epoch seconds when the current counting interval began; -1 means no interval is open.
     */
    private var onceStartTime: Long = -1L

    /**
     * 当前视频被固定显示在的时间戳
     */
    private var showStartTime: Long = -1L
    /**
     * Start, in epoch seconds, of the interval that is added to a video's stoptime.
     */
    private var stopMarkTime: Long = -1L

    init {
        // Attaching to this FrameLayout makes the inflated children reachable through findViewById
        // below.
        LayoutInflater.from(context).inflate(R.layout.layout_read_video_pro, this, true)
        // 阅读按钮 监听事件
        findViewById<LinearLayout>(R.id.llRead).setOnClickListener {
            mOnRead?.onReadClick()
        }
    }

    /**
     *  设置倒计时时长 以及是否显示双倍标识
     */
    fun setInfo(isDouble: Boolean, times: Int) {
        // A finished session restarts its progress from zero.
        if (isEnd) {
            currentValue=0f
        }
        isEnd = false
        isCanDo = true
        // The countdown is reset only when no lap is partly done (0) or the lap is full, so a
        // mid-lap call keeps the remaining time.
        if (currentValue == 0f || currentValue >= 360) {
            // Seconds to milliseconds, e.g. 30 becomes 30000.
            findViewById<CusVideoDownTime>(R.id.tvDownTime).setTime((times * 1000).toLong())
        }
        if (isDouble) {
            findViewById<TextView>(R.id.tvIsDouble).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.tvIsDouble).visibility = GONE
        }
    }


    /**
     * 将要播放视频时调用
     */
    fun start(id: String) {
        this.onceId = id
        /**
         * 第一次播放一个新视频的时候 才能保存时间戳startTime
         */
        if (startTime == -1L) startTime = System.currentTimeMillis() / 1000
        // Without a logged-in user, the id is stored but no lap runs.
        if (AppManager.mUserInfo != null) {
            isStop = false
            start()
        }
    }

    /**
     * 开始或继续进度动画  走满一圈后上报阅读数据
     */
    internal fun start() {
        if (anim != null) {
            if (anim!!.isRunning) {
                return
            }
        }
        if (isEnd) {
            currentValue = 0f
            return
        }
        if (!isCanDo) {
            currentValue = 0f
            return
        }
        // A full lap left over stops the countdown, zeroes progress and calls start() again for a
        // fresh lap.
        if (currentValue >= 360f) {
            findViewById<CusVideoDownTime>(R.id.tvDownTime).stop()
            if (anim == null) {
                currentValue = 0f
                start()
            } else {
                if (!anim!!.isRunning) {
                    currentValue = 0f
                    start()
                }
            }
            return
        }
        if (isStop) return
        findViewById<CusVideoDownTime>(R.id.tvDownTime).visibility = View.VISIBLE
        findViewById<CusVideoDownTime>(R.id.tvDownTime).start()
        // An interval already open keeps its start; a resumed lap does not reset it.
        if (onceStartTime == -1L) onceStartTime = System.currentTimeMillis() / 1000
        anim = ValueAnimator.ofFloat(currentValue, 360f)
        anim!!.interpolator = LinearInterpolator()
        // Duration scales with the arc left, e.g. currentValue 90 gives 30000 * 270 / 360 = 22500
        // ms.
        anim!!.duration = (TIME * (360f - currentValue) / 360f).toLong()
        anim!!.addUpdateListener { animation ->
            currentValue = animation.animatedValue as Float
            // The progress view is redrawn after the shared currentValue is updated.
            findViewById<CircleVideoProView>(R.id.readProgressView).postInvalidate()
            // Only the final frame reaches the end value 360f exactly, so reporting runs once per
            // completed lap.
            if (currentValue == 360f) {
                findViewById<CusVideoDownTime>(R.id.tvDownTime).stop()
                // Without a user the lap ends silently and readMap keeps its data.
                if (AppManager.mUserInfo == null) return@addUpdateListener
                val item = SendMoneyArticle()
                item.invitation_uid = AppManager.mUserInfo.invitation_uid
                item.start_time = startTime
                item.end_time = System.currentTimeMillis() / 1000
                item.id = onceId
                // These two fields carry the attach and interval-start timestamps cut to Int;
                // durations travel in read_list.
                item.stoptime = showStartTime.toInt()
                item.timing = onceStartTime.toInt()
                // Closes the open interval into readMap, as stop() does; e.g. onceStartTime 100
                // and now 130 adds 30 to timing.
                if (readMap.containsKey(onceId)) {
                    if (onceStartTime != -1L)
                        readMap[onceId]!!.timing += (System.currentTimeMillis() / 1000 - onceStartTime)
                    readMap[onceId]!!.stoptime += (System.currentTimeMillis() / 1000 - stopMarkTime)
                } else
                    readMap[onceId!!] = ReadItem(System.currentTimeMillis() / 1000 - onceStartTime,
                            System.currentTimeMillis() / 1000 - stopMarkTime)

                // Each map entry becomes {timing, id, stoptime}; the map is then cleared, so each
                // request carries only time not yet reported.
                val playerList = JSONArray()
                readMap.iterator().forEach {
                    val json = JSONObject()
                    json.put("timing", it.value.timing)
                    json.put("id", it.key)
                    json.put("stoptime", it.value.stoptime)
                    playerList.put(json)
                }
                readMap.clear()
                // Counting stops until the next start() opens an interval, and the stoptime
                // interval restarts now.
                onceStartTime = -1L
                stopMarkTime = System.currentTimeMillis() / 1000
                item.read_list = playerList.toString()
                // Touch points are sent as arrays of {x, y} and cleared afterwards.
                val eventDownList = JSONArray()
                eventDown.iterator().forEach {
                    val json = JSONObject()
                    json.put("x", it.x)
                    json.put("y", it.y)
                    eventDownList.put(json)
                }
                eventDown.clear()
                item.downs = eventDownList.toString()
                val eventUpList = JSONArray()
                eventUp.iterator().forEach {
                    val json = JSONObject()
                    json.put("x", it.x)
                    json.put("y", it.y)
                    eventUpList.put(json)
                }
                eventUp.clear()
                item.ups = eventUpList.toString()
                //200 阅读完成
                //201 开宝箱
                ArticleList.getVideoMoney(item, MoneyArticleEntity::class.java, object : InterativeCallBack<MoneyArticleEntity> {
                    override fun onCompelete(tClass: MoneyArticleEntity?) {
                        Logg.e("TAG_VIDEO", tClass.toString())
                        if (tClass != null) {
                            findViewById<TextView>(R.id.tvReadMoney).text = tClass.data?.gold_str
                            findViewById<ViewFlipper>(R.id.readFlipper).showNext()
                            // Code 201 shows either the double dialog (is_video_award 2) or the
                            // read dialog, then after one second starts a new lap from zero and
                            // flips the label back.
                            if (tClass.code == 201) {
                                if (tClass.data != null&&tClass.data!!.is_video_award==2) {
                                    mOnRead!!.onShowDouble(tClass.data?.is_double!!, tClass.data?.title_arr!!)
                                } else {
                                    mOnRead!!.onShowRead()
                                }

                                postDelayed({
                                    currentValue = 0f
                                    start()
                                    findViewById<ViewFlipper>(R.id.readFlipper).showPrevious()
                                }, 1000)
                            }
                            // Code 200 ends the session: the countdown and its saved value go to
                            // 0, the listener is told, and progress is zeroed after one second
                            // with no restart.
                            if (tClass.code == 200) {
                                isEnd = true
                                findViewById<CusVideoDownTime>(R.id.tvDownTime).setTime(0)
                                SharedPreferencesMgr.saveLong("VideoCountDown", 0L)
                                mOnRead!!.onShowEnd(tClass.data?.read_gold_num!!, tClass.data?.egg_status!!, tClass.data?.double_status!!, tClass.data?.title_arr!!)
                                NowTime = 0
                                postDelayed({
                                    currentValue = 0f
                                    findViewById<ViewFlipper>(R.id.readFlipper).showPrevious()
                                }, 1000)
                            }
                        }
                    }

                    // On failure a new lap starts from zero, but the read and touch data already
                    // cleared are not sent again.
                    override fun onError(msg: String?) {
                        currentValue = 0f
                        start()
                    }

                    override fun onResult(msg: String?) {
                    }
                })
            }
        }
        ValueAnimatorUtil.resetDurationScale()
        anim!!.start()
    }

    /**
     * 重绘进度
     */
    fun reNew() {
        findViewById<CircleVideoProView>(R.id.readProgressView).postInvalidate()
    }

    /**
     * 退出播放视频
     */
    fun stop() {
        // Blocks start() until start(id) clears it.
        isStop = true
        findViewById<CusVideoDownTime>(R.id.tvDownTime).stop()
        if (anim != null) {
            // Cancelling leaves currentValue where it stopped, so the next start() resumes the
            // remaining arc.
            if (anim!!.isRunning) anim!!.cancel()
            anim = null
        }
        //退出播放后  销毁开始时间  但保存累计时间
        if (onceId != null) {
            // Only an open interval is folded into readMap; the totals stay there until the next
            // completed lap sends them.
            if (onceStartTime != -1L) {
                if (readMap.containsKey(onceId)) {
                    readMap[onceId]!!.timing += (System.currentTimeMillis() / 1000 - onceStartTime)
                    readMap[onceId]!!.stoptime += (System.currentTimeMillis() / 1000 - stopMarkTime)
                } else
                    readMap[onceId!!] = ReadItem(System.currentTimeMillis() / 1000 - onceStartTime,
                            System.currentTimeMillis() / 1000 - stopMarkTime)
                onceStartTime = -1L
                stopMarkTime = System.currentTimeMillis() / 1000
            }
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // stoptime is measured from when this view was attached or its time was last counted.
        showStartTime = System.currentTimeMillis() / 1000
        stopMarkTime = showStartTime
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any state but VISIBLE stops timing; becoming visible again resumes nothing until start
        // is called.
        when (visibility) {
            View.VISIBLE -> {
            }
            else -> {
                stop()
                findViewById<CusVideoDownTime>(R.id.tvDownTime).stop()
            }
        }
    }


    interface ReadListener {
        fun onReadClick()
        fun onShowDouble(isDouble: Int, arrStr: Array<String>)
        fun onShowRead()
        fun onShowEnd(coin: Int, eggStatus: Int, doubleStatus: Int, arrStr: Array<String>)
    }

    fun setReadListener(readListener: ReadListener) {
        this.mOnRead = readListener
    }


    /**
     * Coordinates are taken as the event reports them and kept until the next completed lap.
     */
    fun addUp(ev: MotionEvent) {
        val point = PointF()
        point.x = ev.x
        point.y = ev.y
        eventUp.add(point)
    }

    fun addDown(ev: MotionEvent) {
        val point = PointF()
        point.x = ev.x
        point.y = ev.y
        eventDown.add(point)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = this.measuredWidth
        mHeight = this.measuredHeight
        screenWidth = resources.displayMetrics.widthPixels
        // Usable height is the display height minus the platform status bar dimension.
        screenHeight = resources.displayMetrics.heightPixels - getStatuBarHeight()
    }

    fun getStatuBarHeight(): Int {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(identifier)
    }
}
