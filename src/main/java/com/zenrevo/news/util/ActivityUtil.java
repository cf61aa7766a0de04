/*
 * Resolves the Activity behind a Context, looking through at most one ContextWrapper layer; a
 * context wrapped twice, or one not tied to an activity, yields null.
 */
package com.zenrevo.news.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtil {
    /**
     * 通过上下文，得到上下文所在的activity
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity)
            return (Activity)context;
        if (context instanceof ContextWrapper
                && ((ContextWrapper)context).getBaseContext() instanceof Activity)
            return (Activity)((ContextWrapper)context).getBaseContext();
        return null;
    }
}
