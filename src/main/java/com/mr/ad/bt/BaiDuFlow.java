/*
 * Creates mShowCount native H5 ad views for one place code and starts a request for each. Each
 * view is sized to the screen width minus two horizontal margins at a 3:2 ratio. The whole list is
 * returned through onADLoad synchronously, before any request has finished. A count of zero or
 * less yields an empty list, which is still delivered.
 */
package com.mr.ad.bt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.BaiduNativeAdPlacement;
import com.baidu.mobads.BaiduNativeH5AdView;
import com.baidu.mobads.BaiduNativeH5AdViewManager;
import com.mr.ad.FlowAdListener;
import com.mr.ad.R;
import com.zenrevo.news.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度信息流
 */
public class BaiDuFlow {

    public BaiDuFlow(Context mContext, final String placeCode, int mShowCount, final FlowAdListener adListener) {
        List<View> mList = new ArrayList<>();
        for (int i = 0; i < mShowCount; i++) {
            final BaiduNativeAdPlacement adPlacement = new BaiduNativeAdPlacement();
            adPlacement.setApId(placeCode);
            final BaiduNativeH5AdView newAdView = BaiduNativeH5AdViewManager.getInstance().getBaiduNativeH5AdView(ActivityUtil.getActivity(mContext),
                    adPlacement, R.drawable.recmd_blue_bidu);
            // A view that already has a parent is detached first, because Android refuses to add a
            // view that has a parent to another ViewGroup.
            if (newAdView.getParent() != null) {
                ((ViewGroup) newAdView.getParent()).removeView(newAdView);
            }
            newAdView.setEventListener(new BaiduNativeH5AdView.BaiduNativeH5EventListner() {
                public void onAdClick() {
                    adListener.onADClick("BT-" + newAdView.getAdPlacement().getApId() + "-" + placeCode);
                }

                public void onAdShow() {
                    adListener.onADShow("BT-" + newAdView.getAdPlacement().getApId() + "-" + placeCode);
                }

                public void onAdFail(String error) {
                }

                public void onAdDataLoaded() {

                }

            });


            // For a 1080 px wide screen with a 48 px margin this gives 1080 - 96 = 984 px, and
            // height 984 / 1.5 = 656 px; getDimension already returns pixels.
            int width = mContext.getResources().getDisplayMetrics().widthPixels - (int) (2 * mContext.getResources().getDimension(R.dimen.activity_horizontal_margin));
            int height = (int) (width / 1.5);
            newAdView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            RequestParameters requestParameters = new RequestParameters.Builder().setWidth(width).setHeight(height).build();
            newAdView.makeRequest(requestParameters);
            mList.add(newAdView);
        }
        adListener.onADLoad(mList);
    }
}
