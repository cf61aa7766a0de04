/*
 * Installs a LayoutTransition on a view's parent so the view slides in from, and out toward, the
 * edge named by a Gravity constant, or fades for CENTER. The slide distance is the view's own
 * measured size, so the view is measured first. The parent then plays these animators whenever the
 * view appears in it or disappears from it.
 */
package com.zenrevo.news.util;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class AnimTop {
    public static void initVisibilityAnim(int from, View container) {
        // LayoutTransition and property animators need API 11, so older devices get no animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return; // 3.0以上才有的动画
        }
        // The transition lives on the parent, so without a ViewGroup parent there is nothing to
        // attach it to.
        if (container.getParent() == null
                || !(container.getParent() instanceof ViewGroup)) {
            return;
        }

        LayoutTransition transition = new LayoutTransition();

        ObjectAnimator appearing = null;
        ObjectAnimator disappearing = null;
        // Cases match exact values only, so a combined gravity such as TOP|LEFT falls to default
        // and leaves the parent unchanged.
        switch (from) {
            case Gravity.LEFT: // 从左面推入
                _View.measureView(container);
                // For a measured width of 300, appearing runs translationX from -300 to 0 and
                // disappearing from 0 to -300, fully past the left edge.
                appearing = ObjectAnimator.ofFloat(container, "translationX", -container.getMeasuredWidth(), 0);
                disappearing = ObjectAnimator.ofFloat(container, "translationX", 0, -container.getMeasuredWidth());
                break;

            case Gravity.TOP: // 从上面推入
                _View.measureView(container);
                appearing = ObjectAnimator.ofFloat(container, "translationY", -container.getMeasuredHeight(), 0);
                disappearing = ObjectAnimator.ofFloat(container, "translationY", 0, -container.getMeasuredHeight());
                break;

            case Gravity.RIGHT: // 从右边推入
                _View.measureView(container);
                appearing = ObjectAnimator.ofFloat(container, "translationX", container.getMeasuredWidth(), 0);
                disappearing = ObjectAnimator.ofFloat(container, "translationX", 0, container.getMeasuredWidth());
                break;

            case Gravity.BOTTOM: // 从下面推入
                _View.measureView(container);
                appearing = ObjectAnimator.ofFloat(container, "translationY", container.getMeasuredHeight(), 0);
                disappearing = ObjectAnimator.ofFloat(container, "translationY", 0, container.getMeasuredHeight());
                break;

            case Gravity.CENTER: // 渐显、渐隐
                appearing = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
                disappearing = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
                break;

            default: // 不启用动画
                return;
        }

        transition.setAnimator(LayoutTransition.APPEARING, appearing);
        transition.setStagger(LayoutTransition.APPEARING, 30);
        // Sets every transition type to the current appearing duration; the later call with the
        // disappearing duration replaces it.
        transition.setDuration(transition.getDuration(LayoutTransition.APPEARING));

        transition.setAnimator(LayoutTransition.DISAPPEARING, disappearing);
        transition.setStagger(LayoutTransition.DISAPPEARING, 30);
        transition.setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));

        ((ViewGroup)container.getParent()).setLayoutTransition(transition);
    }
}
