/*
 * Fetches one page of guest ads for a definition key and merges it into a per-definition ad list
 * cached in SharedPreferences. The request URL comes from the stored "URL" template, filled with
 * the app id, the definition and the stored page number. The response is fetched through the
 * caching NetAPI service on an IO thread and handled on the main thread. The decrypted entries are
 * appended after the cached ones, and the page counter moves forward when new ads arrive or resets
 * to 0 on an empty page, a non-200 code or a failure. The callback gets onFinish on success and
 * onError otherwise.
 */
package com.mr.ad.guest.util;

import android.text.TextUtils;

import com.zenrevo.encryptModule.encryptmodule;
import com.zenrevo.packlib.Logg;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mr.ad.AdManager;
import com.mr.ad.retrofit.NetAPISingle;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadGuestAd {


    public static void getGuestAd(String definition, GuestCallBack guestCallBack){
        // The page counter is stored under the definition string itself and defaults to 0 on first
        // use.
        final int page = SharedPreferencesMgr.getInt(definition,0);
        String ad_url = SharedPreferencesMgr.getString("URL","");
        // With no template stored, the error is reported without any network call and the page
        // counter is left unchanged.
        if(TextUtils.isEmpty(ad_url)){
            guestCallBack.onError();
            return;
        }
        // Placeholders are replaced literally; for example, with page 2 the "{page}" token becomes
        // "2".
        ad_url = ad_url.replace("{appid}",AdManager.mAppId)
        .replace("{definition}",definition)
        .replace("{page}","" + page);
        NetAPISingle.getInstance(true)
            .loadAd(ad_url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject_data = new JSONObject(jsonObject.toString());
                    int code = jsonObject_data.getInt("code");
                    // Only code 200 counts as success; any other code reports onError and then
                    // resets the page to 0.
                    if(200 == code){
                        String data = jsonObject_data.getString("data");
                        // The payload is an encrypted string and must be decrypted before it can
                        // be parsed as a JSON array.
                        data = encryptmodule.AesDecode(AdManager.mCurrentApplicaion, data);
                        Logg.e("TAG_GS",data);

                        List<GuestAdInfo> adList = new ArrayList<>();
                        // The previously merged list is kept under definition + "_ADLIST", and its
                        // entries go first, so each successful call appends to what earlier pages
                        // stored.
                        String cache_date = SharedPreferencesMgr.getString(definition + "_ADLIST","");
                        if(!TextUtils.isEmpty(cache_date) && !cache_date.equals("[]")){
                            JSONArray cacheAdInfos = new JSONArray(cache_date);
                            if(cacheAdInfos.length() > 0){
                                for (int i = 0;i < cacheAdInfos.length(); i++){
                                    JSONObject adInfo = cacheAdInfos.optJSONObject(i);
                                    GuestAdInfo adInfo1 = gson.fromJson(adInfo.toString(), GuestAdInfo.class);
                                    adList.add(adInfo1);
                                }
                            }
                        }

                        // A non-empty page moves the counter forward, e.g. page 2 stores 3; an
                        // "[]" or zero-length array restarts at page 0.
                        if(!data.equals("[]")){
                            JSONArray adInfos = new JSONArray(data);
                            if(adInfos.length() > 0){
                                for (int i = 0;i < adInfos.length(); i++){
                                    JSONObject adInfo = adInfos.optJSONObject(i);
                                    GuestAdInfo adInfo1 = gson.fromJson(adInfo.toString(), GuestAdInfo.class);
                                    adList.add(adInfo1);
                                }
                                //标注下一页
                                SharedPreferencesMgr.saveInt(definition,page + 1);
                            }else {
                                //没有广告信息 重置为第一页
                                SharedPreferencesMgr.saveInt(definition,0);
                            }
                        }else {
                            SharedPreferencesMgr.saveInt(definition,0);
                        }

                        // An empty result clears the cache and resets the page, but it still
                        // reports onFinish rather than onError.
                        if(adList.size() <= 0){
                            SharedPreferencesMgr.saveString(definition + "_ADLIST","");
                            SharedPreferencesMgr.saveInt(definition,0);
                            guestCallBack.onFinish();
                        }else {
                            // Otherwise the merged list overwrites the cache entry, so it keeps
                            // growing as pages are fetched.
                            SharedPreferencesMgr.saveString(definition + "_ADLIST",gson.toJson(adList));
                            guestCallBack.onFinish();
                        }
                    }else {
                        // The callback runs before the reset, so a callback that reads the counter
                        // still sees the old page.
                        guestCallBack.onError();
                        SharedPreferencesMgr.saveInt(definition,0);
                    }
                } catch (JSONException e) {
                    // A malformed payload is handled like a bad code: error reported, page reset,
                    // cached list left untouched.
                    e.printStackTrace();
                    guestCallBack.onError();
                    SharedPreferencesMgr.saveInt(definition,0);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures take the same path: page back to 0, cached list kept.
                e.printStackTrace();
                guestCallBack.onError();
                SharedPreferencesMgr.saveInt(definition,0);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
