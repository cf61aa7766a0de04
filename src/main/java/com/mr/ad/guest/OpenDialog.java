/*
 * Shows one guest ad image in a centered, non-cancelable dialog and reports show, click and
 * dismiss events to an OpenAdListener. Callers must call setGuestAdInfo and setOnOpenAdrListener
 * before show(), because onCreate runs on the first show and reads both. onCreate finds the views,
 * loads the image and reports the impression. It then wires the image to open the ad target and
 * the close button to dismiss the dialog.
 */
package com.mr.ad.guest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenrevo.packlib.ImageLoad;
import com.blankj.utilcode.util.EncodeUtils;
import com.iBookStar.views.YmConfig;
import com.mr.ad.OpenAdListener;
import com.mr.ad.R;
import com.mr.ad.WebADActivity;
import com.mr.ad.guest.util.GuestAdInfo;
import com.zenrevo.news.util.ActivityUtil;

public class OpenDialog extends Dialog {
    private Context mContext;
    private OpenAdListener mAdListener;
    private ImageView ivOpen,ivClose;
    private GuestAdInfo guestAdInfo;

    public void setOnOpenAdrListener(OpenAdListener mAdListener) {
        this.mAdListener = mAdListener;
    }

    public void setGuestAdInfo(GuestAdInfo guestAdInfo){
        this.guestAdInfo = guestAdInfo;
    }

    public OpenDialog(@NonNull Context context) {
        // The context is kept and later cast to Activity in initView, so it must be an Activity.
        super(context, R.style.CustomDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_open);
        // initView must run first because initData and initEvent use the views it finds.
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        ivOpen = (ImageView) findViewById(R.id.ivOpen);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        // With both cancel paths off, including the back key, the dialog closes only through the
        // two click handlers below.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        Window dialogWindow = this.getWindow();
        WindowManager m = ((Activity) mContext).getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        Display d = m.getDefaultDisplay();
        // Sized from the default display: a 1080 x 1920 screen gives a 756 x 1152 window (70% and
        // 60%, truncated).
        p.width = (int) (d.getWidth() * 0.7d);
        p.height = (int) (d.getHeight() * 0.6d);
        dialogWindow.setAttributes(p);
    }

    public void initData(){
        // If the activity is finishing, neither the image load nor the impression report happens.
        if (ActivityUtil.getActivity(mContext).isFinishing()) {
            return;
        }
        // img_data must hold at least one entry; GuestOpen builds the dialog only in that case.
        ImageLoad.loadWithNormal(ivOpen.getContext(), ivOpen, guestAdInfo.img_data[0]);
        // The impression is reported when the dialog is created, not when the image finishes
        // loading, as definition-title-code.
        mAdListener.onADShow(guestAdInfo.adv_definition+"-"+guestAdInfo.title+"-"+guestAdInfo.adv_code);

    }

    private void initEvent(){

        ivOpen.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (guestAdInfo.adv_definition.equals("Ym")) {
                    YmConfig.openReader("com.zenrevo.news.novel://www.yuemeng.com?url=" + EncodeUtils.urlEncode(guestAdInfo.url));
                }else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebADActivity.class);
                    intent.putExtra("url",guestAdInfo.url);
                    intent.putExtra("type", guestAdInfo.handle_type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                // After a click the listener gets onADClick and then onADDismissed, so the click
                // path also counts as a dismissal.
                mAdListener.onADClick(guestAdInfo.adv_definition + "-" + guestAdInfo.title + "-" + guestAdInfo.adv_code);
                mAdListener.onADDismissed();
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mAdListener.onADDismissed();
                dismiss();
            }
        });
    }
}
