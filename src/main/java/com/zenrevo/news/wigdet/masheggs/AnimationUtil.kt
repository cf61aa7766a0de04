/*
 * Animates two views trading places. Each view is moved onto the other's top-left corner while
 * being scaled to the other's width and height, and both animations use the same duration. These
 * are view animations, so they change how the views are drawn but not their layout positions. The
 * callback runs once the second view's animation ends.
 */
package com.zenrevo.news.wigdet.masheggs

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

class AnimationUtil {

    /**
     * 交换两个view的位置与大小
     * @param v1 移向v2的view
     * @param v2 移向v1的view
     * @param duration   动画播放的时间
     * @param callBack 动画结束的回调
     */
    fun swapView(v1: View, v2: View, duration: Long, callBack: () -> Unit) {
        val xDiff = v2.left - v1.left
        val yDiff = v2.top - v1.top
        val w1 = v1.width
        val w2 = v2.width
        val h1 = v1.height
        val h2 = v2.height

        // Each scale is the target size divided by the source size. For example, if v1 is 100 px
        // wide and v2 is 50 px wide, xScale is 0.5 here and xScale2 below is 2.0.
        val xScale = w2.toFloat() / w1.toFloat()
        val yScale = h2.toFloat() / h1.toFloat()

        // The start offset is 0 relative to the view itself, and the end offset is an absolute
        // pixel distance. If v1 is at left 0 and v2 is at left 200, xDiff is 200 and v1 slides 200
        // px to the right.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, xDiff.toFloat(),
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, yDiff.toFloat()
        )
        // The pivot at absolute (0,0) scales the view about its own top-left corner, which matches
        // the translation that lines up the two top-left corners.
        val scaleAnimation = ScaleAnimation(
            1f, xScale, 1f, yScale,
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f
        )
        // Passing false lets each child keep its own interpolator. The duration set on the set
        // applies to both children.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(translateAnimation)
        animationSet.duration = duration

        /**
         * 由v2 -> v1
         */
        val xDiff2 = v1.left - v2.left
        val yDiff2 = v1.top - v2.top
        val xScale2 = w1.toFloat() / w2.toFloat()
        val yScale2 = h1.toFloat() / h2.toFloat()
        val translateAnimation2 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, xDiff2.toFloat(),
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, yDiff2.toFloat()
        )
        val scaleAnimation2 = ScaleAnimation(
            1f, xScale2, 1f, yScale2,
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f
        )
        val animationSet2 = AnimationSet(false)
        animationSet2.addAnimation(scaleAnimation2)
        animationSet2.addAnimation(translateAnimation2)
        animationSet2.duration = duration

        v1.startAnimation(animationSet)
        v2.startAnimation(animationSet2)
        // The listener is attached only to v2's set, so callBack runs when that one ends. Both
        // sets share one duration, so v1's animation finishes at about the same time.
        animationSet2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                callBack.invoke()
            }

            override fun onAnimationStart(p0: Animation?) {
            }

        })
    }


}
