/*
 * Builds a full-size image view for the push slot from one cached guest ad and hands it to the
 * AdListener, or reports that no ad is available. The constructor uses the JSON list stored under
 * AD_PUSH_ADLIST, or first asks LoadGuestAd to fill the AD_PUSH slot and retries when loading
 * finishes. cheShow picks one entry and configures the ShowImageView built in the constructor,
 * including its click handling. It then stores the remaining entries and starts a reload when one
 * or none remain.
 */
package com.mr.ad.guest;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrevo.packlib.ImageLoad;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.Gson;
import com.iBookStar.views.YmConfig;
import com.mr.ad.AdListener;
import com.mr.ad.WebADActivity;
import com.mr.ad.guest.util.GuestAdInfo;
import com.mr.ad.guest.util.GuestCallBack;
import com.mr.ad.guest.util.GuestCallImpl;
import com.mr.ad.guest.util.LoadGuestAd;
import com.zenrevo.news.util.ActivityUtil;
import com.zenrevo.news.util.Probability;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GuestPush {
    private Context mContext;
    private ShowImageView mIvShow;
    private AdListener mAdListener;

    /***
     * 构造方法
     * @param context       上下文参数
     * @param adName        广告名称
     * @param adPos         广告位置
     * @param listener      广告回调
     */
    public GuestPush(Context context, String adName, String adPos, AdListener listener) {
        this.mContext = context;
        this.mAdListener = listener;
        this.mIvShow = new ShowImageView(context);
        // -1 is MATCH_PARENT for both width and height, and FIT_XY stretches the image to fill
        // that area without keeping its aspect ratio.
        this.mIvShow.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.mIvShow.setScaleType(ImageView.ScaleType.FIT_XY);
        String data = SharedPreferencesMgr.getString("AD_PUSH_ADLIST", "");
        if (TextUtils.isEmpty(data) || data.equals("[]")) {
            LoadGuestAd.getGuestAd("AD_PUSH", new GuestCallBack() {
                @Override
                public void onFinish() {
                    // onFinish carries no data, so the stored list is read again instead of
                    // reusing the empty outer value.
                    String data = SharedPreferencesMgr.getString("AD_PUSH_ADLIST", "");
                    cheShow(data);
                }

                @Override
                public void onError() {
                    mAdListener.onNoAD("当前未加载到广告信息");
                }
            });
        } else {
            cheShow(data);
        }
    }

    /***
     * 广告展示方法
     * @param data          广告数据
     */

    private void cheShow(String data) {
        // Only emptiness is checked here; a stored "[]" is rejected by the next check.
        if (TextUtils.isEmpty(data)) {
            mAdListener.onNoAD("当前未加载到广告信息");
            return;
        }

        Gson gson = new Gson();
        List<GuestAdInfo> list = new ArrayList();
        JSONArray jsonArray;

        if(TextUtils.isEmpty(data) || data.equals("[]")){

            mAdListener.onNoAD("当前未加载到广告信息");
            return;

        }else {
            try {
                jsonArray = new JSONArray(data);
                if(jsonArray.length()>0){
                    for (int k = 0; k < jsonArray.length(); k++) {
                        GuestAdInfo guestAdInfo = gson.fromJson(jsonArray.optJSONObject(k).toString(), GuestAdInfo.class);
                        list.add(guestAdInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Malformed JSON leaves the list empty, so the cached value is cleared and the
            // listener is told there is no ad.
            if(list.size()<=0){
                SharedPreferencesMgr.saveString("AD_PUSH_ADLIST", "");
                mAdListener.onNoAD("当前未加载到广告信息");
                return;
            }

            int[] ratios = new int[list.size()];
            for (int l = 0; l < ratios.length; l++) {
                ratios[l] = Integer.parseInt(list.get(l).display_ratio);
            }

            // The parsed display_ratio values go to Probability.checkPro, whose returned index
            // selects the ad; a non-integer ratio makes parseInt throw NumberFormatException
            // before this point.
            int index = Probability.checkPro(ratios);
            final GuestAdInfo showInfo = list.get(index);

            // Returning here, after selection but before the list is rewritten, leaves the cached
            // ads untouched and gives the listener no callback.
            if (ActivityUtil.getActivity(mContext).isFinishing()) {
                return;
            }

            boolean hasImage = showInfo.img_data != null && showInfo.img_data.length > 0;
            if (hasImage) {
                ImageLoad.loadWithNormal(mIvShow.getContext(), this.mIvShow, showInfo.img_data[0]);
            }
            // Metadata is set whether or not there is an image, because ShowImageView builds its
            // impression report from these values when it is attached.
            this.mIvShow.setmAdName(showInfo.title);
            this.mIvShow.setmAdDefinition(showInfo.adv_definition);
            this.mIvShow.setmAdCode(showInfo.adv_code);
            this.mIvShow.setmAdListener(this.mAdListener);
            this.mIvShow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // "Ym" ads open through the reader with the URL-encoded target appended as a
                    // url parameter; all others open in WebADActivity.
                    if (showInfo.adv_definition.equals("Ym")) {
                        YmConfig.openReader("com.zenrevo.news.novel://www.yuemeng.com?url=" + EncodeUtils.urlEncode(showInfo.url));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebADActivity.class);
                        intent.putExtra("url", showInfo.url);
                        intent.putExtra("type", showInfo.handle_type);
                        // NEW_TASK lets startActivity work when mContext is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    mAdListener.onADClick(showInfo.adv_definition + "-" + showInfo.title + "-" + showInfo.adv_code);
                }
            });
            // The view reaches the listener only when an image was loaded into it; otherwise the
            // caller gets onNoAD, but the entry is still consumed below.
            if (hasImage) {
                mAdListener.onADLoad(this.mIvShow);
            } else {
                mAdListener.onNoAD("当前未加载到广告信息");
            }

            // Refill rule: 2 cached ads leave 1 stored and start a load, 3 leave 2 stored with no
            // load, and 1 leaves nothing stored and starts a load.
            list.remove(index);
            SharedPreferencesMgr.saveString("AD_PUSH_ADLIST", "");
            if (list.size() == 0) {
                loadData();
            } else {
                SharedPreferencesMgr.saveString("AD_PUSH_ADLIST", gson.toJson(list));
                if (list.size() == 1) {
                    loadData();
                }
            }
        }
    }

    /***
     * 加载方法
     */

    private void loadData() {
        LoadGuestAd.getGuestAd("AD_PUSH", new GuestCallImpl());
    }
}
