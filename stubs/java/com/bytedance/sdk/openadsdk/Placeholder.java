/*
 * Stand-in for the TT (Pangle) ad SDK: the plain placeholder creative every stand-in ad shows (a solid
 * view with the word "AD"), its corner control, the dialog for full-screen ads, and the main-thread
 * handler the stand-in answers on.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

final class Placeholder {

    /** Every placeholder opens a landing page when tapped; none is a download ad. */
    static final int INTERACTION_TYPE = TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    static final FilterWord FILTER_WORD = new FilterWord("1", "不感兴趣");

    private Placeholder() {
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    static List<FilterWord> filterWords() {
        return Collections.singletonList(FILTER_WORD);
    }

    static TextView creative(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinHeight((int) (80 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /** The creative with a small control in its top right corner ("跳过" to skip, "×" to close). */
    static FrameLayout withCorner(View creative, String corner, View.OnClickListener onCorner) {
        FrameLayout frame = new FrameLayout(creative.getContext());
        frame.addView(creative, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView control = new TextView(creative.getContext());
        control.setText(corner);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x99000000);
        control.setPadding(24, 8, 24, 8);
        control.setOnClickListener(onCorner);
        frame.addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /** Posts action once, when view is (or first comes) in a window. */
    static void onceShown(View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            main().post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                main().post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static Dialog dialog(Activity activity, boolean fullScreen) {
        Dialog dialog = fullScreen ? new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) : new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
