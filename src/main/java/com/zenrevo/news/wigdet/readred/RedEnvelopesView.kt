/*
 * Drives a circular reading-reward progress that fills over 35 seconds while start keeps being
 * called, and on each full circle hands the collected reading time and touch points to
 * ArticleList.getReadMoney. start(id) opens a timing session. start renews a 5-second watchdog and
 * runs a ValueAnimator from the shared CircleProView.currentValue up to 360. stop, the watchdog
 * and a hidden window fold the open session's elapsed seconds into readMap. On completion readMap
 * and both point lists are serialized into a SendMoneyArticle and cleared; the response drives the
 * listener, count label and flipper, and the circle restarts one second later. The progress value,
 * readMap, NUM and startTime are statics, so every instance shares them.
 */
package com.zenrevo.news.wigdet.readred

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.api.util.SendMoneyArticle
import com.zenrevo.interaction.interative.BaseInfo.entity.MoneyArticleEntity
import com.zenrevo.interaction.interative.MoneyList.ArticleList
import com.zenrevo.news.R
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.dialog.NewUserDialog
import com.zenrevo.news.wigdet.CustomDoubToast
import com.zenrevo.news.wigdet.CustomToast

import org.json.JSONArray
import org.json.JSONObject

import java.util.LinkedList

class RedEnvelopesView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Null whenever no animation is active; stop sets it back to null after cancelling, so a
     * non-null but finished animator only appears after a full circle.
     */
    private var anim: ValueAnimator? = null
    /**
     * Optional receiver for reward outcomes; every call is null-checked, so nothing is shown when
     * it is unset.
     */
    internal var mOnRead: ReadListener? = null

    /**
     * Key under which session seconds are booked in readMap; it must be non-null once the circle
     * completes, because that path dereferences it with !!.
     */
    internal var onceId: String? = null

    /**
     * Runs the watchdog runnable on the looper of the thread that built the view.
     */
    @Volatile
    private var handle = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            stop()
        }
    }

    /**
     * Accumulated seconds for one id: timing counts from each session start, stoptime counts from
     * the attach time or from the last time stoptime was added.
     */
    data class ReadItem(var timing: kotlin.Long, var stoptime: kotlin.Long)

    /**
     * Epoch seconds when the current session opened, or -1 while no session is open; stop and a
     * completed circle reset it.
     */
    internal var onceStartTime = -1L
    /**
     * Epoch seconds of the last attach, sent as stoptime in the request.
     */
    internal var showStartTime = -1L
    /**
     * Epoch seconds from which the next stoptime increment is measured; each fold into readMap
     * moves it forward to now.
     */
    private var stopMarkTime = -1L

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_red_envelopes, this, true)
    }

    fun setReadListener(readListener: ReadListener) {
        this.mOnRead = readListener
    }

    internal fun start() {
        // Pauses the progress if start() is not called again within 5 seconds
        handle.removeCallbacks(runnable)
        // Each call pushes the stop back, so progress only continues while callers keep calling
        // start at intervals under 5 seconds.
        handle.postDelayed(runnable, 5000)

        // Only the watchdog is renewed while an animation runs, so repeated calls never stack
        // animators.
        if (anim != null && anim!!.isRunning) {
            return
        }

        // A completed circle, for example after the new-user dialog, is reset to 0 and start runs
        // again, animating a full circle from zero.
        if (CircleProView.currentValue >= 360.0f) {
            if (anim == null || !anim!!.isRunning) {
                CircleProView.currentValue = 0.0f
                start()
            }
            return
        }

        if (onceStartTime == -1L) {
            onceStartTime = System.currentTimeMillis() / 1000
        }

        anim = ValueAnimator.ofFloat(CircleProView.currentValue, 360f)
        anim!!.interpolator = LinearInterpolator()
        // The remaining fraction of TIME: from 90 degrees, 35000 * 270 / 360 gives 26250 ms.
        anim!!.duration = (TIME.toFloat() * (360 - CircleProView.currentValue) / 360).toLong()
        anim!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(p0: ValueAnimator) {
                CircleProView.currentValue = (p0.animatedValue as Float)
                findViewById<CircleProView>(R.id.readProgressView).postInvalidate()

                // A linear ValueAnimator ends exactly on its end value, so this block runs once
                // per completed circle.
                if (CircleProView.currentValue == 360.0f) {
                    // Without user info no request is sent; the progress stays at 360 until the
                    // dialog is dismissed.
                    if (AppManager.mUserInfo == null) {
                        val dialog = NewUserDialog(context)
                        dialog.setOnDismissListener { CircleProView.currentValue = 0.0f }
                        dialog.show()
                        return
                    }
                    // start_time is the first start(id) time since the class loaded, and stoptime
                    // and timing carry epoch seconds narrowed to Int.
                    val article = SendMoneyArticle().apply {
                        invitation_uid = AppManager.mUserInfo!!.invitation_uid
                        start_time = startTime
                        end_time = System.currentTimeMillis() / 1000
                        id = onceId
                        stoptime = showStartTime.toInt()
                        timing = onceStartTime.toInt()
                    }
                    // The open session is folded in before serializing. With onceStartTime 100,
                    // stopMarkTime 90 and now 130, timing grows by 30 and stoptime by 40.
                    if (readMap.containsKey(onceId)) {
                        if (onceStartTime != -1L) {
                            readMap[onceId!!]!!.timing =
                                readMap[onceId!!]!!.timing + (System.currentTimeMillis() / 1000 - onceStartTime)
                        }
                        readMap[onceId!!]!!.stoptime =
                            readMap[onceId!!]!!.stoptime + (System.currentTimeMillis() / 1000 - stopMarkTime)
                    } else {
                        readMap[onceId!!] =
                            ReadItem((System.currentTimeMillis() / 1000 - onceStartTime), (System.currentTimeMillis() / 1000 - stopMarkTime))
                    }
                    stopMarkTime = System.currentTimeMillis() / 1000


                    // Every id in readMap, including those booked by earlier stops, becomes one
                    // {timing, id, stoptime} entry; the map is then cleared so the next request
                    // counts from zero.
                    var jArray = JSONArray()
                    for (item in readMap) {
                        val json = JSONObject()
                        json.put("timing", item.value.timing)
                        json.put("id", item.key)
                        json.put("stoptime", item.value.stoptime)
                        jArray.put(json)
                    }
                    readMap.clear()
                    onceStartTime = -1
                    article.read_list = jArray.toString()
                    jArray = JSONArray()
                    // Touch-down points gathered since the last request, in view coordinates, sent
                    // as a JSON array of x and y.
                    for (item in eventDown) {
                        val json = JSONObject()
                        json.put("x", item.x)
                        json.put("y", item.y)
                        jArray.put(json)
                    }
                    this@RedEnvelopesView.eventDown.clear()
                    article.downs = jArray.toString()
                    jArray = JSONArray()
                    for (item in eventUp) {
                        val json = JSONObject()
                        json.put("x", item.x)
                        json.put("y", item.y)
                        jArray.put(json)
                    }
                    this@RedEnvelopesView.eventUp.clear()
                    article.ups = jArray.toString()
                    // A non-zero AppManager.mDoubleId is attached once and then always cleared, so
                    // it goes out with at most one request.
                    if (AppManager.mDoubleId != 0) {
                        article.double_id = AppManager.mDoubleId
                    }
                    AppManager.mDoubleId = 0
                    ArticleList.getReadMoney(article, MoneyArticleEntity::class.java, object : InterativeCallBack<MoneyArticleEntity> {
                        override fun onCompelete(tClass: MoneyArticleEntity?) {
                            if (tClass != null) {
                                // read_extra_status picks the outcome: 0 with positive coins shows
                                // a coin toast, 1 passes read_extra_num to showOther, 2 passes
                                // double_id and read_msg to showDouble, and 3 shows the double
                                // toast and calls showDoubleRead. 0, 1 and 2 also call
                                // showNorRead.
                                if (tClass.data.read_extra_status == 0 && tClass.data.read_gold_num > 0) {
                                    CustomToast(context, "+" + tClass.data.read_gold_num + "金币").show()
                                    if (mOnRead != null) {
                                        mOnRead!!.showNorRead()
                                    }
                                }

                                if (tClass.data.read_extra_status == 1) {
                                    if (mOnRead != null) {
                                        mOnRead!!.showOther(tClass.data.read_extra_num)
                                    }
                                    if (mOnRead != null) {
                                        mOnRead!!.showNorRead()
                                    }
                                }
                                if (tClass.data.read_extra_status == 2) {
                                    if (mOnRead != null) {
                                        mOnRead!!.showDouble(tClass.data.double_id, tClass.data.read_msg)
                                    }
                                    if (mOnRead != null) {
                                        mOnRead!!.showNorRead()
                                    }
                                }
                                if (tClass.data.read_extra_status == 3) {
                                    CustomDoubToast(context, tClass.data.read_gold_num, tClass.data.read_msg).show()
                                    if (mOnRead != null) {
                                        mOnRead!!.showDoubleRead()
                                    }
                                }
                                this@RedEnvelopesView.findViewById<TextView>(R.id.tv_count).visibility = View.VISIBLE
                                this@RedEnvelopesView.findViewById<TextView>(R.id.tv_count).text = tClass.data.num.toString()
                                // NUM keeps the count so onWindowVisibilityChanged can restore the
                                // label.
                                NUM = tClass.data.num
                                this@RedEnvelopesView.findViewById<TextView>(R.id.tv_redMoney).text = tClass.data.read_gold_num.toString()
                                this@RedEnvelopesView.findViewById<ViewFlipper>(R.id.redFlipper).showNext()
                            }
                            // Runs even for a null result: after one second the circle restarts
                            // from zero and the flipper steps back.
                            this@RedEnvelopesView.postDelayed(object : Runnable {
                                override fun run() {
                                    CircleProView.currentValue = 0.0f
                                    this@RedEnvelopesView.start()
                                    this@RedEnvelopesView.findViewById<ViewFlipper>(R.id.redFlipper).showPrevious()
                                }
                            }, 1000)

                        }

                        override fun onError(msg: String?) {
                            // Restarts at once without touching the flipper; readMap and both
                            // point lists were already cleared before the request.
                            CircleProView.currentValue = 0.0f
                            this@RedEnvelopesView.start()
                        }

                        override fun onResult(msg: String?) {
                        }
                    })
                }
            }
        })
        ValueAnimatorUtil.resetDurationScale()
        anim!!.start()
    }

    fun reNew() {
        // Redraws only; the view reads the shared currentValue.
        this@RedEnvelopesView.findViewById<CircleProView>(R.id.readProgressView).postInvalidate()

    }

    /**
     * Also run by the watchdog. Cancelling fires no update at 360, so no request goes out.
     */
    fun stop() {
        if (anim != null) {
            if (anim!!.isRunning) {
                anim!!.cancel()
            }
            anim = null
        }
        // Books the open session with the same arithmetic as a completed circle, then closes it so
        // a second stop adds nothing.
        if (onceId != null && onceStartTime != -1L) {
            if (readMap.containsKey(onceId!!)) {
                readMap[onceId!!]!!.timing =
                    readMap[onceId!!]!!.timing + (System.currentTimeMillis() / 1000 - onceStartTime)
                readMap[onceId!!]!!.stoptime =
                    readMap[onceId!!]!!.stoptime + (System.currentTimeMillis() / 1000 - stopMarkTime)
            } else {
                readMap[onceId!!] =
                    ReadItem((System.currentTimeMillis() / 1000 - onceStartTime), (System.currentTimeMillis() / 1000 - stopMarkTime))
            }
            stopMarkTime = System.currentTimeMillis() / 1000
            onceStartTime = -1L
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both marks start at attach, so the first stoptime increment counts from the moment the
        // view was shown.
        showStartTime = System.currentTimeMillis() / 1000
        stopMarkTime = showStartTime
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Hiding the window ends the session; becoming visible does not resume it, a later start
        // call does.
        if (visibility != View.VISIBLE) {
            stop()
        } else {
            // NUM is 0 until a response arrives, so the label stays as inflated before the first
            // reward.
            if (NUM != 0) {
                this@RedEnvelopesView.findViewById<TextView>(R.id.tv_count).visibility = View.VISIBLE
                this@RedEnvelopesView.findViewById<TextView>(R.id.tv_count).text = NUM.toString()
            }
        }
    }


    fun start(id: String) {
        onceId = id
        // Set once for the class, not per instance, and never reset here.
        if (startTime == -1L) {
            startTime = System.currentTimeMillis() / 1000
        }
        start()
    }

    /**
     * Lists grow without bound until the next completed circle clears them.
     */
    fun addUp(ev: MotionEvent) {
        PointF().apply {
            x = ev.x
            y = ev.y
            eventUp.add(this)
        }
    }

    fun addDown(ev: MotionEvent) {
        PointF().apply {
            x = ev.x
            y = ev.y
            eventDown.add(this)
        }
    }


    companion object {
        /**
         * Milliseconds for a full 360-degree circle.
         */
        val TIME = 35000
        /**
         * Seconds per id, shared by all instances until the next completed circle.
         */
        val readMap = mutableMapOf<String, ReadItem>()
        var NUM = 0
        var startTime = -1L
    }

    /**
     * Outcome callbacks chosen by read_extra_status in the reward response.
     */
    interface ReadListener {
        fun showNorRead()
        fun showOther(coins: Int)
        fun showDouble(doubleId: Int, readMsg: String)
        fun showDoubleRead()
    }

    /**
     * Filled by addDown and addUp, drained into the downs and ups fields of each request.
     */
    val eventDown = LinkedList<PointF>()
    val eventUp = LinkedList<PointF>()

}
