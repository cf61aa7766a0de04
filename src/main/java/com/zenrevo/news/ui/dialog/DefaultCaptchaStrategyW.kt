package com.zenrevo.news.ui.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF

import com.luozm.captcha.CaptchaStrategy

import java.util.Random

/**
 * @Desc:滑块验证策略：拼图块为带上、右两个凸起的方块，缺口随机放在图片右侧区域
 */
class DefaultCaptchaStrategyW(context: Context) : CaptchaStrategy(context) {
    private val random = Random()
    private val density = context.resources.displayMetrics.density

    override fun getBlockShape(blockSize: Int): Path {
        val s = blockSize.toFloat()
        val r = s / 6
        val cx = (s - r) / 2
        val cy = (s + r) / 2
        return Path().apply {
            moveTo(0f, r)
            lineTo(cx - r, r)
            arcTo(RectF(cx - r, 0f, cx + r, 2 * r), 180f, 180f)
            lineTo(s - r, r)
            lineTo(s - r, cy - r)
            arcTo(RectF(s - 2 * r, cy - r, s, cy + r), 270f, 180f)
            lineTo(s - r, s)
            lineTo(0f, s)
            close()
        }
    }

    // 缺口横向放在图片后三分之二内，留出滑动距离
    override fun getBlockPosition(width: Int, height: Int, blockSize: Int): Point {
        val minX = width / 3
        val x = minX + random.nextInt(Math.max(1, width - blockSize - minX))
        val y = random.nextInt(Math.max(1, height - blockSize))
        return Point(x, y)
    }

    // 拖动模式下拼图块从图片左侧四分之一内出发
    override fun getSwipeBlockStartPosition(width: Int, height: Int, blockSize: Int): Point {
        val x = random.nextInt(Math.max(1, Math.min(width / 4, width - blockSize)))
        val y = random.nextInt(Math.max(1, height - blockSize))
        return Point(x, y)
    }

    override fun getBlockShadowPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(160, 0, 0, 0) }
    }

    override fun getBlockBitmapPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }

    // 拼图块描一圈白边，便于在图上分辨
    override fun decorateSwipeBlockBitmap(canvas: Canvas, shape: Path) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(200, 255, 255, 255)
            style = Paint.Style.STROKE
            strokeWidth = 2 * density
        }
        canvas.drawPath(shape, paint)
    }
}
