/*
 * Shows the splash ad for the fixed position "AD_OPEN" inside a caller-supplied FrameLayout, with
 * a skip TextView that shows the countdown. The constructor prepares a full-size ImageView and
 * reads the cached list from "AD_OPEN_ADLIST", fetching it first when empty or "[]". cheShow then
 * picks one ad by ratio, starts the countdown, adds the image, wires both clicks and reports the
 * impression. The EnterAdListener learns the end through onADDismissed: false when the countdown
 * finishes, true on skip or ad click.
 */
package com.mr.ad.guest;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.packlib.ImageLoad;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.Gson;
import com.iBookStar.views.YmConfig;
import com.mr.ad.EnterAdListener;
import com.mr.ad.WebADActivity;
import com.mr.ad.guest.util.GuestAdInfo;
import com.mr.ad.guest.util.GuestCallBack;
import com.mr.ad.guest.util.GuestCallImpl;
import com.mr.ad.guest.util.LoadGuestAd;
import com.zenrevo.news.util.ActivityUtil;
import com.mr.ad.util.CountDownUtil;
import com.zenrevo.news.util.Probability;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GuestEnter {
    /**
     * Countdown length in seconds; it is declared above countDownUtil, so its value is already 5
     * when that field's initializer runs.
     */
    private long showtime = 5;
    private Context mContext;
    private GuestAdInfo mGuestAdInfo;//当前广告信息
    private EnterAdListener mAdListener;
    private TextView mTvSkip;
    private ImageView mIvShow;
    private FrameLayout mParentView;

    public GuestEnter(Context mContext, FrameLayout mParentView, TextView mTvSkip, EnterAdListener mAdListener) {
        this.mContext = mContext;
        this.mAdListener = mAdListener;
        this.mTvSkip = mTvSkip;
        this.mParentView = mParentView;
        // Created once here, but added to mParentView only after an ad has been chosen.
        mIvShow =new ImageView(mContext);
        mIvShow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIvShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String adListData = SharedPreferencesMgr.getString("AD_OPEN_ADLIST", "");
        if (TextUtils.isEmpty(adListData) || adListData.equals("[]")) {
            LoadGuestAd.getGuestAd("AD_OPEN", new GuestCallBack() {
                @Override
                public void onFinish() {
                    String adListData = SharedPreferencesMgr.getString("AD_OPEN_ADLIST", "");
                    cheShow(adListData);
                }

                @Override
                public void onError() {
                    mAdListener.onNoAD("当前未加载到广告信息");
                }
            });
        } else {
            cheShow(adListData);
        }

    }

    /**
     * Instance initializers run before the constructor body, so this timer already exists when the
     * constructor's cheShow call starts it. Each tick rewrites the skip text with the remaining
     * seconds; finishing dismisses with false.
     */
    private CountDownUtil countDownUtil = new CountDownUtil(showtime) {
        @Override
        public void onTick(long second) {
            mTvSkip.setText(second + "S 跳过");
        }

        @Override
        public void onFinish() {
            mAdListener.onADDismissed(false);

        }
    };


    private void cheShow(String adListData) {
        if (TextUtils.isEmpty(adListData)) {
            mAdListener.onNoAD("当前未加载到广告信息");
            return;
        }

        // Returns with no listener callback at all when the activity behind mContext is finishing,
        // so no view is added to a closing screen.
        if (ActivityUtil.getActivity(mContext).isFinishing()) {
            return;
        }
        Gson gson = new Gson();
        final List<GuestAdInfo> guestAdInfos = new ArrayList<>();

        if (TextUtils.isEmpty(adListData) || adListData.equals("[]")) {
            mAdListener.onNoAD("当前未加载到广告信息");
        } else {
            try {
                JSONArray jsonArray = new JSONArray(adListData);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GuestAdInfo guestAdInfo1 = gson.fromJson(jsonArray.optJSONObject(i).toString(), GuestAdInfo.class);
                        guestAdInfos.add(guestAdInfo1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (guestAdInfos.size() > 0) {
                int[] probability = new int[guestAdInfos.size()];
                for (int i = 0; i < probability.length; i++) {
                    probability[i] = Integer.parseInt(guestAdInfos.get(i).display_ratio);
                }
                int indexKey = Probability.checkPro(probability);
                // Kept in a field because the click listeners and checkShow read it after this
                // method returns.
                mGuestAdInfo = guestAdInfos.get(indexKey);
                ImageLoad.loadWithNormal(mIvShow.getContext(), mIvShow, mGuestAdInfo.img_data[0]);
                //开始倒计时，固定5秒
                countDownUtil.start();
                mTvSkip.setVisibility(View.VISIBLE);
                mParentView.addView(mIvShow);
                initClick();
                // Runs after addView; the impression is reported only if the image's window is
                // visible at that moment.
                checkShow();
                // Same cache rotation as the banner: the shown ad is removed, the rest is saved,
                // and a fetch starts when none or one remains.
                guestAdInfos.remove(indexKey);
                SharedPreferencesMgr.saveString("AD_OPEN_ADLIST", "");
                if (guestAdInfos.size() == 0) {
                    loadData();
                } else {
                    SharedPreferencesMgr.saveString("AD_OPEN_ADLIST", gson.toJson(guestAdInfos));
                    if (guestAdInfos.size() == 1) {
                        loadData();
                    }
                }
            } else {
                SharedPreferencesMgr.saveString("AD_OPEN_ADLIST", "");
                mAdListener.onNoAD("当前未加载到广告信息");
            }
        }


    }

    private void initClick() {
        //设置点击事件，跳过
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling and passing true marks a user skip, as opposed to the countdown's own
                // finish, which passes false.
                countDownUtil.cancel();
                mAdListener.onADDismissed(true);

            }
        });
        //设置点击事件，广告点击
        mIvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported and the splash dismissed before the target opens, so the
                // listener sees onADClick, then onADDismissed(true), then the launch.
                countDownUtil.cancel();
                mAdListener.onADClick(mGuestAdInfo.adv_definition + "-" + mGuestAdInfo.title + "-" + mGuestAdInfo.adv_code);
                mAdListener.onADDismissed(true);
                if (mGuestAdInfo.adv_definition.equals("Ym")) {
                    YmConfig.openReader("com.zenrevo.news.novel://www.yuemeng.com?url=" + EncodeUtils.urlEncode(mGuestAdInfo.url));
                } else {
                    Intent intt = new Intent();
                    intt.setClass(mContext, WebADActivity.class);
                    intt.putExtra("url", mGuestAdInfo.url);
                    intt.putExtra("type", mGuestAdInfo.handle_type);
                    intt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intt);
                }
            }
        });
    }

    private void checkShow() {
        // getWindowVisibility returns GONE while the view is not attached to a window, so if
        // mParentView is not on screen yet no show event is sent and nothing retries it.
        if (mIvShow.getWindowVisibility() == View.VISIBLE) {
            mAdListener.onADShow(mGuestAdInfo.adv_definition + "-" + mGuestAdInfo.title + "-" + mGuestAdInfo.adv_code);
        }

    }

    private void loadData() {
        LoadGuestAd.getGuestAd("AD_OPEN", new GuestCallImpl());
    }
}
