package com.zenrevo.news.wigdet.readred

import android.animation.ValueAnimator

/**
 * 系统关闭动画（动画时长缩放为 0）时，恢复 ValueAnimator 的时长缩放，进度动画照常计时
 */
object ValueAnimatorUtil {
    @JvmStatic
    fun resetDurationScale() {
        try {
            val field = ValueAnimator::class.java.getDeclaredField("sDurationScale")
            field.isAccessible = true
            field.setFloat(null, 1f)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
