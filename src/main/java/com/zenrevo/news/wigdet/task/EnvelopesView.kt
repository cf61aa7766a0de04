/*
 * Hosts a CirProView inflated from layout_val and animates the shared CirProView.currentValue
 * linearly toward 360, with a full circle taking one minute. doStart records a seconds count and
 * starts or resumes the animation. A posted runnable stops it after that many seconds; it also
 * stops when the window is no longer visible or when stop() is called. Each fresh start adds the
 * seconds to Constant.FinishTime and sets Constant.isFinish once the total reaches 30. Progress
 * carries over between starts until release() resets it.
 */
package com.zenrevo.news.wigdet.task

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.Toast

import com.zenrevo.news.Constant
import com.zenrevo.news.R
import com.zenrevo.news.wigdet.readred.ValueAnimatorUtil

class EnvelopesView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs){
    companion object{
        val TIME=60*1000//1分钟
    }

    private var anim: ValueAnimator? = null


    private var times = 0

    private var showStartTime = -1L
    private var isGo = true
    private val handle = Handler()


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_val, this, true)

    }


    /**
     * 进度动画开始
     */
    private fun start(tis: Int) {
        // While an animation is running, only the seconds value changes; the pending stop keeps
        // its original delay.
        if (anim != null && anim!!.isRunning) {
            this.times = tis
        } else {
            // The ring is already full, so the toast is shown and nothing is started.
            if (CirProView.currentValue>=360f){
                Toast.makeText(context, "恭喜恭喜", Toast.LENGTH_SHORT).show()
                return
            }
                anim = ValueAnimator.ofFloat(CirProView.currentValue, 360f)
                anim!!.interpolator = LinearInterpolator()
                // The duration scales with the remaining degrees so the speed stays at 6 degrees
                // per second: starting from 180, it runs 60000 × 180 / 360 = 30000 ms.
                anim!!.duration = (TIME*(360f-CirProView.currentValue)/360f).toLong()

                anim!!.addUpdateListener { animation ->
                    CirProView.currentValue = animation.animatedValue as Float
                    findViewById<CirProView>(R.id.circleView).postInvalidate()

                    if (CirProView.currentValue == 360f){
                        Toast.makeText(context, "恭喜恭喜", Toast.LENGTH_SHORT).show()

                    }

                }
                ValueAnimatorUtil.resetDurationScale()
                (anim as ValueAnimator).start()


                // Removing first leaves exactly one pending stop, now delayed by the new seconds
                // value; zero seconds runs it on the next message loop.
                handle.removeCallbacks(runnable)
                handle.postDelayed(runnable, (times*1000).toLong())
                // Adds the requested seconds on each fresh start, whether or not the animation
                // actually runs that long.
                Constant.FinishTime+=times
                if (Constant.FinishTime>=30){
                    Constant.isFinish=true
                }


        }
    }

    /**
     * 进度动画结束
     */
    fun stop() {
        if (anim != null) {
            if (anim!!.isRunning) {
                anim!!.cancel()
            }
            // Clearing the reference makes the next start build a new animator from the current
            // value.
            anim = null
        }
    }

    /**
     * Resets the shared progress only; the CirProView is not redrawn here.
     */
    fun release(){
        CirProView.currentValue=0f
    }

    private val runnable = Runnable {
        // After the timed stop, isGo becomes false only when the last seconds value was 5, which
        // blocks later doStart calls with isNew false.
        isGo= times !=5
        stop()
    }


    /**
     * isNew forces a start; otherwise the animation starts only while isGo is true.
     */
    fun doStart(tims: Int, isNew: Boolean) {
        this.times = tims
        if (isNew) {
            start(times)
        } else {
            if (isGo){
                start(times)
            }

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showStartTime = System.currentTimeMillis() / 1000
    }

    override fun onDetachedFromWindow() {
        // Drops the pending stop so it cannot run after detachment; the animator itself is not
        // cancelled here.
        handle.removeCallbacks(runnable)
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any non-visible window state cancels the animation, leaving currentValue where it
        // stopped.
        if (visibility != View.VISIBLE) {
            stop()
        }
    }

}
