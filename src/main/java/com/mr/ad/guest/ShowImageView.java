/*
 * An image view that reports an ad impression to its AdListener each time it is attached to a
 * window, labelled with the definition, name and code set on it.
 */
package com.mr.ad.guest;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mr.ad.AdListener;

public class ShowImageView extends AppCompatImageView {
    private String mAdCode;
    private String mAdDefinition;
    private AdListener mAdListener;
    private String mAdName;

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

    public ShowImageView(Context context) {
        super(context);
    }

    public ShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener must be set before the view is attached, and each re-attach reports again
        // in the form definition-name-code.
        this.mAdListener.onADShow(this.mAdDefinition + "-" + this.mAdName + "-" + this.mAdCode);
    }
}
