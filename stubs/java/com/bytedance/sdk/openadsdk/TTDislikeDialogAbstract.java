/*
 * Stand-in for the TT (Pangle) ad SDK: the base of an app-made dislike dialog (a plain Dialog) that
 * the app hands to TTNativeExpressAd.setDislikeDialog and TTFeedAd.getDislikeDialog.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public TTDislikeDialogAbstract(Context context, int themeResId) {
        super(context, themeResId);
    }
}
