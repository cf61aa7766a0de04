/*
 * Builds a banner ad for one position from a JSON ad list cached in shared preferences under the
 * position plus "_ADLIST". When that cache is empty or "[]", the list is fetched through
 * LoadGuestAd first. The constructor does all the work: it calls cheShow either at once or from
 * the fetch's onFinish. cheShow picks one ad with Probability.checkPro, wraps it in a BannerView
 * with click handling, hands the view to the listener and writes the rest of the list back.
 * Results reach the AdListener as onADLoad or onNoAD.
 */
package com.mr.ad.guest;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenrevo.news.util.Probability;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GuestBanner {
    private Context mContext;
    private AdListener mAdListener;
    /**
     * Position name; it prefixes the preference key and is the target passed to LoadGuestAd.
     */
    private String mCurrentP;

    public GuestBanner(Context context, String position, String jsonStr, AdListener adListener) {
        this.mAdListener = adListener;
        this.mContext = context;
        this.mCurrentP = position;
        String adListData = SharedPreferencesMgr.getString(mCurrentP + "_ADLIST", "");
        if (TextUtils.isEmpty(adListData) || adListData.equals("[]")) {
            LoadGuestAd.getGuestAd(mCurrentP, new GuestCallBack() {
                @Override
                public void onFinish() {
                    // Reads the key again after the fetch finishes, relying on the loader to have
                    // stored the new list there.
                    String adListData = SharedPreferencesMgr.getString(mCurrentP + "_ADLIST", "");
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


    private void cheShow(String adListData) {
        if (TextUtils.isEmpty(adListData)) {
            mAdListener.onNoAD("当前未加载到广告信息");
            return;
        }
        final BannerView bannerView = new BannerView(mContext);
        // Full width at a fixed height of 280 raw pixels, with the image stretched to fill it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 280);
        bannerView.setLayoutParams(params);
        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        Gson gson = new Gson();
        final List<com.mr.ad.guest.util.GuestAdInfo> guestAdInfos = new ArrayList<>();

        if (TextUtils.isEmpty(adListData) || adListData.equals("[]")) {
            mAdListener.onNoAD("当前未加载到广告信息");
        } else {
            // Each element is parsed by Gson into a GuestAdInfo; if the string is not a JSON array
            // the exception is only printed and the list stays empty, which leads to the no-ad
            // branch below.
            try {
                JSONArray jsonArray = new JSONArray(adListData);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        com.mr.ad.guest.util.GuestAdInfo guestAdInfo1 = gson.fromJson(jsonArray.optJSONObject(i).toString(), com.mr.ad.guest.util.GuestAdInfo.class);
                        guestAdInfos.add(guestAdInfo1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (guestAdInfos.size() > 0) {
                int[] probability = new int[guestAdInfos.size()];
                for (int i = 0; i < probability.length; i++) {
                    // display_ratio must be a decimal integer string, since parseInt throws
                    // otherwise; ratios keep list order, so the index checkPro returns maps
                    // straight back to guestAdInfos.
                    probability[i] = Integer.parseInt(guestAdInfos.get(i).display_ratio);
                }
                int indexKey = Probability.checkPro(probability);
                final com.mr.ad.guest.util.GuestAdInfo guestAdInfo = guestAdInfos.get(indexKey);
                ImageLoad.loadWithNormal(bannerView.getContext(), bannerView, guestAdInfo.img_data[0]);
                bannerView.setmAdName(guestAdInfo.title);
                bannerView.setmAdDefinition(guestAdInfo.adv_definition);
                bannerView.setmAdCode(guestAdInfo.adv_code);
                bannerView.setmAdListener(mAdListener);
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ads whose definition is "Ym" open in the reader with the url encoded as
                        // a query parameter; every other ad starts WebADActivity with url and
                        // handle_type, with NEW_TASK set because mContext need not be an activity.
                        if (guestAdInfo.adv_definition.equals("Ym")) {
                            YmConfig.openReader("com.zenrevo.news.novel://www.yuemeng.com?url=" + EncodeUtils.urlEncode(guestAdInfo.url));
                        } else {
                            Intent intt = new Intent();
                            intt.setClass(mContext, WebADActivity.class);
                            intt.putExtra("url", guestAdInfo.url);
                            intt.putExtra("type", guestAdInfo.handle_type);
                            intt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intt);
                        }
                        mAdListener.onADClick(guestAdInfo.adv_definition + "-" + guestAdInfo.title + "-" + guestAdInfo.adv_code);
                    }
                });
                mAdListener.onADLoad(bannerView);
                // The shown ad is removed and the cache rewritten, so the next banner picks from
                // what is left. Example: three cached ads leave two, which are saved with no
                // fetch; the next call leaves one, which is saved and a fetch starts; one ad
                // leaves none, the key stays empty and a fetch starts.
                guestAdInfos.remove(indexKey);
                SharedPreferencesMgr.saveString(mCurrentP + "_ADLIST", "");
                if (guestAdInfos.size() == 0) {
                    loadData();
                } else {
                    SharedPreferencesMgr.saveString(mCurrentP + "_ADLIST", gson.toJson(guestAdInfos));
                    if (guestAdInfos.size() == 1) {
                        loadData();
                    }
                }
            } else {
                mAdListener.onNoAD("当前未加载到广告信息");
                SharedPreferencesMgr.saveString(mCurrentP + "_ADLIST", "");
            }
        }

    }

    private void loadData() {
        LoadGuestAd.getGuestAd(mCurrentP, new GuestCallImpl());
    }

}
