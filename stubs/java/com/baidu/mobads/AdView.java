/*
 * Stand-in for the Baidu ad SDK: a banner view. After it is made it fills itself with the placeholder
 * creative and reports onAdReady; onAdShow once it is in a window, onAdClick on a tap (with an empty
 * info object).
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {

    private AdViewListener listener;

    public AdView(Context context, String placeId) {
        super(context);
        Placeholder.main().post(() -> {
            Placeholder.fill(this, 0xFF1E88E5);
            if (listener != null) {
                listener.onAdReady(this);
            }
        });
        Placeholder.onceShown(this, () -> {
            if (listener != null) {
                listener.onAdShow(new JSONObject());
            }
        });
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(new JSONObject());
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
