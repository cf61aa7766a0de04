package com.zenrevo.news.util;

import android.view.View;

public class _View {
    /**
     * 未布局的 View 先按内容测量，之后 getMeasuredWidth/Height 可用
     */
    public static void measureView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
