/*
 * Builds native feed ad views for a position from the JSON ad list cached under the position plus
 * "_ADLIST", fetching it through LoadGuestAd only when that string is empty. cheShow takes up to
 * drop ads from the head of the list in stored order. For each one it inflates a layout chosen by
 * show_type, attaches click handling and sets the ad as the view's tag. All views are delivered
 * together through onADLoad. It then saves the unused ads back and starts a new fetch when fewer
 * than three remain, so later feeds draw from the leftovers.
 */
package com.mr.ad.guest;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.packlib.ImageLoad;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.Gson;
import com.iBookStar.views.YmConfig;
import com.mr.ad.FlowAdListener;
import com.mr.ad.R;
import com.mr.ad.WebADActivity;
import com.mr.ad.guest.util.GuestAdInfo;
import com.mr.ad.guest.util.GuestCallBack;
import com.mr.ad.guest.util.GuestCallImpl;
import com.mr.ad.guest.util.LoadGuestAd;
import com.zenrevo.news.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GuestFlow {
    private Context mContext;
    private FlowAdListener mAdListener;

    /**
     * Position name, used both as the preference key prefix and as the fetch target.
     */
    private String mPosition;

    public GuestFlow(Context context, String position, String adSize, String adCount, final int drop, FlowAdListener adListener) {
        this.mContext = context;
        this.mAdListener = adListener;
        this.mPosition = position;
        final String adListData = SharedPreferencesMgr.getString(mPosition + "_ADLIST", "");
        // Unlike the banner and splash, only an empty string triggers a fetch here; a cached "[]"
        // goes straight to cheShow, which reports no ad without fetching.
        if (TextUtils.isEmpty(adListData)) {
            LoadGuestAd.getGuestAd(mPosition, new GuestCallBack() {
                @Override
                public void onFinish() {
                    String adListData = SharedPreferencesMgr.getString(mPosition + "_ADLIST", "");
                    // drop is final so this callback can pass the requested ad count on to
                    // cheShow.
                    cheShow(adListData, drop);
                }

                @Override
                public void onError() {
                    mAdListener.onNoAD("当前未加载到广告信息");
                }
            });
        } else {
            cheShow(adListData, drop);
        }


    }


    private void cheShow(String adListData, final int drop) {
        if (TextUtils.isEmpty(adListData)) {
            mAdListener.onNoAD("当前未加载到广告信息");
            return;
        }

        Gson gson = new Gson();
        final List<com.mr.ad.guest.util.GuestAdInfo> guestAdInfos = new ArrayList<>();

        if (TextUtils.isEmpty(adListData) || adListData.equals("[]")) {
            mAdListener.onNoAD("当前未加载到广告信息");
        } else {
            try {
                // A string that is not a JSON array only prints the exception, leaving the list
                // empty and leading to the no-ad branch at the end.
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
                final List<View> infos = new ArrayList<>();
                int localDrop;
                // When more ads are asked for than are cached, the shortfall goes to onAdLess and
                // every cached ad is used. Example: drop 5 with 3 cached calls onAdLess(2) and
                // builds 3 views; drop 2 with 3 cached builds 2 and leaves 1.
                if (drop > guestAdInfos.size()) {
                    mAdListener.onAdLess(drop - guestAdInfos.size());
                    localDrop = guestAdInfos.size();
                } else {
                    localDrop = drop;
                }
                // This check comes after onAdLess, so a finishing activity can receive onAdLess
                // and nothing more; no views are built and the cache is left unchanged.
                if (ActivityUtil.getActivity(mContext).isFinishing()){
                    return;
                }
                for (int i = 0; i < localDrop; i++) {
                    // Always reads index 0 and removes it at the end of the pass, so ads are
                    // consumed in stored order, not by display_ratio.
                    final com.mr.ad.guest.util.GuestAdInfo guestAdInfo = guestAdInfos.get(0);
                    // show_type 1 inflates the single small layout with the picture on the right,
                    // 2 the single big layout and 3 the three-image layout. Any other value builds
                    // no view, but the ad is still removed, so infos can hold fewer views than
                    // localDrop.
                    if (guestAdInfo.show_type == 1) {
                        View singleSmallAd = LayoutInflater.from(mContext).inflate(R.layout.layout_single_small_right, null);
                        ImageView iv_flow_iv = singleSmallAd.findViewById(R.id.ivPicRight);
                        TextView flowTitle = singleSmallAd.findViewById(R.id.tv_listitem_ad_title);
                        TextView flowSource = singleSmallAd.findViewById(R.id.tv_listitem_ad_source);
                        LinearLayout flowNovel = singleSmallAd.findViewById(R.id.tvWorn);
                        flowTitle.setText(guestAdInfo.title);
                        flowSource.setText(guestAdInfo.source);
                        ImageLoad.loadWithList(iv_flow_iv.getContext(), iv_flow_iv, guestAdInfo.img_data[0]);
                        // The tag carries the ad info, so whoever receives the view can read it
                        // back with getTag.
                        singleSmallAd.setTag(guestAdInfo);
                        // The tvWorn block is shown only for "Ym" ads, the same ads that open in
                        // the reader on click.
                        if (guestAdInfo.adv_definition.equals("Ym")) {
                            flowNovel.setVisibility(View.VISIBLE);
                        } else {
                            flowNovel.setVisibility(View.GONE);
                        }
                        singleSmallAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "Ym" ads open the reader with the url encoded as a query
                                // parameter; others start WebADActivity with url and handle_type,
                                // with NEW_TASK set because mContext need not be an activity. The
                                // click event is reported after the launch.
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
                        infos.add(singleSmallAd);

                    } else if (guestAdInfo.show_type == 2) {
                        // Same steps as the small layout; only the layout and picture view differ.
                        View singleBigAd = LayoutInflater.from(mContext).inflate(R.layout.layout_single_big, null);
                        ImageView iv_flow_iv = singleBigAd.findViewById(R.id.ivPicBig);
                        TextView flowTitle = singleBigAd.findViewById(R.id.tv_listitem_ad_title);
                        TextView flowSource = singleBigAd.findViewById(R.id.tv_listitem_ad_source);
                        LinearLayout flowNovel = singleBigAd.findViewById(R.id.tvWorn);
                        flowTitle.setText(guestAdInfo.title);
                        flowSource.setText(guestAdInfo.source);
                        ImageLoad.loadWithList(iv_flow_iv.getContext(), iv_flow_iv, guestAdInfo.img_data[0]);
                        singleBigAd.setTag(guestAdInfo);
                        if (guestAdInfo.adv_definition.equals("Ym")) {
                            flowNovel.setVisibility(View.VISIBLE);
                        } else {
                            flowNovel.setVisibility(View.GONE);
                        }
                        singleBigAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        infos.add(singleBigAd);
                    } else if (guestAdInfo.show_type == 3) {
                        // This layout loads the first three img_data entries, so ads of this type
                        // need at least three images; reading img_data[2] on a shorter array
                        // throws.
                        View muiltSmallAd = LayoutInflater.from(mContext).inflate(R.layout.layout_muilt_small, null);
                        ImageView iv_flow_iv1 = muiltSmallAd.findViewById(R.id.iv_listitem_image1);
                        ImageView iv_flow_iv2 = muiltSmallAd.findViewById(R.id.iv_listitem_image2);
                        ImageView iv_flow_iv3 = muiltSmallAd.findViewById(R.id.iv_listitem_image3);
                        TextView flowTitle = muiltSmallAd.findViewById(R.id.tv_listitem_ad_title);
                        TextView flowSource = muiltSmallAd.findViewById(R.id.tv_listitem_ad_source);
                        LinearLayout flowNovel = muiltSmallAd.findViewById(R.id.tvWorn);
                        flowTitle.setText(guestAdInfo.title);
                        flowSource.setText(guestAdInfo.source);
                        ImageLoad.loadWithList(iv_flow_iv1.getContext(), iv_flow_iv1, guestAdInfo.img_data[0]);
                        ImageLoad.loadWithList(iv_flow_iv2.getContext(), iv_flow_iv2, guestAdInfo.img_data[1]);
                        ImageLoad.loadWithList(iv_flow_iv3.getContext(), iv_flow_iv3, guestAdInfo.img_data[2]);
                        muiltSmallAd.setTag(guestAdInfo);
                        if (guestAdInfo.adv_definition.equals("Ym")) {
                            flowNovel.setVisibility(View.VISIBLE);
                        } else {
                            flowNovel.setVisibility(View.GONE);
                        }
                        muiltSmallAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        infos.add(muiltSmallAd);
                    }
                    // Removing index 0 shifts the next ad to the front for the following pass.
                    guestAdInfos.remove(0);
                }
                // Every built view arrives in this one call, in list order.
                mAdListener.onADLoad(infos);
                // The leftover ads are written back as JSON, or the key is cleared when none
                // remain, so the next call starts from what this one did not use.
                if (guestAdInfos.size() > 0) {
                    SharedPreferencesMgr.saveString(mPosition + "_ADLIST", "");
                    SharedPreferencesMgr.saveString(mPosition + "_ADLIST", gson.toJson(guestAdInfos));
                } else {
                    SharedPreferencesMgr.saveString(mPosition + "_ADLIST", "");
                }

                // A fresh list is fetched when fewer than three ads remain. Example: 5 cached with
                // drop 3 leaves 2, which are saved and a fetch starts; 6 cached with drop 3 leaves
                // 3 and no fetch starts.
                if (guestAdInfos.size() < 3) {
                    LoadGuestAd.getGuestAd(mPosition, new GuestCallImpl());
                }
            } else {
                // Reached when parsing produced no ads; the key is cleared before no-ad is
                // reported, and no fetch is started.
                SharedPreferencesMgr.saveString(mPosition + "_ADLIST", "");
                mAdListener.onNoAD("当前未加载到广告信息");
            }
        }


    }

}
