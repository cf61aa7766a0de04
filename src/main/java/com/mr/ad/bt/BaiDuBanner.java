/*
 * Builds a banner AdView for a place code inside a new RelativeLayout and hands that container to
 * the caller at once through onADLoad. This happens before any SDK callback, so the caller
 * receives a view whose ad may still be loading. Show and click events carry a tag made of BT-,
 * the SDK's info JSON and the place code, and failures arrive as onNoAD.
 */
package com.mr.ad.bt;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.mr.ad.AdListener;
import com.zenrevo.news.util.ActivityUtil;

import org.json.JSONObject;

/**
 * 横幅
 */
public class BaiDuBanner {

    public BaiDuBanner(Context mContext, final String placeCode, final AdListener adListener) {
        final RelativeLayout listBottomLayout = new RelativeLayout(mContext);
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME); //可选

        //创建广告view
        final AdView adView = new AdView(ActivityUtil.getActivity(mContext), placeCode);

        //(可选)绑定监听广播
        adView.setListener(new AdViewListener() {
            public void onAdSwitch() {
            }

            public void onAdShow(JSONObject info) {
                adListener.onADShow("BT-" + info.toString() + "-" + placeCode);
            }

            public void onAdReady(AdView adView) {
            }

            public void onAdFailed(String reason) {
                adListener.onNoAD(reason);
            }

            public void onAdClose(JSONObject info) {
            }

            public void onAdClick(JSONObject info) {
                adListener.onADClick("BT-" + info.toString() + "-" + placeCode);
            }
        });

        // 横幅宽为屏幕短边，高为宽的 3/20
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Using the shorter side gives the same width in portrait and landscape. For a 1080 x 2340
        // px screen the width is 1080 and the height is 1080 * 3 / 20 = 162, and integer division
        // drops any remainder.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int height = width * 3 / 20;
        listBottomLayout.addView(adView, new RelativeLayout.LayoutParams(width,
                height));
        adListener.onADLoad(listBottomLayout);
    }
}
