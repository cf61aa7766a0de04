/*
 * Draws a circular progress indicator made of a white filled disc, a pale full-circle track, and a
 * rounded foreground arc whose sweep comes from the shared currentValue. onMeasure computes the
 * size and builds rectF, the oval that both arcs use, so onDraw relies on a measure pass having
 * run first.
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

class CircleProView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val paint = Paint()
    private val paintBg = Paint()
    private val arc = Paint()

    private lateinit var rectF: RectF

    companion object {
        /**
         * Sweep in degrees for the foreground arc; it lives in the companion object, so one value
         * drives every instance, and a new value appears only on the next draw.
         */
        var currentValue: Float = 0F
    }

    init {
        paint.color = -0x10000
        // 3 dp; at density 2.0 dip2px gives 6.5, which truncates to 6 px.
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

        canvas.drawCircle(
            width / 2f,
            height / 2f,
            width / 2f,
            paintBg
        )

        canvas.drawArc(rectF, 0f, 360f, false, arc)
        // Starts at -90 degrees, the top, and sweeps clockwise by currentValue; a value of 360
        // covers the whole track.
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
        // An inset of 4.5 dp per side (9 px at density 2.0) is more than half the stroke width, so
        // the strokes stay inside the view bounds.
        val space = dip2px(4.50f).toFloat()
        rectF = RectF(space, space, widthSize - space, heightSize - space)
    }

    private fun measureWidth(defaultWidth: Int, measureSpec: Int): Int {
        var result = defaultWidth

        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.EXACTLY -> // 我们将大小设置为确切的大小
                result = specSize
            MeasureSpec.UNSPECIFIED ->  // 如果为UNSPECIFIED，大小为MeasureSpecs提供的最大值
                result = defaultWidth.coerceAtLeast(specSize)
            MeasureSpec.AT_MOST ->
                result = paint.measureText("啊").toInt() + paddingLeft + paddingRight
        }

        return result

    }

    private fun measureHeight(defaultHeight: Int, measureSpec: Int): Int {
        var result = defaultHeight

        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.EXACTLY -> // 我们将大小设置为确切的大小
                result = specSize
            MeasureSpec.UNSPECIFIED ->  // 如果为UNSPECIFIED，大小为MeasureSpecs提供的最大值
                result = defaultHeight.coerceAtLeast(specSize)
            MeasureSpec.AT_MOST ->
                result = (-paint.ascent() + paint.descent()).toInt() + paddingTop + paddingBottom
        }

        return result

    }

    fun dip2px(dipValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }


}
