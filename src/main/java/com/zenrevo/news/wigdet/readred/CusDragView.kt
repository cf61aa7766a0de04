/*
 * Shows a circular reading-progress ring that fills over 30 seconds and, each time it completes,
 * sends a request carrying accumulated reading times and recorded touch points. The ring's angle
 * lives in CircleProView's shared currentValue, which a ValueAnimator drives from its current
 * value to 360 and which stop() leaves in place, so a later start() resumes. Each start() call
 * re-arms a 5-second idle timeout that stops the ring, so the host must keep calling start() while
 * reading continues. The server's reply code picks the next step: 201 restarts the cycle, 200 ends
 * it, and an error retries. The companion state is shared by every instance.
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.zenrevo.interaction.InterativeCallBack
import com.zenrevo.interaction.api.util.SendMoneyArticle
import com.zenrevo.interaction.interative.BaseInfo.entity.MoneyArticleEntity
import com.zenrevo.interaction.interative.MoneyList.ArticleList
import com.zenrevo.news.R
import com.zenrevo.news.manager.AppManager
import com.zenrevo.news.wigdet.readred.CircleProView.Companion.currentValue
import com.zenrevo.packlib.Logg
import com.zenrevo.packlib.SharedPreferencesMgr

import java.util.LinkedList

import org.json.JSONArray
import org.json.JSONObject

class CusDragView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    companion object {
        /**
         * Per-article totals in seconds, keyed by onceId; filled by stop() and the completion
         * handler, and cleared after every completed cycle.
         */
        val readMap = mutableMapOf<String, ReadItem>()
        /**
         * Milliseconds for a full 0-to-360 sweep.
         */
        val TIME  = 30000
        var NowTime = 0
        /**
         * Epoch seconds of the first start(id); it is set only while it is -1, and nothing in this
         * class sets it back.
         */
        var startTime:Long = -1
        /**
         * Set when the server answers 200; the next setInfo() or start() then zeroes the ring
         * instead of animating it.
         */
        var isEnd:Boolean = false
    }

    /**
     * Epoch seconds when the current timed stretch began, or -1 when none is open; stop() and
     * completion close the stretch and reset it.
     */
    private var onceStartTime:Long = -1
    private var showStartTime:Long = -1
    private var stopMarkTime:Long = -1
    private var anim: ValueAnimator? = null
    /**
     * Article id that stop() and the completion handler use as the readMap key.
     */
    private var onceId:String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_read_pro, this, true)
        findViewById<LinearLayout>(R.id.llRead).setOnClickListener {
            mOnRead?.onReadClick()
        }
    }

    fun setReadListener(readListener: ReadListener) {
        mOnRead = readListener
    }

    fun setInfo(isDouble:Boolean,times:Int){
        // A finished round starts the next one from an empty ring.
        if(isEnd){
            currentValue = 0f
        }
        Logg.e("TAG_DOWN","isEnd: ${isEnd}")
        isEnd = false
        // The countdown is reset only when no sweep is part-way through; for example, times = 30
        // gives 30000 ms.
        if(currentValue == 0f || currentValue >= 360){
            findViewById<CusDownTime>(R.id.tvDownTime).setTime((times * 1000).toLong())
        }
        if(isDouble){
            findViewById<TextView>(R.id.tvIsDouble).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvIsDouble).visibility = View.GONE
        }
    }

    private var mOnRead: ReadListener? = null

    fun start() {
        // Every call pushes the idle timeout back by another 5 seconds, so the ring stops only
        // after 5 seconds without a call.
        handle.removeCallbacks(runnable)
        handle.postDelayed(runnable, 5000)
        if (anim != null && anim!!.isRunning) {
            return
        }
        if(isEnd) {
            currentValue = 0f
            return
        }
        // For a full ring that no longer animates, zero it and recurse once; the recursion ends
        // because 0 is below 360.
        if(currentValue >= 360){
            findViewById<CusDownTime>(R.id.tvDownTime).stop()
            if (anim==null){
                currentValue = 0f
                start()
                return
            }else{
                if(!anim!!.isRunning){
                    currentValue = 0f
                    start()
                    return
                }
            }
            return
        }
        findViewById<CusDownTime>(R.id.tvDownTime).visibility = View.VISIBLE
        findViewById<CusDownTime>(R.id.tvDownTime).start()
        // Kept across repeated start() calls, so a stretch is measured from its first call until
        // stop() or completion.
        if (onceStartTime == -1L) {
            onceStartTime = System.currentTimeMillis() / 1000
        }
        anim = ValueAnimator.ofFloat(currentValue, 360f)
        anim!!.interpolator = LinearInterpolator()
        // Only the remaining arc is timed: at currentValue 90 this is 30000 * 270 / 360 = 22500
        // ms.
        anim!!.duration = (TIME * (360f - currentValue) / 360f).toLong()
        anim!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                currentValue = animator.animatedValue as Float
                findViewById<CircleProView>(R.id.readProgressView).postInvalidate()
                // The final frame carries the end value, so this branch runs once per completed
                // sweep.
                if (currentValue == 360f) {
                    findViewById<CusDownTime>(R.id.tvDownTime).stop()
                    if (AppManager.mUserInfo == null) {
                        return
                    }
                    val sendMoneyArticle = SendMoneyArticle()
                    sendMoneyArticle.invitation_uid = AppManager.mUserInfo.invitation_uid
                    sendMoneyArticle.start_time = startTime
                    sendMoneyArticle.end_time = System.currentTimeMillis() / 1000
                    sendMoneyArticle.id = onceId
                    sendMoneyArticle.stoptime = showStartTime.toInt()
                    sendMoneyArticle.timing = onceStartTime.toInt()
                    if(readMap.containsKey(onceId)){
                        if(onceStartTime != -1L){
                            // Adds the seconds since the stretch began; for example, onceStartTime
                            // 100 and now 130 add 30 to timing.
                            readMap.get(onceId)!!.timing = readMap.get(onceId)!!.timing + (System.currentTimeMillis() / 1000 - onceStartTime)
                        }
                        readMap.get(onceId)!!.stoptime = readMap.get(onceId)!!.stoptime +(System .currentTimeMillis() / 1000 - stopMarkTime)
                    }else{
                        readMap[onceId!!] = ReadItem(System.currentTimeMillis() / 1000 - onceStartTime,System .currentTimeMillis() / 1000 - stopMarkTime)
                    }
                    var jsonArray = JSONArray()
                    for (item in readMap.entries) {
                        val jsonObject = JSONObject()
                        jsonObject.put("timing",item.value.timing)
                        jsonObject.put("id",item.key)
                        jsonObject.put("stoptime",item.value.stoptime)
                        jsonArray.put(jsonObject)
                    }
                    // Clearing the map and moving both marks means the next request carries only
                    // time gathered after this one.
                    readMap.clear()
                    onceStartTime = -1
                    stopMarkTime = System.currentTimeMillis() / 1000
                    sendMoneyArticle.read_list = jsonArray.toString()

                    jsonArray = JSONArray()
                    for (item in eventDown) {
                        val jsonObject = JSONObject()
                        jsonObject.put("x",item.x)
                        jsonObject.put("y",item.y)
                        jsonArray.put(jsonObject)
                    }
                    // Touch points are also sent only once, then emptied.
                    eventDown.clear()
                    sendMoneyArticle.downs = jsonArray.toString()

                    jsonArray = JSONArray()
                    for (item in eventUp) {
                        val jsonObject = JSONObject()
                        jsonObject.put("x",item.x)
                        jsonObject.put("y",item.y)
                        jsonArray.put(jsonObject)
                    }
                    eventUp.clear()
                    sendMoneyArticle.ups = jsonArray.toString()
                    ArticleList.getReadMoney(sendMoneyArticle,MoneyArticleEntity::class.java,object :InterativeCallBack<MoneyArticleEntity>{
                        override fun onResult(msg: String?) {

                        }

                        override fun onCompelete(tClass: MoneyArticleEntity?) {
                            if(tClass != null){
                                findViewById<TextView>(R.id.tvReadMoney).setText(tClass.data?.gold_str)
                                findViewById<ViewFlipper>(R.id.readFlipper).showNext()
                                // 201 means more rounds follow: the listener is told, and after 1
                                // s the ring empties, animates again and the flipper returns to
                                // its previous view.
                                if(tClass.code == 201){
                                    // mOnRead is dereferenced with !!, so setReadListener must be
                                    // called before any sweep completes.
                                    mOnRead!!.onShowRead()
                                    postDelayed(Runnable {
                                        currentValue = 0f
                                        start()
                                        findViewById<ViewFlipper>(R.id.readFlipper).showPrevious()
                                    },1000)

                                }
                                // 200 ends the round: isEnd is set, the countdown and its stored
                                // "CountDown" value are zeroed, and after 1 s the ring is emptied
                                // without restarting.
                                if(tClass.code == 200){
                                    isEnd = true
                                    findViewById<CusDownTime>(R.id.tvDownTime).setTime(0)
                                    SharedPreferencesMgr.saveLong("CountDown",0)
                                    mOnRead!!.onShowEnd(tClass.data!!.read_gold_num!!,tClass.data!!.egg_status!!,tClass.data!!.double_status!!,tClass.data!!.title_arr!!)
                                    NowTime = 0
                                    postDelayed(Runnable {
                                        currentValue = 0f
                                        findViewById<ViewFlipper>(R.id.readFlipper).showPrevious()
                                    },1000)
                                }
                            }
                        }

                        // On failure a whole new 30-second sweep starts from zero.
                        override fun onError(msg: String?) {
                            currentValue = 0f
                            start()
                        }
                    })
                }
            }
        })
        ValueAnimatorUtil.resetDurationScale();
        anim!!.start()
    }

    fun reNew(){
        findViewById<CircleProView>(R.id.readProgressView).postInvalidate()
    }

    /**
     * Cancelling does not reset currentValue, so the next start() resumes from the same angle with
     * a proportionally shorter duration.
     */
    fun stop() {
        if (anim != null) {
            if (anim!!.isRunning)
                anim!!.cancel()
            anim = null
        }

        // Time is recorded only while a stretch is open, so calling stop twice does not count the
        // same seconds twice.
        if (onceId != null && onceStartTime != -1L) {
            if(readMap.containsKey(onceId)){
                readMap.get(onceId)!!.timing = readMap.get(onceId)!!.timing +(System.currentTimeMillis() / 1000 - onceStartTime)
                // stoptime is measured from attach time or its last addition, not from the session start.
                readMap.get(onceId)!!.stoptime = readMap.get(onceId)!!.stoptime +(System.currentTimeMillis() / 1000 - stopMarkTime)
            }else{
                readMap[onceId!!] = ReadItem(System.currentTimeMillis() / 1000 - onceStartTime,System .currentTimeMillis() / 1000 - stopMarkTime)
            }

            onceStartTime = -1
            stopMarkTime = System.currentTimeMillis() / 1000
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both marks start at attach time, so the first stoptime entry counts from here.
        showStartTime = System.currentTimeMillis() / 1000
        stopMarkTime = showStartTime
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Hiding the window ends the current stretch and pauses the countdown.
        if (visibility != VISIBLE) {
            stop()
            findViewById<CusDownTime>(R.id.tvDownTime).stop()
        }
    }

    interface ReadListener {
        fun onShowRead()
        fun onReadClick()
        fun onShowEnd(coin:Int,eggStatus:Int,doubleStatus:Int,arrStr: Array<String>)
    }

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var mWidth: Int = 0//布局宽度
    private var mHeight: Int = 0//布局高度
    @Volatile
    private var handle:Handler = Handler()
    /**
     * Idle timeout posted by start(); it runs only if start() is not called again within 5
     * seconds.
     */
    private val runnable = Runnable {
        findViewById<CusDownTime>(R.id.tvDownTime).stop()
        stop()
    }

    /**
     * Records the article id and then starts the ring if user info exists or NowTime is non-zero.
     * When both hold, the second start() returns early because the animation is already running,
     * and it only re-arms the timeout.
     */
    fun start(id: String) {
        onceId = id
        if(startTime == -1L){
            startTime = System.currentTimeMillis() / 1000
        }
        if (AppManager.mUserInfo != null) {
            start()
        }
        if(NowTime != 0){
            start()
        }
    }


    /**
     * Seconds of active reading (timing) and of time since the last mark (stoptime) for one
     * article.
     */
    data class ReadItem(var timing: Long,var stoptime:Long)

    /**
     * Filled only by addDown and addUp, which the host must call with its own touch events;
     * onTouchEvent here records nothing.
     */
    val eventDown = LinkedList<PointF>()
    val eventUp = LinkedList<PointF>()
    fun addUp(ev: MotionEvent) {
        val point_F = PointF()
        point_F.x = ev.x
        point_F.y = ev.y
        eventUp.add(point_F)
    }

    fun addDown(ev: MotionEvent) {
        val point_F = PointF()
        point_F.x = ev.x
        point_F.y = ev.y
        eventDown.add(point_F)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth
        mHeight = measuredHeight
        screenWidth = resources.displayMetrics.widthPixels
        // Usable height leaves out the system status bar.
        screenHeight = resources.displayMetrics.heightPixels - getStatuBarHeight()
    }

    fun getStatuBarHeight(): Int {
        // Reads the platform's own status-bar dimension by name from the "android" package.
        val resId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resId)
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }
}
