/*
 * Turns a TextView into a resend button that counts down once per second through a Handler bound
 * to the looper of the thread that builds the view. start copies mCountDownMillis into mLastMillis
 * and posts the first tick. Each tick disables the view, subtracts one interval, shows the whole
 * seconds left and posts the next tick. Once the remainder is no longer positive, the view is
 * re-enabled with mHintText. stop, a click and detaching all drop the pending tick; reStart
 * resumes from whatever remains.
 */
package com.zenrevo.news.wigdet

import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.annotation.ColorRes
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.zenrevo.news.R

/**
 * 带倒计时重发按钮
 */
class CountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr){

    /**
     * Changed only by start, reset and each tick; stop and detaching leave it as is, so reStart
     * continues from here.
     */
    var mLastMillis: Long = 0 //记录剩余毫秒数
    val mHintText = "重新发送" //可用时文字
    var mCountDownMillis: Long = 60000 //默认倒计时60s
    val mIntervalMillis: Long = 1000
    val MSG_WHAT_START = 10010
    var usableColorId = R.color.font_black //可用状态下的字体色值保存
    var unUsableColorId = R.color.font_deep_gray//不可用状态下的字体色值保存

    private val mHandler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                MSG_WHAT_START -> {
                    // Example: with 2500 ms the ticks show 1S, then 0S, then the remainder is -500
                    // and the next tick re-enables the view; the 60000 default shows 59S down to
                    // 0S.
                    if (mLastMillis > 0){
                        setUsable(false)
                        mLastMillis -= mIntervalMillis
                        text = "${mLastMillis/1000}S"
                        sendEmptyMessageDelayed(MSG_WHAT_START, mIntervalMillis)
                    } else{
                        setUsable(true)
                    }
                }
            }
        }
    }

    /**
     * 设置是否可用
     */
    fun setUsable(isUsable: Boolean){
        // Acts only when clickability actually changes, so colors and hint text are applied once
        // per transition and repeated ticks do nothing here.
        if (isUsable){
            if (!isClickable){
                isClickable = isUsable
                setTextColor(resources.getColor(usableColorId))
                text = mHintText
            }
        } else {
            if (isClickable){
                isClickable = isUsable
                setTextColor(resources.getColor(unUsableColorId))
            }
        }
    }

    /**
     * 设置可用和不可用条件下的字体色值
     */
    fun setCountDownColor(@ColorRes usableColorId: Int, @ColorRes unUsableColorId: Int){
        this.usableColorId = usableColorId
        this.unUsableColorId = unUsableColorId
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
    }

    /**
     * 停止倒计时
     */
    fun stop(){
        mHandler.removeMessages(MSG_WHAT_START)
    }

    /**
     * 重新开始倒计时
     */
    fun reStart(){
        mHandler.sendEmptyMessage(MSG_WHAT_START)
    }

    /**
     * 倒计时复原
     */
    fun reset(){
        mLastMillis = 0
        mHandler.sendEmptyMessage(MSG_WHAT_START)
    }

    public override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        super.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Any click cancels the pending tick before the caller's listener runs; that
                // listener is dereferenced with !! on each click, so it must be non-null.
                mHandler.removeMessages(MSG_WHAT_START)
                onClickListener!!.onClick(v)
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler.removeMessages(MSG_WHAT_START)
    }

}
