/*
 * Counts down on a TextView once per second and tells a listener when time runs out, with no
 * clickable or color handling. Ticks are messages on a Handler bound to the thread that builds the
 * view. Each tick subtracts one interval from mLastMillis, shows the whole seconds left and
 * reposts itself until the remainder is no longer positive. stop and detaching cancel the pending
 * tick, reStart resumes from the remainder, and reset zeroes it so the next tick fires the
 * listener.
 */
package com.zenrevo.news.wigdet

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.widget.TextView

class TaskDownView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    var mLastMillis: Long = 0 //记录剩余毫秒数
    var mCountDownMillis: Long = 60000 //默认倒计时60s
    val mIntervalMillis: Long = 1000
    val MSG_WHAT_START = 10010
    /**
     * Set to true only by start and reStart.
     */
    var isStart:Boolean = false
    private val mHandler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                MSG_WHAT_START -> {
                    if (mLastMillis > 0){
                        mLastMillis -= mIntervalMillis
                        text = "${mLastMillis/1000}S"
                        sendEmptyMessageDelayed(MSG_WHAT_START, mIntervalMillis)
                    } else{
                        // Example: with 3000 ms the text goes 2S, 1S, 0S and the fourth tick calls
                        // the listener; with no listener set, nothing happens.
                        mCountDownListener?.onCountFinish()
                    }
                }
            }
        }
    }

    /**
     * 设置倒计时大小
     */
    fun setCountDownMillis(millis: Long){
        mCountDownMillis = millis
    }

    /**
     * 开始倒计时
     */
    fun start(){

        mLastMillis = mCountDownMillis
        mHandler.sendEmptyMessage(MSG_WHAT_START)
        isStart = true
    }

    /**
     * 重新开始倒计时
     */
    fun reStart(){
        mHandler.sendEmptyMessage(MSG_WHAT_START)
        isStart = true
    }

    /**
     * 停止倒计时
     */
    fun stop(){
        mHandler.removeMessages(MSG_WHAT_START)
    }

    /**
     * 倒计时复原
     */
    fun reset(){
        mLastMillis = 0
        mHandler.sendEmptyMessage(MSG_WHAT_START)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler.removeMessages(MSG_WHAT_START)
    }

    private var mCountDownListener: CountDownListener?=null

    fun setCountDownListener(countDownListener: CountDownListener){
        mCountDownListener = countDownListener
    }

    interface CountDownListener {
        fun onCountFinish()
    }
}
