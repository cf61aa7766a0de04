/*
 * Loads a batch of feed ads when an instance is constructed and turns each ad into a detached,
 * filled-in list-item view whose layout is chosen by the ad's image mode. All the views go to
 * FlowAdListener.onTTAdLoad in one call. Each view carries its ad as its tag, and the map ties it
 * to a one-entry map from its creative button to its dislike icon. createTTDo sets up the button
 * by interaction type, and for download ads bindDownloadListener keeps the label in step with the
 * download state. Download listeners are recorded per view in a shared WeakHashMap, and a listener
 * acts only while it is still the one recorded for its view.
 */
package com.mr.ad.ttadv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevo.packlib.ImageLoad;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.mr.ad.FlowAdListener;
import com.mr.ad.R;
import com.mr.ad.ttadv.util.TTAdManagerHolder;
import com.mr.ad.ttadv.util.TToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each instance sends one feed request, from its constructor, so a new instance is needed to
 * request again.
 */
public class TTFlow {

    /**
     * Used as the inflater and Glide context, and passed to download ads as their Activity only
     * when it is an Activity instance.
     */
    private Context mContext;
    /**
     * Gets onNoAD on a load error or an empty result; otherwise it gets a single onTTAdLoad call.
     */
    private FlowAdListener mAdListener;
    /**
     * Glide manager created once from mContext and used only for the small icons; the main ad
     * images go through ImageLoad.loadWithNormal instead.
     */
    private RequestManager manager;
    private String mPlaceCode;
    /**
     * Holds the latest download listener bound to each item view. Weak keys let an entry drop out
     * once its view is otherwise unreachable. The listener reaches the view only through a
     * WeakReference, so the value does not keep its own key alive.
     */
    private Map<View, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * placeCode is the slot code id, numEx is the number of ads asked for, and videoWithNormal
     * picks between the two video layouts. The request starts here, and results reach adListener
     * later through the SDK callbacks, not through a return value.
     */
    public TTFlow(Context context, String placeCode, int numEx, boolean videoWithNormal, FlowAdListener adListener) {
        mContext = context;
        mAdListener = adListener;
        mPlaceCode = placeCode;
        manager = Glide.with(mContext);
        // A fresh TTAdNative from the shared manager holder, used only for this one request.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        // Asks for numEx ads with deep links enabled and images sized 640x320.
        AdSlot mFeedAdSlot = new AdSlot.Builder()
                .setCodeId(placeCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(numEx)
                .build();
        //请求广告
        mTTAdNative.loadFeedAd(mFeedAdSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the message is passed on; the error code is dropped.
                mAdListener.onNoAD(message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty list is reported with onNoAD, and no views are built.
                if (ads == null || ads.isEmpty()) {
                    mAdListener.onNoAD("ad is empty");
                    return;
                }
                // Maps each built item view to a one-entry map from its creative button to its
                // dislike icon. Being a HashMap, it does not keep the order in which the SDK
                // returned the ads.
                Map<View, Map<Button, ImageView>> mListAds = new HashMap<>();
                // Ads whose image mode is not small, large, group or video are skipped and get no
                // view. If every ad is skipped, onTTAdLoad still fires with an empty map.
                for (TTFeedAd feedAd : ads) {
                    if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_SMALL_IMG) {
                        // Inflated without a parent, so the view is detached and the caller must
                        // add it to its own container.
                        View convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_small_pic, null);
                        TextView title = (TextView) convertView.findViewById(R.id.tv_listitem_ad_title);
                        TextView subtitle = (TextView) convertView.findViewById(R.id.tv_listitem_ad_source);
                        ImageView image = (ImageView) convertView.findViewById(R.id.iv_listitem_image);
                        ImageView image_icon = convertView.findViewById(R.id.iv_listitem_icon);
                        ImageView image_logo = convertView.findViewById(R.id.iv_listitem_logo);
                        Button ad_do = convertView.findViewById(R.id.btn_listitem_creative);
                        ImageView dislike = convertView.findViewById(R.id.iv_listitem_dislike);
                        title.setText(feedAd.getTitle());
                        subtitle.setText(feedAd.getDescription());
                        TTImage icon = feedAd.getIcon();
                        // The icon loads only when the SDK image is present and valid; otherwise
                        // the icon view keeps whatever the layout gives it.
                        if (icon != null && icon.isValid()) {
                            manager.load(icon.getImageUrl()).into(image_icon);
                        }
                        Bitmap logo = feedAd.getAdLogo();
                        if (logo != null) {
                            image_logo.setImageBitmap(logo);
                        }
                        // Only the first image of the list is shown in this layout, and any
                        // further entries are ignored.
                        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
                            TTImage img = feedAd.getImageList().get(0);
                            if (img != null && img.isValid()) {
                                ImageLoad.loadWithNormal(image.getContext(), image, img.getImageUrl());
                            }
                        }
                        // The ad is stored as the view's tag, so whoever gets the view from the
                        // map can reach the ad again.
                        convertView.setTag(feedAd);
                        // Sets the button label or the download binding for this ad's interaction
                        // type. For download ads it also records this view in
                        // mTTAppDownloadListenerMap.
                        createTTDo(feedAd, ad_do, convertView);
                        // The one-entry map ties this item's creative button to its dislike icon
                        // for the caller.
                        Map<Button, ImageView> mmm = new HashMap<Button, ImageView>();
                        mmm.put(ad_do, dislike);
                        mListAds.put(convertView, mmm);
                    } else if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_LARGE_IMG) {

                        // Uses the same fill steps as the small-image case, with the large-picture
                        // layout.
                        View convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_large_pic, null);
                        TextView title = (TextView) convertView.findViewById(R.id.tv_listitem_ad_title);
                        TextView subtitle = (TextView) convertView.findViewById(R.id.tv_listitem_ad_source);
                        ImageView image = (ImageView) convertView.findViewById(R.id.iv_listitem_image);
                        ImageView image_icon = convertView.findViewById(R.id.iv_listitem_icon);
                        ImageView image_logo = convertView.findViewById(R.id.iv_listitem_logo);
                        Button ad_do = convertView.findViewById(R.id.btn_listitem_creative);
                        ImageView dislike = convertView.findViewById(R.id.iv_listitem_dislike);
                        title.setText(feedAd.getTitle());
                        subtitle.setText(feedAd.getDescription());
                        TTImage icon = feedAd.getIcon();
                        if (icon != null && icon.isValid()) {
                            manager.load(icon.getImageUrl()).into(image_icon);
                        }
                        Bitmap logo = feedAd.getAdLogo();
                        if (logo != null) {
                            image_logo.setImageBitmap(logo);
                        }
                        // As with small images, only the first image in the list is loaded.
                        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
                            TTImage img = feedAd.getImageList().get(0);
                            if (img != null && img.isValid()) {
                                ImageLoad.loadWithNormal(image.getContext(), image, img.getImageUrl());
                            }
                        }
                        convertView.setTag(feedAd);
                        createTTDo(feedAd, ad_do, convertView);
                        Map<Button, ImageView> mmm = new HashMap<Button, ImageView>();
                        mmm.put(ad_do, dislike);
                        mListAds.put(convertView, mmm);
                    } else if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {

                        // The group layout has three image slots, filled from the first three
                        // images in the list.
                        View convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_group_pic, null);
                        TextView title = (TextView) convertView.findViewById(R.id.tv_listitem_ad_title);
                        TextView subtitle = (TextView) convertView.findViewById(R.id.tv_listitem_ad_source);
                        ImageView image_1 = (ImageView) convertView.findViewById(R.id.iv_listitem_image1);
                        ImageView image_2 = (ImageView) convertView.findViewById(R.id.iv_listitem_image2);
                        ImageView image_3 = (ImageView) convertView.findViewById(R.id.iv_listitem_image3);
                        ImageView image_icon = convertView.findViewById(R.id.iv_listitem_icon);
                        ImageView image_logo = convertView.findViewById(R.id.iv_listitem_logo);
                        Button ad_do = convertView.findViewById(R.id.btn_listitem_creative);
                        ImageView dislike = convertView.findViewById(R.id.iv_listitem_dislike);
                        title.setText(feedAd.getTitle());
                        subtitle.setText(feedAd.getDescription());
                        TTImage icon = feedAd.getIcon();
                        if (icon != null && icon.isValid()) {
                            manager.load(icon.getImageUrl()).into(image_icon);
                        }
                        Bitmap logo = feedAd.getAdLogo();
                        if (logo != null) {
                            image_logo.setImageBitmap(logo);
                        }
                        // The slots load only when the list has at least three entries. With two
                        // images, for example, none of the slots is loaded. With five, only the
                        // first three are used.
                        if (feedAd.getImageList() != null && feedAd.getImageList().size() >= 3) {
                            TTImage img1 = feedAd.getImageList().get(0);
                            TTImage img2 = feedAd.getImageList().get(1);
                            TTImage img3 = feedAd.getImageList().get(2);
                            // Each slot is checked on its own, so one invalid image leaves just
                            // that slot empty.
                            if (img1 != null && img1.isValid()) {
                                ImageLoad.loadWithNormal(image_1.getContext(), image_1, img1.getImageUrl());
                            }
                            if (img2 != null && img2.isValid()) {
                                ImageLoad.loadWithNormal(image_2.getContext(), image_2, img2.getImageUrl());
                            }
                            if (img3 != null && img3.isValid()) {
                                ImageLoad.loadWithNormal(image_3.getContext(), image_3, img3.getImageUrl());
                            }
                        }
                        convertView.setTag(feedAd);
                        createTTDo(feedAd, ad_do, convertView);
                        Map<Button, ImageView> mmm = new HashMap<Button, ImageView>();
                        mmm.put(ad_do, dislike);
                        mListAds.put(convertView, mmm);
                    } else if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {

                        // When videoWithNormal is true, the layout with icon and dislike views is
                        // used. When it is false, listitem_ad_large_video_o is used, and it fills
                        // only the title, description, logo and video.
                        if (videoWithNormal) {
                            View convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_large_video, null);
                            TextView title = (TextView) convertView.findViewById(R.id.tv_listitem_ad_title);
                            TextView subtitle = (TextView) convertView.findViewById(R.id.tv_listitem_ad_source);
                            FrameLayout video = (FrameLayout) convertView.findViewById(R.id.iv_listitem_video);
                            ImageView image_icon = convertView.findViewById(R.id.iv_listitem_icon);
                            ImageView image_logo = convertView.findViewById(R.id.iv_listitem_logo);
                            Button ad_do = convertView.findViewById(R.id.btn_listitem_creative);
                            ImageView dislike = convertView.findViewById(R.id.iv_listitem_dislike);
                            title.setText(feedAd.getTitle());
                            subtitle.setText(feedAd.getDescription());
                            TTImage icon = feedAd.getIcon();
                            if (icon != null && icon.isValid()) {
                                manager.load(icon.getImageUrl()).into(image_icon);
                            }
                            Bitmap logo = feedAd.getAdLogo();
                            if (logo != null) {
                                image_logo.setImageBitmap(logo);
                            }
                            feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                                @Override
                                public void onVideoLoad(TTFeedAd ad) {
                                }

                                @Override
                                public void onVideoError(int errorCode, int extraCode) {
                                }

                                @Override
                                public void onVideoAdStartPlay(TTFeedAd ad) {
                                }

                                @Override
                                public void onVideoAdPaused(TTFeedAd ad) {
                                }

                                @Override
                                public void onVideoAdContinuePlay(TTFeedAd ad) {
                                }

                                @Override
                                public void onProgressUpdate(long current, long duration) {
                                }

                                @Override
                                public void onVideoAdComplete(TTFeedAd ad) {
                                }
                            });
                            // The SDK's ad view is attached only when it has no parent, because
                            // Android throws when adding a child that already has one. If the view
                            // is already attached elsewhere, the container is left unchanged.
                            // removeAllViews clears whatever the container held before.
                            if (video != null) {
                                View videoView = feedAd.getAdView();
                                if (videoView != null) {
                                    if (videoView.getParent() == null) {
                                        video.removeAllViews();
                                        video.addView(videoView);
                                    }
                                }
                            }
                            // The tag, button setup and map entry follow the same pattern as the
                            // image cases.
                            convertView.setTag(feedAd);
                            createTTDo(feedAd, ad_do, convertView);
                            Map<Button, ImageView> mmm = new HashMap<Button, ImageView>();
                            mmm.put(ad_do, dislike);
                            mListAds.put(convertView, mmm);
                        } else {
                            // No icon or dislike view is looked up in this layout.
                            View convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_large_video_o, null);
                            TextView title = (TextView) convertView.findViewById(R.id.tv_listitem_ad_title);
                            TextView subtitle = (TextView) convertView.findViewById(R.id.tv_listitem_ad_source);
                            FrameLayout video = (FrameLayout) convertView.findViewById(R.id.iv_listitem_video);
                            Button ad_do = convertView.findViewById(R.id.btn_listitem_creative);
                            ImageView image_logo = convertView.findViewById(R.id.iv_listitem_logo);
                            title.setText(feedAd.getTitle());
                            subtitle.setText(feedAd.getDescription());
                            Bitmap logo = feedAd.getAdLogo();
                            if (logo != null) {
                                image_logo.setImageBitmap(logo);
                            }
                            feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                                @Override
                                public void onVideoLoad(TTFeedAd ad) {
                                }

                                @Override
                                public void onVideoError(int errorCode, int extraCode) {
                                }

                                @Override
                                public void onVideoAdStartPlay(TTFeedAd ad) {
                                }

                                @Override
                                public void onVideoAdPaused(TTFeedAd ad) {
                                }

                                @Override
                                public void onVideoAdContinuePlay(TTFeedAd ad) {
                                }

                                @Override
                                public void onProgressUpdate(long current, long duration) {
                                }

                                @Override
                                public void onVideoAdComplete(TTFeedAd ad) {
                                }
                            });

                            // Same attach rule as the other video layout: only a parentless ad
                            // view is added, after the container is emptied.
                            if (video != null) {
                                View videoView = feedAd.getAdView();
                                if (videoView != null) {
                                    if (videoView.getParent() == null) {
                                        video.removeAllViews();
                                        video.addView(videoView);
                                    }
                                }
                            }
                            convertView.setTag(feedAd);
                            createTTDo(feedAd, ad_do, convertView);
                            Map<Button, ImageView> mmm = new HashMap<Button, ImageView>();
                            // The dislike value is null here, so users of the map must accept a
                            // null ImageView.
                            mmm.put(ad_do, null);
                            mListAds.put(convertView, mmm);
                        }
                    }
                }
                // Called once per successful load with every view built above, which may be an
                // empty map.
                mAdListener.onTTAdLoad(mListAds);
            }
        });

    }

    /**
     * Configures the creative button from the ad's interaction type. Download ads get a listener
     * whose callbacks set the label. Dial, landing-page and browser ads get a fixed label. Any
     * other type hides the button and shows a toast.
     */
    private void createTTDo(TTFeedAd ad, Button ad_do, View convertView) {
        switch (ad.getInteractionType()) {
            // Download ads are given the Activity only when mContext is one; with a plain Context
            // that step is skipped, but the listener is still bound.
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                //这个需要设定下载类广告的下载监听器
                if (mContext instanceof Activity) {
                    ad.setActivityForDownloadApp((Activity) mContext);
                }
                bindDownloadListener(convertView, ad_do, ad);
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                ad_do.setText("立即拨打");
                break;
            // Landing-page and browser ads fall through and share one label.
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
                ad_do.setText("查看详情");
                break;
            // Unknown interaction types make the button GONE, so the item shows no creative
            // button, and a toast is shown.
            default:
                ad_do.setVisibility(View.GONE);
                TToast.show(mContext, "交互类型异常");
        }
    }


    /**
     * Sets a download listener on the ad that maps each download state to a button label. The view
     * and button are held only through WeakReferences, so the listener the ad keeps does not keep
     * the item view or its button alive.
     */
    private void bindDownloadListener(View view, Button adCreativeButton, TTFeedAd ad) {
        final WeakReference<View> viewRef = new WeakReference<>(view);
        final WeakReference<Button> buttonRef = new WeakReference<>(adCreativeButton);
        TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                // Every callback first checks isValid and then sets the fixed label for its own
                // state. An outdated or orphaned listener changes nothing.
                if (!isValid()) {
                    return;
                }
                setButtonText("开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                setButtonText("下载中");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                setButtonText("下载暂停");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                setButtonText("重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                setButtonText("点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                setButtonText("点击安装");
            }

            // True only while the view is still reachable and this listener is still the one
            // stored for it. If the same view were bound again, the older listener would stop
            // changing the button.
            private boolean isValid() {
                View v = viewRef.get();
                return v != null && mTTAppDownloadListenerMap.get(v) == this;
            }

            // Does nothing once the button has been garbage-collected.
            private void setButtonText(String text) {
                Button button = buttonRef.get();
                if (button != null) {
                    button.setText(text);
                }
            }
        };

        //设置下载监听，更新按钮上的文案提示
        ad.setDownloadListener(mDownloadListener);
        // This put must run for isValid to pass, since the listener acts only while it is the
        // value stored for this view. A callback that arrives before this put returns early, and a
        // later bind for the same view replaces this entry.
        mTTAppDownloadListenerMap.put(view, mDownloadListener);
    }
}
