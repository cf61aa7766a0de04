/*
 * Callbacks for a batch of feed ads: loaded views as a list, or views each mapped to a button and
 * image, plus click, show, an onAdLess count and failure.
 */
package com.mr.ad;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

public interface FlowAdListener {
    public void onADLoad(List<View> lists);

    public void onTTAdLoad(Map<View, Map<Button, ImageView>> lists);

    public void onADClick(String url);

    public void onADShow(String url);

    public void onAdLess(int iCount);

    public void onNoAD(String errMsg);
}
