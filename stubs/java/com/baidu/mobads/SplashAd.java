/*
 * Stand-in for the Baidu ad SDK: a splash ad. It puts the placeholder creative with a "跳过" (skip)
 * control into the container, reports onAdPresent and runs for SHOW_MILLIS, then onAdDismissed; the
 * skip control ends it at once with onAdDismissed. A tap (when clicks are allowed) reports onAdClick
 * and, as no landing page opens, onLpClosed.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {

    static final long SHOW_MILLIS = 3000;

    private boolean ended;

    public SplashAd(Context context, final ViewGroup container, final SplashLpCloseListener listener, String placeId, boolean canClick) {
        TextView creative = new TextView(context);
        Placeholder.fill(creative, 0xFF3949AB);
        if (canClick) {
            creative.setOnClickListener(v -> {
                if (end()) {
                    listener.onAdClick();
                    listener.onLpClosed();
                }
            });
        }
        final View view = Placeholder.withCorner(creative, "跳过", v -> {
            if (end()) {
                listener.onAdDismissed();
            }
        });
        Placeholder.main().post(() -> {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
            Placeholder.main().postDelayed(() -> {
                if (end()) {
                    listener.onAdDismissed();
                }
            }, SHOW_MILLIS);
        });
    }

    /** True the first time only: a splash ends once. */
    private boolean end() {
        if (ended) {
            return false;
        }
        ended = true;
        return true;
    }
}
