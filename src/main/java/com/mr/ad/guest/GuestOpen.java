/*
 * Picks one cached guest ad for the open slot and shows it in an OpenDialog, reporting failures
 * through the OpenAdListener. The constructor reads the JSON list stored under AD_INSERT_ADLIST.
 * If that list is empty, it asks LoadGuestAd to fill the AD_INSERT slot and retries once loading
 * finishes. cheShow parses the list, chooses one entry and shows it, then writes back the
 * remaining entries and starts another load when one or none remain.
 */
package com.mr.ad.guest;

import android.content.Context;
import android.text.TextUtils;

import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;
import com.mr.ad.OpenAdListener;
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

public class GuestOpen {
    private Context mContext;
    private OpenAdListener mAdListener;
    private OpenDialog openDialog;

    /***
     * 构造方法
     * @param context       上下文参数
     * @param adName        广告名称
     * @param adPos         广告位置
     * @param listener      广告回调
     */
    public GuestOpen(Context context, String adName, String adPos, OpenAdListener listener) {
        this.mContext = context;
        this.mAdListener = listener;

        // An empty string and the literal "[]" both count as no cached ads.
        String data = SharedPreferencesMgr.getString("AD_INSERT_ADLIST", "");
        if (TextUtils.isEmpty(data) || data.equals("[]")) {
            LoadGuestAd.getGuestAd("AD_INSERT", new GuestCallBack() {
                @Override
                public void onFinish() {
                    // onFinish carries no data, so the list is read again from preferences instead
                    // of reusing the empty outer value.
                    String data = SharedPreferencesMgr.getString("AD_INSERT_ADLIST", "");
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
        if (TextUtils.isEmpty(data) || data.equals("[]")) {
            mAdListener.onNoAD("当前未加载到广告信息");
            return;
        }

        // Returns with no listener callback while the activity is finishing, and does so before
        // parsing, so the cached list is left as it was.
        if (ActivityUtil.getActivity(mContext).isFinishing()) {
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
            // Malformed JSON is caught above and leaves the list empty, so the bad cache is
            // cleared here rather than being parsed again on the next open.
            if(list.size()<=0){

                SharedPreferencesMgr.saveString("AD_INSERT_ADLIST", "");
                mAdListener.onNoAD("当前未加载到广告信息");
                return;
            }
            int[] ratios = new int[list.size()];
            for (int l = 0; l < ratios.length; l++) {
                // A display_ratio that is not an integer makes parseInt throw
                // NumberFormatException out of cheShow.
                ratios[l] = Integer.parseInt(list.get(l).display_ratio);
            }

            // The parsed display_ratio values go to Probability.checkPro, and its returned index
            // picks the entry to show.
            int index = Probability.checkPro(ratios);
            final GuestAdInfo showInfo = list.get(index);
            //只展示带有图片的广告
            if (showInfo.img_data != null && showInfo.img_data.length > 0) {
                openDialog = new OpenDialog(mContext);
                openDialog.setGuestAdInfo(showInfo);
                openDialog.setOnOpenAdrListener(mAdListener);
                openDialog.show();
            } else {
                mAdListener.onNoAD("广告配置信息错误");
            }

            // The chosen entry is consumed even when it had no image. Example: 3 cached ads leave
            // 2 stored and start no load; 2 leave 1 stored and start a load; 1 leaves the cache
            // empty and starts a load.
            list.remove(index);
            SharedPreferencesMgr.saveString("AD_INSERT_ADLIST", "");
            if (list.size() == 0) {
                loadData();
            } else {
                SharedPreferencesMgr.saveString("AD_INSERT_ADLIST", gson.toJson(list));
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
        LoadGuestAd.getGuestAd("AD_INSERT", new GuestCallImpl());
    }
}
