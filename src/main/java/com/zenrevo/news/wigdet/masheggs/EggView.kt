/*
 * Draws a frame-based egg animation by stretching one bitmap from the supplied list over the whole
 * view. A Handler loop started at construction ticks every 500 ms by default. On each tick it
 * moves curFrame according to curStatus (0 still, 1 looping, 2 smashing, 3 finishing) and redraws.
 * The public methods only switch the status and reset the counters. For the finishing sequence,
 * the bitmap list must hold at least seven frames, because it indexes up to 6.
 */
package com.zenrevo.news.wigdet.masheggs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View

class EggView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    private var curStatus = 0
    private var curFrame = 0
    private var smashFame = 0
    private var smashFinishFame = 0
    private var mImgs: List<Bitmap> = emptyList()
    private var mTitle = ""
    private var mSubtitle = ""
    /**
     * Flat pairs of bitmap index and delay in milliseconds, read two entries at a time by the tick
     * runnable.
     */
    private var smashFames: Array<Int>
    private var smashFinishFames: Array<Int>

    init {
        smashFames = arrayOf(1, 250, 2, 250, 3, 250)
        smashFinishFames = arrayOf(3, 250, 2, 250, 4, 250, 5, 250, 6, 250)
    }


    fun setImgs(imgs: List<Bitmap>) {
        mImgs = imgs;
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn until setImgs supplies a non-empty list.
        if (mImgs.isNullOrEmpty()) return
        if (curStatus == 0) {
            val bitmap = mImgs[curFrame]
            val paint = Paint()
            val originalRect = Rect(0, 0, bitmap.width, bitmap.height)
            val displayRect = RectF(
                0f, 0f,
                width.toFloat(), height.toFloat()
            )
            canvas?.drawBitmap(bitmap, originalRect, displayRect, paint)
        } else {
            val bitmap = mImgs[curFrame]
            val paint = Paint()
            val originalRect = Rect(0, 0, bitmap.width, bitmap.height)
            val displayRect = RectF(
                0f, 0f,
                width.toFloat(), height.toFloat()
            )
            canvas?.drawBitmap(bitmap, originalRect, displayRect, paint)
        }
    }

    fun play() {
        // Frame 1 shows immediately. The loop then alternates frames 1 and 2 every 500 ms.
        curStatus = 1
        curFrame = 1
        invalidate()
    }

    fun stop() {
        curStatus = 0
        curFrame = 0
        invalidate()
    }

    fun reset() {
        curStatus = 0
        curFrame = 0
        invalidate()
    }

    fun smash() {
        // The guard stops a repeated call from restarting the sequence. The first pair is shown on
        // the next tick, not immediately.
        if (curStatus != 2) {
            curStatus = 2
            smashFame = 0
            invalidate()
        }
    }


    /**
     * 动画结束回调
     */
    lateinit var mcall: () -> Unit

    fun smashFinish(call: () -> Unit) {
        mcall = call
        // mcall is replaced on every call, but the sequence restarts only if it is not already
        // finishing.
        if (curStatus != 3) {
            curStatus = 3
            smashFinishFame = 0
            invalidate()
        }
    }

    fun setResult(title: String, subtitle: String) {
        this.mTitle = title;
        this.mSubtitle = subtitle;
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing the runnable before posting keeps only one copy of the loop queued, so repeated
        // attaches do not make the ticks faster.
        mStartVideoHandler.removeCallbacks(mStartVideoRunnable)
        mStartVideoHandler.post(mStartVideoRunnable)
    }

    override fun onDetachedFromWindow() {
        mStartVideoHandler.removeCallbacks(mStartVideoRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * 定时切换帧的任务，通过handler.postDelayed(runnable, delay)循环执行
     */
    var mStartVideoHandler: Handler
    var mStartVideoRunnable: Runnable

    init {
        // Handler() binds to the Looper of the thread running the constructor, so the view must be
        // created on a thread that has one, such as the main thread.
        mStartVideoHandler = Handler()
        mStartVideoRunnable = object : Runnable {
            override fun run() {
                var duration = 500
                // In status 0 the loop only reschedules itself at 500 ms and does not redraw.
                if (curStatus == 0) {

                } else {
                    if (curStatus == 1) {
                        curFrame++
                        if (curFrame >= 3) {
                            curFrame = 1
                        }
                    }
                    if (curStatus == 2) {
                        curFrame = smashFames.get(smashFame)
                        duration = smashFames.get(smashFame + 1)
                        smashFame += 2
                        // Smash trace: frames 1, 2 and 3 play at 250 ms each. Then the index wraps
                        // to 2, so frames 2 and 3 repeat until another status is set.
                        if (smashFame >= smashFames.size) {
                            smashFame = 2
                        }
                    }
                    if (curStatus == 3) {
                        curFrame = smashFinishFames.get(smashFinishFame)
                        duration = smashFinishFames.get(smashFinishFame + 1)
                        smashFinishFame += 2
                        // Finish trace: frames 3, 2, 4, 5 and 6 play at 250 ms each. Then the
                        // status returns to 0 and mcall runs. curFrame stays at 6 until stop or
                        // reset is called.
                        if (smashFinishFame >= smashFinishFames.size) {
                            smashFinishFame = 0
                            curStatus = 0
                            mcall.invoke()
                        }
                    }
                    invalidate()
                }
                mStartVideoHandler.postDelayed(this, duration.toLong())
            }
        }

        // Calling run here starts the loop at construction, before the view is attached to a
        // window.
        mStartVideoRunnable.run()
    }
}
