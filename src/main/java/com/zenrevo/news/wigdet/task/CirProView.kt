/*
 * Draws a circular progress ring in three layers: a white filled disc, a full pale ring as the
 * track, and a red arc starting at the top whose sweep in degrees comes from currentValue. Because
 * currentValue lives in the companion object, every instance draws the same sweep, and other code
 * writes it and then invalidates the view. onMeasure must run before onDraw, since it creates
 * rectF, which both arcs are drawn into.
 */
package com.zenrevo.news.wigdet.task

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CirProView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val progressPaint = Paint()
    private val paintBg = Paint()
    private val arc = Paint()

    companion object {
        // Sweep angle in degrees shared by all instances; 0 draws no progress and 360 draws a full
        // circle, and nothing here clamps it.
        var currentValue = 0f

    }

    /**
     * Assigned only in onMeasure, so onDraw depends on a measure pass having happened first.
     */
    private lateinit var rectF: RectF

    init {
        progressPaint.color = Color.RED
        progressPaint.strokeWidth = dip2px(3f).toFloat()
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND
        //绘制进度的背景色
        paintBg.style = Paint.Style.FILL
        paintBg.color = Color.WHITE
        paintBg.isAntiAlias = true

        arc.color = Color.parseColor("#FEEAEA")
        arc.strokeWidth = dip2px(3f).toFloat()
        arc.isAntiAlias = true
        arc.style = Paint.Style.STROKE
        arc.strokeCap = Paint.Cap.ROUND
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width.toFloat() / 2, height / 2.toFloat(), width / 2.toFloat(), paintBg)
        // The full 360-degree track is drawn first so the progress arc paints over it.
        canvas.drawArc(rectF, 0f, 360F, false, arc)
        // Starts at -90 degrees, the top of the circle, and sweeps clockwise by currentValue.
        canvas.drawArc(rectF, -90F, currentValue, false, progressPaint)

    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(measureSpecWidth: Int, measureSpecHeight: Int) {
        super.onMeasure(measureSpecWidth, measureSpecHeight)
        val width = suggestedMinimumWidth
        val height = suggestedMinimumHeight
        val measuredWidth = measureWidth(width, measureSpecWidth)
        val measureHeight = measureHeight(height, measureSpecHeight)
        setMeasuredDimension(measuredWidth, measureHeight)
        // Inset by 4.5dp so the 3dp stroke, which is centred on the rect edge, stays inside the
        // view.
        val padding = dip2px(4.5f).toFloat()
        rectF = RectF(padding, padding, measuredWidth - padding, measureHeight - padding)
    }

    private fun measureWidth(defaultWidth: Int, measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        var result = defaultWidth
        when (specMode) {
            // Under AT_MOST the width is the horizontal padding plus the width of one character in
            // progressPaint, regardless of the spec size.
            MeasureSpec.AT_MOST -> result =
                getPaddingLeft() + getPaddingRight() + progressPaint.measureText("啊").toInt()

            MeasureSpec.EXACTLY -> result = specSize
            // UNSPECIFIED takes the larger of suggestedMinimumWidth and the spec size.
            MeasureSpec.UNSPECIFIED -> result = Math.max(defaultWidth, specSize)
        }
        return result
    }


    private fun measureHeight(defaultHeight: Int, measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        var result = defaultHeight
        when (specMode) {
            // Under AT_MOST the height is the vertical padding plus one text-line height, taken
            // from the paint's ascent and descent.
            MeasureSpec.AT_MOST -> result =
                getPaddingTop() + getPaddingBottom() + (-progressPaint.ascent() + progressPaint.descent()).toInt()

            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.UNSPECIFIED -> result = Math.max(defaultHeight, specSize)
        }
        return result

    }


    /**
     * Converts dp to pixels with rounding: at density 3, 3dp gives (9 + 0.5).toInt() = 9 and 4.5dp
     * gives 14.
     */
    fun dip2px(dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }


}
