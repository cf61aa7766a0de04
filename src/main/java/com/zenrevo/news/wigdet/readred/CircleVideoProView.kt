/*
 * Renders a ring-shaped progress view: over a white disc it strokes a pale full track, then a
 * rounded arc whose length follows the companion currentValue. Measurement sets the view size from
 * the MeasureSpecs and rebuilds rectF, the inset oval shared by both arcs; onDraw reads rectF, so
 * it depends on onMeasure having run.
 */
package com.zenrevo.news.wigdet.readred

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleVideoProView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val paint = Paint()
    private val paintBg = Paint()
    private val arc = Paint()

    private lateinit var rectF: RectF

    companion object {
        /**
         * Degrees of sweep for the progress arc, stored statically, so all instances read the same
         * value; setting it does not trigger a redraw by itself.
         */
        var currentValue: Float = 0F
    }

    init {
        paint.color = -0x10000
        paint.strokeWidth = dip2px(3f).toFloat()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND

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

        // The disc is centred with a radius of half the width, so it fills a square view exactly.
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            width / 2f,
            paintBg
        )

        canvas.drawArc(rectF, 0f, 360f, false, arc)
        // -90 places the arc's start at twelve o'clock, and positive values grow clockwise.
        canvas.drawArc(rectF, -90f, currentValue, false, paint)
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val defaultWidth = suggestedMinimumWidth
        val defaultHeight = suggestedMinimumHeight

        val widthSize = measureWidth(defaultWidth, widthMeasureSpec)
        val heightSize = measureHeight(defaultHeight, heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
        val space = dip2px(4.50f).toFloat()
        // Rebuilt on every measure pass; with the 4.5 dp inset, a 100 px square at density 2.0
        // yields an oval from 9 to 91.
        rectF = RectF(space, space, widthSize - space, heightSize - space)
    }

    private fun measureWidth(defaultWidth: Int, measureSpec: Int): Int {
        var result = defaultWidth

        when (val specMode = MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.EXACTLY -> // 我们将大小设置为确切的大小
                result = MeasureSpec.getSize(measureSpec)
            MeasureSpec.UNSPECIFIED ->  // 如果为UNSPECIFIED，大小为MeasureSpecs提供的最大值
                result = defaultWidth.coerceAtLeast(MeasureSpec.getSize(measureSpec))
            MeasureSpec.AT_MOST ->
                result = paint.measureText("啊").toInt() + paddingLeft + paddingRight
        }

        return result

    }

    private fun measureHeight(defaultHeight: Int, measureSpec: Int): Int {
        var result = defaultHeight

        when (val specMode = MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.EXACTLY -> // 我们将大小设置为确切的大小
                result = MeasureSpec.getSize(measureSpec)
            MeasureSpec.UNSPECIFIED ->  // 如果为UNSPECIFIED，大小为MeasureSpecs提供的最大值
                result = defaultHeight.coerceAtLeast(MeasureSpec.getSize(measureSpec))
            MeasureSpec.AT_MOST ->
                result = (-paint.ascent() + paint.descent()).toInt() + paddingTop + paddingBottom
        }

        return result

    }

    fun dip2px(dipValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Scales by screen density and adds 0.5 so truncation rounds to the nearest pixel: 4.5 dp
        // at density 3.0 gives 14.0, so 14 px.
        return (dipValue * scale + 0.5f).toInt()
    }


}
