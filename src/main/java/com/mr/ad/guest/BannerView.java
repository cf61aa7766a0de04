/*
 * Image view for one banner ad that reports its impression when it is attached to a window. The
 * owner sets the listener, name, definition and code through the setters before attaching it,
 * because onAttachedToWindow reads all four.
 */
package com.mr.ad.guest;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mr.ad.AdListener;

public class BannerView extends AppCompatImageView {
    private AdListener mAdListener;
    private String mAdName;
    private String mAdDefinition;
    private String mAdCode;


    public void setmAdListener(AdListener mAdListener) {
        this.mAdListener = mAdListener;
    }

    public void setmAdName(String mAdName) {
        this.mAdName = mAdName;
    }

    public void setmAdDefinition(String mAdDefinition) {
        this.mAdDefinition = mAdDefinition;
    }

    public void setmAdCode(String mAdCode) {
        this.mAdCode = mAdCode;
    }

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The show id joins definition, name and code with hyphens, e.g. X, Sale and 7 give
        // X-Sale-7; it fires on every attach, so re-adding the view reports again.
        mAdListener.onADShow(mAdDefinition + "-" + mAdName + "-"+mAdCode);
    }
}
