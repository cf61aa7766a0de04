/*
 * Shows a circular progress ring that fills over one minute while a video item is watched, and
 * when it fills passes the collected watch times and touch points to ArticleList.getVideoMoney for
 * a coin reward. start() runs a ValueAnimator that writes the shared CircleProView.currentValue.
 * stop(), also called when the window is hidden, cancels it and leaves the partial value so the
 * next start resumes from there, then folds the elapsed seconds into readMap. On a full ring the
 * readMap and the down/up touch lists are turned into JSON, cleared and sent. Success shows the
 * reward and failure puts the data back; either way the ring restarts.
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

import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.api.util.SendMoneyArticle
import com.zenrevo.interaction.interative.BaseInfo.entity.MoneyArticleEntity
import com.zenrevo.interaction.interative.MoneyList.ArticleList
import com.zenrevo.news.R
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.ui.dialog.NewUserDialog
import com.zenrevo.news.wigdet.CustomToast

import kotlinx.android.synthetic.main.layout_red_envelopes.view.*

import org.json.JSONArray
import org.json.JSONObject

import java.util.LinkedList

class RedEnvelopesVideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun setReadListener(readListener: ReadVideoListener) {
        mOnRead = readListener
    }

    /**
     * Only used when a reward response arrives, for the extra-reward cases; if it was never set,
     * those cases show nothing.
     */
    private var mOnRead: ReadVideoListener? = null

    companion object {
        /**
         * Seconds per onceId, kept in the companion so every instance adds to the same map;
         * LinkedHashMap keeps first-insertion order, which is the order of the JSON sent.
         */
        val readMap: MutableMap<String, ReadItem> = LinkedHashMap()
        /**
         * One full ring in milliseconds: 6 * 10000 = 60000, so one minute.
         */
        val TIME = 6 * 10000
        /**
         * Epoch seconds of the first start(onceId) in the process; the shown code never resets it,
         * so every report sends the same start_time.
         */
        var startTime: Long = -1
        /**
         * Last count from a successful reward, shown again when the window becomes visible.
         */
        var NUM = 0
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_red_envelopes, this, true)

    }

    /**
     * 当前中的唯一ID进行赋值
     */
    private var onceId: String? = null

    /**
     * Records which item is being read before running the ring, so its seconds are stored under
     * this id.
     */
    fun start(onceId: String) {
        this.onceId = onceId
        if (startTime == -1L) {
            startTime = System.currentTimeMillis() / 1000
        }
        start()
    }

    private var anim: ValueAnimator? = null
    fun start() {

        // Keeps a second animator from driving the shared progress value at the same time.
        if (anim != null && anim!!.isRunning) {
            return
        }
        // A finished round restarts the progress from zero
        if (CircleProView.currentValue >= 360f) {
            CircleProView.currentValue = 0f
            // The recursive call sees 0f, passes this check and builds the animator normally.
            start()
            return
        }
        // Set only when no segment is open, so a ring resumed after stop() starts a fresh segment.
        if (onceStartTime == -1L) {
            onceStartTime = System.currentTimeMillis() / 1000
        }
        anim = ValueAnimator.ofFloat(CircleProView.currentValue, 360f)
        anim!!.interpolator = LinearInterpolator()
        // Only the unfilled part is timed, e.g. resuming at 90f gives 60000 * 270 / 360 = 45000
        // ms.
        anim!!.duration = (TIME * (360f - CircleProView.currentValue) / 360f).toLong()
        anim!!.addUpdateListener { animation ->
            CircleProView.currentValue = animation.animatedValue as Float
            findViewById<CircleProView>(R.id.readProgressView).postInvalidate()

            // The animator's last frame delivers exactly the end value 360f, so this branch runs
            // once per ring.
            if (CircleProView.currentValue == 360f) {
                // With no user info, nothing is sent, and the ring resets only when the dialog is
                // dismissed.
                if (AppManager.mUserInfo == null) {
                    val dialog = NewUserDialog(context)
                    dialog.setOnDismissListener {
                        CircleProView.currentValue = 0f

                    }
                    dialog.show()
                    return@addUpdateListener
                }
                val sendMoneyArticle = SendMoneyArticle()
                sendMoneyArticle.invitation_uid = AppManager.mUserInfo.invitation_uid
                sendMoneyArticle.start_time = startTime
                sendMoneyArticle.end_time = System.currentTimeMillis() / 1000
                sendMoneyArticle.id = onceId
                // These two fields carry the raw attach and segment-start timestamps; the per-item
                // durations go in read_list.
                sendMoneyArticle.stoptime = showStartTime.toInt()
                sendMoneyArticle.timing = onceStartTime.toInt()

                // Closes the current segment so its seconds are part of the report below.
                if (readMap.containsKey(onceId)) {
                    if (onceStartTime != -1L)
                        readMap[onceId]!!.timing =
                            readMap[onceId]!!.timing + (System.currentTimeMillis() / 1000 - onceStartTime)
                    readMap[onceId]!!.stoptime =
                        readMap[onceId]!!.stoptime + (System.currentTimeMillis() / 1000 - showStartTime)
                } else {
                    // e.g. onceStartTime 100, showStartTime 80, now 160 gives ReadItem(60, 80).
                    readMap[onceId!!] =
                        ReadItem(
                            System.currentTimeMillis() / 1000 - onceStartTime, System.currentTimeMillis() / 1000 - showStartTime
                        )
                }

                val jsonArray1 = JSONArray()
                readMap.forEach {
                    val jo = JSONObject()
                    jo.put("timing", it.value.timing)
                    jo.put("id", it.key)
                    jo.put("stoptime", it.value.stoptime)
                    jsonArray1.put(jo)
                }
                // Copies are kept so onError can restore what the clear below removes.
                val sentReads = LinkedHashMap(readMap)
                readMap.clear()
                // Marks the segment closed, so a later stop() does not add these seconds again.
                onceStartTime = -1

                sendMoneyArticle.read_list = jsonArray1.toString()

                val jsonArray = JSONArray()
                eventDown.forEach {
                    val jo = JSONObject()
                    jo.put("x", it.x)
                    jo.put("y", it.y)
                    jsonArray.put(jo)
                }
                // As with reads, the sent touches are copied before the list is emptied.
                val sentDowns = LinkedList(eventDown)
                eventDown.clear()
                sendMoneyArticle.downs = jsonArray.toString()

                val jsonArray3 = JSONArray()
                eventUp.forEach {
                    val jo = JSONObject()
                    jo.put("x", it.x)
                    jo.put("y", it.y)
                    jsonArray3.put(jo)
                }
                val sentUps = LinkedList(eventUp)
                eventUp.clear()
                sendMoneyArticle.ups = jsonArray3.toString()
                // The callback may fire after more reading and touches have been recorded, which
                // is why onError merges rather than replaces.
                ArticleList.getVideoMoney(
                    sendMoneyArticle,
                    MoneyArticleEntity::class.java,
                    object : InterativeCallBack<MoneyArticleEntity> {
                        override fun onResult(msg: String?) {

                        }

                        override fun onCompelete(tClass: MoneyArticleEntity?) {
                            if (tClass != null) {
                                // Toast text is "+N" followed by the coin label, only for a
                                // positive amount.
                                if (tClass.data.read_gold_num > 0)
                                    CustomToast(context, "+" + tClass.data.read_gold_num + "金币").show()
                                if (tClass.data.read_extra_status == 1) {
                                    //其他惊喜
                                    mOnRead?.showOther(tClass.data.read_extra_num)
                                }
                                if (tClass.data.read_extra_status == 2) {
                                    //翻倍
                                    mOnRead?.showDouble(tClass.data.double_id, tClass.data.read_msg)
                                }
                                tv_count.visibility = View.VISIBLE
                                tv_count.text = tClass.data.num.toString()
                                NUM = tClass.data.num
                                tv_redMoney.text = tClass.data.read_gold_num.toString()
                                // Shows the reward side of the flipper; the delayed step below
                                // flips back.
                                redFlipper.showNext()
                            }
                            // Runs even when the response is null, so the ring restarts and the
                            // flipper steps back in every case.
                            postDelayed({
                                CircleProView.currentValue = 0f
                                // While hidden, the ring stays at 0 until start() is called again.
                                if (windowVisibility == View.VISIBLE) start()
                                redFlipper.showPrevious()
                            }, 1000)

                        }

                        // On failure the progress restarts, and the read times and touches already
                        // taken from the maps are put back.
                        override fun onError(msg: String?) {
                            sentReads.forEach { (id, item) ->
                                val kept = readMap[id]
                                if (kept != null) {
                                    // Seconds recorded during the failed request are summed with
                                    // the restored ones, so no time is lost.
                                    kept.timing += item.timing
                                    kept.stoptime += item.stoptime
                                } else {
                                    readMap[id] = item
                                }
                            }
                            // Inserting at index 0 keeps the older, unsent touches ahead of any
                            // added since.
                            eventDown.addAll(0, sentDowns)
                            eventUp.addAll(0, sentUps)
                            CircleProView.currentValue = 0f
                            if (windowVisibility == View.VISIBLE) start()
                        }

                    })
            }
        }
        ValueAnimatorUtil.resetDurationScale()
        anim!!.start()
    }


    /**
     * Pauses the ring and closes the open reading segment; called whenever the window is no longer
     * visible.
     */
    fun stop() {
        if (anim != null) {
            if (anim!!.isRunning) {
                anim!!.cancel()
            }
            // Dropping the animator lets start() build a new one; the cancelled value stays in
            // CircleProView.currentValue for resuming.
            anim = null
        }
        // The -1 check skips folding when no segment is open, e.g. a second stop() in a row.
        if (onceId != null && onceStartTime != -1L) {
            if (readMap.containsKey(onceId)) {
                readMap[onceId!!]!!.timing =
                    readMap[onceId!!]!!.timing + (System.currentTimeMillis() / 1000 - onceStartTime)
                readMap[onceId!!]!!.stoptime =
                    readMap[onceId!!]!!.stoptime + (System.currentTimeMillis() / 1000 - showStartTime)
            } else {
                readMap[onceId!!] =
                    ReadItem(
                        System.currentTimeMillis() / 1000 - onceStartTime, System.currentTimeMillis() / 1000 - showStartTime
                    )
            }
            onceStartTime = -1
        }
    }

    /**
     * Both values are whole seconds; timing sums closed segments, stoptime sums the time since
     * attach at each fold.
     */
    data class ReadItem(var timing: Long, var stoptime: Long)
    @Volatile
    private var handle = Handler()
    private var runnable = Runnable {
        stop()
    }

    /**
     * 阅读时间
     */
    private var onceStartTime = -1L
    /**
     * Epoch seconds at the last attach to a window; -1 until then.
     */
    private var showStartTime: Long = -1

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showStartTime = System.currentTimeMillis() / 1000

    }

    /**
     * On becoming visible only the count is restored; the ring is not restarted here.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility != View.VISIBLE) {
            stop()
        } else {
            if (NUM != 0) {
                tv_count.visibility = View.VISIBLE
                tv_count.text = NUM.toString()
            }
        }
    }

    /**
     * showOther gets read_extra_num; showDouble gets double_id and read_msg.
     */
    interface ReadVideoListener {
        fun showOther(coins: Int)
        fun showDouble(doubleId: Int, str: String)
    }

    /**
     * Touch coordinates taken from the events handed to addDown and addUp, kept in arrival order
     * until the next report sends and clears them.
     */
    val eventDown = LinkedList<PointF>()
    val eventUp = LinkedList<PointF>()

    /**
     * Copies the coordinates, not the event, so later reuse of the MotionEvent does not change
     * what is sent.
     */
    fun addUp(ev: MotionEvent) {
        val pointF = PointF()
        pointF.x = ev.x
        pointF.y = ev.y
        eventUp.add(pointF)

    }

    fun addDown(ev: MotionEvent) {
        val pointF = PointF()
        pointF.x = ev.x
        pointF.y = ev.y
        eventDown.add(pointF)
    }
}
