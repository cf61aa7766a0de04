/*
 * Builds a banner AdView for a place code inside a new LinearLayout with default layout size. The
 * container goes to the caller through onADLoad immediately, before the ad has loaded. Show and
 * click tags are the push prefix plus the SDK's info JSON, without the place code.
 */
package com.mr.ad.bt;

import android.content.Context;
import android.widget.LinearLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.mr.ad.AdListener;
import com.zenrevo.news.util.ActivityUtil;

import org.json.JSONObject;

/**
 * 横幅
 */
public class BaiDuPush {

    public BaiDuPush(Context mContext, final String placeCode, final AdListener adListener) {
        final LinearLayout listBottomLayout = new LinearLayout(mContext);
        // AdSettings is called statically, so these keywords are set on the SDK as a whole rather
        // than on this one view.
        AdSettings.setKey(new String[]{"baidu", "中国"});
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME); //可选

        //创建广告view
        AdView adView = new AdView(ActivityUtil.getActivity(mContext), placeCode);

        //(可选)绑定监听广播
        adView.setListener(new AdViewListener() {
            public void onAdSwitch() {
            }

            public void onAdShow(JSONObject info) {
                adListener.onADShow("BT_Push广告_" + info.toString());
            }

            public void onAdReady(AdView adView) {
            }

            public void onAdFailed(String reason) {
                adListener.onNoAD(reason);
            }

            public void onAdClose(JSONObject info) {
            }

            public void onAdClick(JSONObject info) {
                adListener.onADClick("BT_Push广告_" + info.toString());
            }
        });
        listBottomLayout.addView(adView);
        adListener.onADLoad(listBottomLayout);
    }
}
