/*
 * Stand-in for the "51WY" rewarded-video service behind the ad module's WyReward (its SDK can't be had):
 * shows a full-screen placeholder (a solid view with the word "AD"), reports the show, and when shown the
 * "video" completes, verifies the reward and closes; a tap on it reports a click.
 */
package com.mr.ad.wy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mr.ad.RewardAdListener;
import com.zenrevo.news.util.ActivityUtil;

public class WyReward {

    public WyReward(Context context, final String placeCode, final RewardAdListener listener) {
        Activity activity = ActivityUtil.getActivity(context);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView creative = new TextView(activity);
        creative.setText("AD");
        creative.setTextSize(24);
        creative.setTextColor(Color.WHITE);
        creative.setGravity(Gravity.CENTER);
        creative.setBackgroundColor(0xFF3F51B5);
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick("51WY-未知-" + placeCode);
            }
        });
        dialog.setContentView(creative);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onADShow("51WY-未知-" + placeCode);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADVerify(true, 0, "");
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClose();
            }
        });
        dialog.show();
    }
}
