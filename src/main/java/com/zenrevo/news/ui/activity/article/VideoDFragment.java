/*
 * Hosts one web page in a WebView and layers ads and a server-driven watch task around the first
 * HTML video element on that page. newInstance stores the arguments, and onActivityCreated runs
 * init, which wires the views, WebView settings, JS bridge, clients and listeners, then loads the
 * page and fetches the task. Playback events from the JS bridge drive the drag view timer and the
 * end-of-video list ad. Page progress triggers a one-time start ad, and full-screen toggles switch
 * window flags and orientation. Reward dialogs opened from the drag view pause playback and clear
 * isCanDoTask until one of their buttons calls getTask or onResume. Play and pause are done by
 * injecting javascript: URLs that act on the first video element.
 */
package com.zenrevo.news.ui.activity.article;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.Launcher.AdConfigEntity;
import com.zenrevo.interaction.Main.Main;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;
import com.zenrevo.interaction.interative.AdList.ListAd;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.adapter.AdAdapter;
import com.zenrevo.news.entity.GetEggEntity;
import com.zenrevo.news.entity.SignInInfo;
import com.zenrevo.news.entity.UserTaskEntity;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.user.LoginActivity;
import com.zenrevo.news.ui.dialog.ReadTaskCoinDialog;
import com.zenrevo.news.ui.dialog.ReadTaskDialog;
import com.zenrevo.news.ui.dialog.ReadTaskDrawDialog;
import com.zenrevo.news.ui.dialog.ReadTaskEndDialog;
import com.zenrevo.news.ui.dialog.ReadTaskFinishDialog;
import com.zenrevo.news.ui.dialog.VideoExtraDialog;
import com.zenrevo.news.ui.dialog.VideoNetWornDialog;
import com.zenrevo.news.util.BoolenCallBackImp;
import com.zenrevo.news.util.Probability;
import com.zenrevo.news.util.SystemExit;
import com.zenrevo.news.util.adsh.AdClickUtil;
import com.zenrevo.news.util.vdtool.JsBridge;
import com.zenrevo.news.util.vdtool.VdCallBack;
import com.zenrevo.news.util.vdtool.VideoChromeClient;
import com.zenrevo.news.util.vdtool.VideoEnabledWebView;
import com.zenrevo.news.wigdet.CustomToast;
import com.zenrevo.news.wigdet.LoadView;
import com.zenrevo.news.wigdet.readred.CusVideoDragView;
import com.zenrevo.packlib.Logg;
import com.zenrevo.packlib.NetUtil;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.mr.ad.FlowAdListener;
import com.mr.ad.NativeAdListener;
import com.mr.ad.RewardAdListener;
import com.mr.ad.ads.FlowAd;
import com.mr.ad.ads.NativeAd;
import com.mr.ad.ads.RewardAd;
import com.mr.ad.ttadv.util.TToast;
import com.mr.ad.util.CountDownUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Implements JsBridge.JsBridgeOwner so the bridge created in setWebViewSettings can reach this
 * fragment's WebView, its host activity and the fragment itself through the three accessors at the
 * end of the class.
 */
public class VideoDFragment extends Fragment implements JsBridge.JsBridgeOwner {

    /**
     * Keys of the argument Bundle built in newInstance. URL is read back by getUrl, and VIDEO_ID
     * is passed to the drag view whenever a task response restarts it during playback.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String VIDEO_ID = "video_id";

    /**
     * Null until init finds the view, and set back to null in onDestroy. onResume, onDestroy and
     * the delayed play in onResume check it before use.
     */
    private VideoEnabledWebView mWebView = null;
    private FrameLayout mNoVideoLayout;
    private RelativeLayout mVideoLayout;
    private LinearLayout mLlErrorPart;
    private FrameLayout mFlVideoADPart;
    /**
     * List of end-of-video feed ads. init hides it, and initFlow shows it when ads arrive. A new
     * playback, an in-page navigation or a back press hides it again and clears the adapter.
     */
    private RecyclerView mRvAdContent;
    /**
     * Skip label over the start ad. The countdown writes into it on each tick, and clicking it
     * ends the ad early.
     */
    private TextView mTvJumpView;
    private AdAdapter mAdAdapter;

    /**
     * Taken from the host context in onAttach only when the host implements the interface. It
     * stays null otherwise, which is why both full-screen methods check it.
     */
    private OnVideoChangeListener mOnVideoChangeListener;

    private LoadView mLoadingView;
    private VideoChromeClient webChromeClient;
    /**
     * Set to true once the user picks an option in the egg dialog, and cleared by setTask. init
     * only fetches the task while it is false.
     */
    private boolean isReward = false;
    /**
     * True between a bridge start event and the next pause or complete. Task responses restart the
     * drag view only while it is true, so the timer never runs for a paused video.
     */
    private boolean isVideoStart = false;
    /**
     * True from completion until the next start. initFlow uses it to decide whether a feed ad that
     * arrives after a navigation should still be shown.
     */
    private boolean isVideoEnd = false;
    /**
     * Set by shouldOverrideUrlLoading and consumed by the next feed-ad load in initFlow.
     */
    private boolean isChange = false;
    private LinearLayout mLlTaskWorn;
    private TextView mTvTaskWornMsg;
    private TextView mTvTaskDealWith;
    /**
     * Lets onPageFinished auto-play only after the first page finishes. Later pages loaded in the
     * same WebView are not started automatically.
     */
    private boolean isFirst =true;
    /**
     * Makes the non-Wi-Fi warning appear at most once per fragment instance. Later starts on
     * mobile data play without asking.
     */
    private boolean isNetWorn = false;

    private CusVideoDragView mCusDragView;
    /**
     * False while a reward dialog is on screen. onResume refetches the task only while it is true,
     * and each dialog's buttons set it back to true.
     */
    private boolean isCanDoTask = true;
    /**
     * Ensures initAd runs once per fragment, on the first progress report above 60. It is never
     * reset, so later pages get no start ad.
     */
    private boolean isLoad = false;
    /**
     * Countdown that runs while the start ad is displayed. It is constructed with 5, and each tick
     * writes the value it receives, followed by a fixed suffix, into the skip label.
     */
    private CountDownUtil countDownUtil = new CountDownUtil(5) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvJumpView.setVisibility(View.VISIBLE);
            mTvJumpView.setText(millisUntilFinished+"S 跳过");
            // The pause is sent again on every tick, so a video that the page starts on its own is
            // paused again within half a second while the ad is still on screen.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String js2 = "javascript:";
                    js2 += "var video = document.getElementsByTagName('video')[0];";
                    js2 += "if (video != undefined) {";
                    js2 += "video.pause();";
                    js2 += "}";
                    // Any exception from the injection is printed and dropped, so a failed pause
                    // does not escape the posted Runnable and crash the UI thread.
                    try {
                        mWebView.loadUrl(js2);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },500);
        }

        @Override
        public void onFinish() {
            // When time runs out, the ad view is removed and the label hidden. Playback is then
            // resumed after 500 ms, but only if the host activity is not already finishing.
            countDownUtil.cancel();
            mFlVideoADPart.removeAllViews();
            mTvJumpView.setVisibility(View.GONE);
            if (!getActivity().isFinishing())
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String js2 = "javascript:";
                        js2 += "var video = document.getElementsByTagName('video')[0];";
                        js2 += "if (video != undefined) {";
                        js2 += "video.play();";
                        js2 += "}";
                        try {
                            mWebView.loadUrl(js2);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },500);
        }
    };

    /**
     * The URL passes through JsBridge.appendParameter before it is stored, so getUrl and every
     * reload see the modified URL rather than the caller's original.
     */
    public static VideoDFragment newInstance(String url, String title, String id) {
        VideoDFragment fragment = new VideoDFragment();
        Bundle args = new Bundle();
        url = JsBridge.appendParameter(url);
        args.putString(URL, url);
        args.putString(TITLE, title);
        args.putString(VIDEO_ID,id);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnVideoChangeListener) {
            mOnVideoChangeListener = (OnVideoChangeListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. View lookups wait for onActivityCreated, because init reads
        // everything through getView().
        return inflater.inflate(R.layout.fragment_video_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onCreateView because it needs both the inflated view from
        // getView() and a non-null getActivity().
        init();
    }

    /**
     * Finds the views, then configures settings, clients and listeners, and only then calls
     * loadUrl, so the JS bridge and the WebView clients are in place before the first page starts.
     * For a logged-in user, loadUrl already requests the task when online, so the getTask call
     * below can be a second request.
     */
    private void init() {
        mLoadingView = getView().findViewById(R.id.lvLoadVd);
        mWebView = getView().findViewById(R.id.veWvContent);
        mNoVideoLayout = getView().findViewById(R.id.nonVideoPart);
        mVideoLayout = getView().findViewById(R.id.videoPart);
        mLlErrorPart = getView().findViewById(R.id.llErrorContent);
        mFlVideoADPart = getView().findViewById(R.id.flVideoAd);
        mRvAdContent = getView().findViewById(R.id.rvContentAd);
        mTvJumpView = getView().findViewById(R.id.tvJumpShow);
        // The feed-ad list starts hidden and is made visible only by initFlow when ads arrive.
        mRvAdContent.setVisibility(View.GONE);
        mAdAdapter = new AdAdapter(this);
        mRvAdContent.setAdapter(mAdAdapter);
        mLlTaskWorn = getView().findViewById(com.xgkd.xw.R.id.llTaskWorn);
        mTvTaskWornMsg = getView().findViewById(com.xgkd.xw.R.id.tvTaskWornMsg);
        mTvTaskDealWith = getView().findViewById(com.xgkd.xw.R.id.tvTaskDealWith);
        mCusDragView = getView().findViewById(com.xgkd.xw.R.id.cdvReadPro);
        setWebViewSettings();
        setWebViewCallBack();
        setListener();
        loadUrl();
        // A null AppManager.mUserInfo means no user is logged in. In that case the banner shows a
        // fixed login prompt instead of a task, and its button opens LoginActivity and hides the
        // banner.
        if (AppManager.mUserInfo!=null){
            if (!isReward){
                getTask();
            }
        }else {
            mLlTaskWorn.setVisibility(View.VISIBLE);
            mTvTaskWornMsg.setText("新用户登录，立即领取0.8元现金红包");
            mTvTaskDealWith.setText("登录领取");
            mTvTaskDealWith.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    mLlTaskWorn.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * False while the finish dialog opened by getNativeAd is on screen. During that time onResume
     * skips resuming the WebView, the play injection and the task refresh. The dialog's read
     * button sets it back to true.
     */
    private boolean isCoinEnd=true;


    private void setWebViewSettings() {
        WebSettings settings = mWebView.getSettings();

        // setMediaPlaybackRequiresUserGesture is only called on API 17 and above. Setting it to
        // false lets the injected video.play() calls start playback without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        settings.setSupportZoom(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染优先级
        // Mixed-content mode only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The bridge reports playback of the page's video. Each callback writes the playback flags
        // first and then switches to the UI thread with runOnUiThread before touching any views.
        JsBridge jsb = new JsBridge(this, mWebView, new VdCallBack() {
            @Override
            public void onVideoStart(String videoId) {
                isVideoStart = true;
                isVideoEnd = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first start that is not on Wi-Fi sets the flag, pauses playback
                        // through this fragment's own onPause and shows the warning. It then
                        // returns without starting the drag view. Every later start skips this
                        // check.
                        if (!isNetWorn && !NetUtil.isWifi(getActivity())) {
                            isNetWorn = true;
                            onPause();
                            showNetWorn();
                            return;
                        }
                        mCusDragView.setVisibility(View.VISIBLE);
                        mLlTaskWorn.setVisibility(View.VISIBLE);
                        mCusDragView.start(videoId);
                        // A new playback hides any end-of-video feed ads that are still shown from
                        // an earlier completion.
                        if (mRvAdContent.getVisibility()==View.VISIBLE){
                            mRvAdContent.setVisibility(View.GONE);
                            mAdAdapter.clear();
                        }
                    }
                });
            }

            @Override
            public void onVideoPause(String videoId) {
                isVideoStart = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pausing stops the drag view's timer. The next start event restarts it
                        // with the same video id.
                        mCusDragView.stop();
                    }
                });
            }

            @Override
            public void onVideoComplete(String videoId) {
                isVideoStart = false;
                // Marking the end before initFlow loads matters: a feed ad that arrives after a
                // navigation is shown only when isVideoEnd is true.
                isVideoEnd = true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCusDragView.stop();
                        initFlow();
                    }
                });
            }

            @Override
            public void onVideojump(String videoId) {

            }
        });
        // Page scripts reach the bridge under the global name YlJsBridge. The name must match what
        // the loaded page calls.
        mWebView.addJavascriptInterface(jsb, "YlJsBridge");
        mWebView.requestFocus();
        mWebView.setInitialScale(100);
        //关闭滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Downloads are not fetched inside the app. The URL is handed to whichever activity
        // handles ACTION_VIEW for it, and the remaining listener arguments (user agent,
        // disposition, MIME type, length) are ignored.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Installs FSWebViewClient for navigation, page finish and SSL errors. It also installs a
     * VideoChromeClient built on the non-video layout, the video layout and the loading view,
     * which it keeps in a field so onBackPress can consult it.
     */
    private void setWebViewCallBack() {
        mWebView.setWebViewClient(new FSWebViewClient());
        webChromeClient = new VideoChromeClient(mNoVideoLayout, mVideoLayout, mLoadingView) {
            // Subscribe to standard events, such as onProgressChanged()...
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Example: progress reports of 45, 70 and 100 run initAd only at 70. The 100
                // report is skipped because isLoad is already true. The superclass still receives
                // every report.
                if (progress >60 && !isLoad){
                    isLoad = true;
                    initAd();
                }
                super.onProgressChanged(view, progress);
            }
        };

        webChromeClient.setToggledFullscreen(new VideoChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean isFullscreen) {
                // The chrome client reports entering or leaving full-screen playback. This
                // fragment answers by switching the window flags and the orientation.
                if (isFullscreen) {
                    setFullVideo();
                } else {
                    setNormalVideo();
                }
            }
        });

        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * Loads a feed ad once the video completes. Each gate must pass for anything to happen: the
     * global config, its ad_control, both the all and AD_VIDEO_FINISH switches equal to 1,
     * ad_config, and a non-null AD_VIDEO_FINISH list. Any gate that fails ends the call silently.
     */
    private void initFlow() {
        if (BaseInit.mAdConfig!=null){
            if (BaseInit.mAdConfig.ad_control!=null){
                AdConfigEntity.AdControl control = BaseInit.mAdConfig.ad_control;
                if (control.all==1 && control.AD_VIDEO_FINISH==1){
                    if (BaseInit.mAdConfig.ad_config!=null) {
                        AdConfigEntity.AdConfig ad_config = BaseInit.mAdConfig.ad_config;
                        if (ad_config.AD_VIDEO_FINISH!=null){
                            AdConfigEntity.NorMalAd normalAd;

                            List<AdConfigEntity.NorMalAd> mAd = ad_config.AD_VIDEO_FINISH;
                            // A single entry is used directly. With several entries, their
                            // display_ratio values are copied in order into an array for
                            // Probability.checkPro, and the index it returns picks the entry. For
                            // example, ratios 30 and 70 give the array {30, 70}.
                            if (mAd.size() == 1) {
                                normalAd = mAd.get(0);
                            } else {
                                int[] proArr = new int[mAd.size()];
                                for (int i = 0; i < proArr.length; i++) {
                                    int display_ratio = mAd.get(i).display_ratio;
                                    proArr[i] = display_ratio;
                                }
                                int position = Probability.checkPro(proArr);
                                normalAd = mAd.get(position);
                            }


                            // Constructing the FlowAd starts the request; results arrive only
                            // through the listener. Of its callbacks, only onTTAdLoad does
                            // anything here.
                            FlowAd taskVd = new FlowAd(getActivity(),"AD_LIST_DETAIL", normalAd.adv_definition,normalAd.ad_code, false, 1, new FlowAdListener() {
                                @Override
                                public void onADLoad(List<View> views) {
                                }

                                @Override
                                public void onTTAdLoad(Map<View, Map<Button, ImageView>> map) {
                                    // Without a navigation in between, a non-empty ad map is
                                    // shown. After a navigation, the flag is cleared and the ads
                                    // are shown only if the video has already ended. That branch
                                    // does not check whether the map is empty.
                                    if (!isChange) {
                                        if (!map.isEmpty()) {
                                            mRvAdContent.setVisibility(View.VISIBLE);
                                            mAdAdapter.updateItem(map, normalAd.ad_code);
                                        }
                                    }else {
                                        isChange = false;
                                        if (isVideoEnd){
                                            mRvAdContent.setVisibility(View.VISIBLE);
                                            mAdAdapter.updateItem(map, normalAd.ad_code);
                                        }
                                    }
                                }

                                @Override
                                public void onADShow(String adInfo) {

                                }

                                @Override
                                public void onADClick(String adInfo) {

                                }

                                @Override
                                public void onNoAD(String info) {

                                }

                                @Override
                                public void onAdLess(int adLess) {

                                }
                            });
                        }
                    }
                }
            }
        }
    }


    /**
     * Loads the start ad once the page passes 60 percent progress, behind the same gate chain as
     * initFlow but keyed on AD_VIDEO_START. Each failing gate falls back to videoStart, so
     * playback still begins when no ad is configured.
     */
    private void initAd() {
        if (BaseInit.mAdConfig!=null){
            if (BaseInit.mAdConfig.ad_control!=null){
                AdConfigEntity.AdControl control = BaseInit.mAdConfig.ad_control;
                if (control.all==1 && control.AD_VIDEO_START==1){
                    if (BaseInit.mAdConfig.ad_config!=null) {
                        AdConfigEntity.AdConfig ad_config = BaseInit.mAdConfig.ad_config;
                        if (ad_config.AD_VIDEO_START!=null){
                            AdConfigEntity.NorMalAd normalAd;

                            List<AdConfigEntity.NorMalAd> mAd = ad_config.AD_VIDEO_START;
                            if (mAd.size() == 1) {
                                normalAd = mAd.get(0);
                            } else {
                                int[] proArr = new int[mAd.size()];
                                for (int i = 0; i < proArr.length; i++) {
                                    int display_ratio = mAd.get(i).display_ratio;
                                    proArr[i] = display_ratio;
                                }
                                int position = Probability.checkPro(proArr);
                                normalAd = mAd.get(position);
                            }


                            // The native ad is requested at 720 by 220. On load it replaces
                            // anything already in the ad container and starts the countdown, which
                            // keeps the video paused until the countdown ends or the user skips.
                            NativeAd ad = new NativeAd(getActivity(), normalAd.adv_definition, normalAd.ad_code, 720, 220, new NativeAdListener() {
                                @Override
                                public void onADLoad(View view) {
                                    mFlVideoADPart.removeAllViews();
                                    mFlVideoADPart.addView(view);
                                    countDownUtil.start();
                                    // The skip handler does what the countdown's onFinish does,
                                    // except that it does not check whether the activity is
                                    // finishing.
                                    mTvJumpView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            countDownUtil.cancel();
                                            mFlVideoADPart.removeAllViews();
                                            mTvJumpView.setVisibility(View.GONE);
                                            mWebView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String js2 = "javascript:";
                                                    js2 += "var video = document.getElementsByTagName('video')[0];";
                                                    js2 += "if (video != undefined) {";
                                                    js2 += "video.play();";
                                                    js2 += "}";
                                                    mWebView.loadUrl(js2);
                                                }
                                            },500);
                                        }
                                    });
                                }

                                @Override
                                public void onAdRemove() {

                                }

                                @Override
                                public void onADShow(String adInfo) {
                                    // adInfo is split on hyphens: the first part is the platform,
                                    // the second the name, and the last the ad code. Example:
                                    // "p-n-c" gives platform p, name n, code c. With only "p-n",
                                    // both the name and the code are n. A string with no hyphen at
                                    // all has no second part.
                                    String[] strings = adInfo.split("-");
                                    AdvInfo advInfo = new AdvInfo();
                                    advInfo.advName = strings[1];
                                    advInfo.advPlatform = strings[0];
                                    advInfo.adv_code = strings[strings.length-1];
                                    advInfo.advType = "sdk";
                                    advInfo.fromParent = "视频开始播放";
                                    // Show and click times are sent as Unix seconds. A clock
                                    // reading of 12,345,678 ms becomes 12,345.
                                    advInfo.showTime = System.currentTimeMillis()/1000;
                                    ListAd.ShowVideoOpen(advInfo,new BoolenCallBackImp());
                                }

                                @Override
                                public void onADClick(String adInfo) {
                                    String[] strings = adInfo.split("-");
                                    AdvInfo advInfo = new AdvInfo();
                                    advInfo.advName = strings[1];
                                    advInfo.advPlatform = strings[0];
                                    advInfo.adv_code = strings[strings.length-1];
                                    advInfo.advType = "sdk";
                                    advInfo.fromParent = "视频开始播放";
                                    advInfo.clickTime = System.currentTimeMillis()/1000;
                                    ListAd.ClickVideoOpen(advInfo,new BoolenCallBackImp());
                                    // The click is reported twice: once through ListAd with the
                                    // full AdvInfo, and once through AdClickUtil with the slot
                                    // name, the platform, an empty string and the raw millisecond
                                    // time.
                                    AdClickUtil.click("AD_VIDEO_START", strings[0],"", System.currentTimeMillis());
                                }

                                @Override
                                public void onNoAD(String s) {
                                    // With no ad available, the video is simply started after the
                                    // same 500 ms delay that videoStart uses.
                                    mWebView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String js2 = "javascript:";
                                            js2 += "var video = document.getElementsByTagName('video')[0];";
                                            js2 += "if (video != undefined) {";
                                            js2 += "video.play();";
                                            js2 += "}";
                                            mWebView.loadUrl(js2);

                                        }
                                    },500);
                                }
                            });
                        }else {
                            videoStart();
                        }
                    }else {
                        videoStart();
                    }
                }else {
                    videoStart();
                }
            }else {
                videoStart();
            }
        }else {
            videoStart();
        }
    }

    /**
     * Plays the first video element on the page after 500 ms. Exceptions from the injection are
     * printed and dropped.
     */
    private void videoStart(){
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String js2 = "javascript:";
                js2 += "var video = document.getElementsByTagName('video')[0];";
                js2 += "if (video != undefined) {";
                js2 += "video.play();";
                js2 += "}";
                try {
                    mWebView.loadUrl(js2);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },500);
    }

    private void setListener() {
        // Tapping the error panel retries only while a connection exists. When offline, the panel
        // stays visible and nothing happens.
        mLlErrorPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isConnected(getActivity())) {
                    loadUrl();
                    mLlErrorPart.setVisibility(View.GONE);
                }
            }
        });

        mCusDragView.setReadListener(new CusVideoDragView.ReadListener() {
            @Override
            public void onReadClick() {
                // Tapping the drag view toggles the task banner between shown and hidden.
                if (mLlTaskWorn.getVisibility()==View.VISIBLE){
                    mLlTaskWorn.setVisibility(View.GONE);
                }else {
                    mLlTaskWorn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onShowDouble(int coin,@NotNull String[] arrStr) {
                VideoExtraDialog dialog = new VideoExtraDialog(getActivity());
                dialog.setInfo(arrStr, new VideoExtraDialog.VideoExtraClick() {
                    @Override
                    public void onDoubleClick(int type) {
                        if (type==2){
                            doExtraReward();
                        }else {
                            getExtra(1);
                        }
                         isCanDoTask = true;
                    }
                });
                dialog.show();
                isCanDoTask = false;
                getTask();
                onPause();
            }


            @Override
            public void onShowRead() {
                // The drag view asks for a banner refresh; no dialog is involved.
                getTask();
            }

            @Override
            public void onShowEnd(int coin, int status, int doubleState,@NotNull String[] arrStr) {
                // Takes the withdraw path only when there are more than three entries and the
                // fourth equals a fixed label. For example, a three-entry array always takes the
                // coin-dialog branch. Both branches pause the video and clear isCanDoTask until a
                // dialog button sets it again.
                if (arrStr.length>3 && "立即提现".equals(arrStr[3])){
                    ReadTaskDrawDialog dialog = new ReadTaskDrawDialog(getActivity());
                    dialog.setInfo(coin, new ReadTaskDrawDialog.DrawClick() {
                        @Override
                        public void goRead() {
                            isCanDoTask = true;
                            getTask();
                            onResume();
                        }
                    });
                    dialog.show();
                    isCanDoTask = false;
                    onPause();

                }else {
                    // The banner text becomes the coin count followed by a fixed message, so it
                    // shows the reward even after the dialog closes.
                    mTvTaskWornMsg.setText(coin + " 金币奖励已经到帐!");
                    ReadTaskCoinDialog dialog = new ReadTaskCoinDialog(getActivity());
                    dialog.setInfo(coin, doubleState, new ReadTaskCoinDialog.CoinClick() {
                        @Override
                        public void goEgg() {
                            ReadTaskEndDialog endDialog = new ReadTaskEndDialog(getActivity());
                            endDialog.setInfo(arrStr, doubleState, 4, new ReadTaskEndDialog.EggClick() {
                                @Override
                                public void doGetEgg(int type) {
                                    // Choice 1 plays a reward ad through doReward before the
                                    // finish dialog. Any other choice opens the finish dialog
                                    // directly through getNativeAdFor. Either way, isReward
                                    // becomes true until the next setTask.
                                    if (type==1){
                                        doReward();
                                    }else {
                                        getNativeAdFor();
                                    }
                                    isReward = true;

                                }

                                @Override
                                public void doGetTask() {
                                    // Leaving the end dialog without taking the egg re-enables
                                    // tasks and resumes playback.
                                    isCanDoTask = true;
                                    getTask();
                                    onResume();
                                }
                            });
                            endDialog.show();
                            isCanDoTask = false;
                            onPause();
                        }
                        @Override
                        public void goRead() {
                            // onResume runs before getTask here. With isCoinEnd true and a
                            // logged-in user, onResume already calls getTask, so this path sends
                            // two task requests.
                            isCanDoTask = true;
                            onResume();
                            getTask();
                        }
                    });
                    dialog.show();
                    isCanDoTask = false;
                    onPause();
                }
            }
        });

    }

    /**
     * Plays the reward ad for the extra bonus, gated on AD_VIDEO_ING. Closing the ad claims with
     * argument 2. No ad, or any failed gate, claims with 1 instead. It reads
     * AppManager.mUserInfo.id, so it assumes a logged-in user.
     */
    private void doExtraReward() {
        if (BaseInit.mAdConfig!=null){
            if (BaseInit.mAdConfig.ad_control!=null){
                AdConfigEntity.AdControl control = BaseInit.mAdConfig.ad_control;
                if (control.all==1 && control.AD_VIDEO_ING==1){
                    if (BaseInit.mAdConfig.ad_config!=null) {
                        AdConfigEntity.AdConfig ad_config = BaseInit.mAdConfig.ad_config;
                        if (ad_config.AD_VIDEO_ING!=null) {
                            AdConfigEntity.NorMalAd normalAd;
                            List<AdConfigEntity.NorMalAd> mAd = ad_config.AD_VIDEO_ING;
                            if (mAd.size() == 1) {
                                normalAd = mAd.get(0);
                            } else {
                                int[] proArr = new int[mAd.size()];
                                for (int i = 0; i < proArr.length; i++) {
                                    int display_ratio = mAd.get(i).display_ratio;
                                    proArr[i] = display_ratio;
                                }
                                int position = Probability.checkPro(proArr);
                                normalAd = mAd.get(position);
                            }



                            RewardAd ad = new RewardAd(getActivity(), normalAd.adv_definition, normalAd.ad_code, 0, AppManager.mUserInfo.id, "视频额外激励", "", new RewardAdListener() {
                                @Override
                                public void onADShow(String adInfo) {
                                    String[] strings = adInfo.split("-");
                                    AdvInfo advInfo = new AdvInfo();
                                    advInfo.advName = strings[1];
                                    advInfo.advPlatform = strings[0];
                                    advInfo.adv_code = strings[strings.length - 1];
                                    advInfo.advType = "sdk";
                                    advInfo.fromParent = "阅读砸金蛋";
                                    advInfo.showTime = System.currentTimeMillis()/1000;
                                    ListAd.ShowVideoIng(advInfo, new BoolenCallBackImp());
                                }

                                @Override
                                public void onADClick(String adInfo) {
                                    String[] strings = adInfo.split("-");
                                    AdvInfo advInfo = new AdvInfo();
                                    advInfo.advName = strings[1];
                                    advInfo.advPlatform = strings[0];
                                    advInfo.adv_code = strings[strings.length - 1];
                                    advInfo.advType = "sdk";
                                    advInfo.fromParent = "视频额外激励";
                                    advInfo.clickTime = System.currentTimeMillis()/1000;
                                    ListAd.ClickVideoIng(advInfo, new BoolenCallBackImp());
                                    AdClickUtil.click("AD_VIDEO_ING",strings[0],"",System.currentTimeMillis());
                                }

                                // The doubled claim (2) is made only when the reward ad was
                                // actually shown and then closed.
                                @Override
                                public void onADClose() {
                                    getExtra(2);
                                }

                                @Override
                                public void onADVerify(boolean b, int i, String s) {

                                }

                                @Override
                                public void onNoAD(String s) {
                                    getExtra(1);
                                }
                            });
                        }else {
                            getExtra(1);
                        }
                    }else {
                        getExtra(1);
                    }
                }else {
                    getExtra(1);
                }
            }else {
                getExtra(1);
            }
        }else {
            getExtra(1);
        }
    }

    /**
     * Resumes playback first, then asks the server for the extra reward with the given doubling
     * flag. A response carrying data shows a toast of a plus sign, the integral_num value and a
     * fixed suffix; for example, 20 gives "+20" followed by the suffix. Otherwise the server's msg
     * is shown, and request errors are shown as their text.
     */
    private void getExtra(int toDouble) {
        onResume();
        Main.getVideoExtra(toDouble, SignInInfo.class, new InterativeCallBack<SignInInfo>() {
            @Override
            public void onResult(String data) {

            }

            @Override
            public void onError(String error) {
                TToast.show(getActivity(),error);
            }

            @Override
            public void onCompelete(SignInInfo entity) {
                if (entity.data!=null){
                    new CustomToast(getActivity(),"+"+entity.data.integral_num+"金币").show();
                }else {
                    TToast.show(getActivity(),entity.msg);
                }
            }
        });
    }

    /**
     * Plays the task reward ad, gated on AD_VIDEO_TASK_VIDEO, then opens the finish dialog through
     * getNativeAd. The dialog is opened as soon as the ad is shown, not when it closes. It is also
     * opened when there is no ad or a gate fails. Like doExtraReward, it reads
     * AppManager.mUserInfo.id.
     */
    private void doReward() {
        if (BaseInit.mAdConfig!=null){
            if (BaseInit.mAdConfig.ad_control!=null){
                AdConfigEntity.AdControl control = BaseInit.mAdConfig.ad_control;
                if (control.all==1 && control.AD_VIDEO_TASK_VIDEO==1){
                    if (BaseInit.mAdConfig.ad_config!=null) {
                        AdConfigEntity.AdConfig ad_config = BaseInit.mAdConfig.ad_config;
                        if (ad_config.AD_VIDEO_TASK_VIDEO!=null) {
                            AdConfigEntity.NorMalAd normalAd;
                            List<AdConfigEntity.NorMalAd> mAd = ad_config.AD_VIDEO_TASK_VIDEO;
                            if (mAd.size() == 1) {
                                normalAd = mAd.get(0);
                            } else {
                                int[] proArr = new int[mAd.size()];
                                for (int i = 0; i < proArr.length; i++) {
                                    int display_ratio = mAd.get(i).display_ratio;
                                    proArr[i] = display_ratio;
                                }
                                int position = Probability.checkPro(proArr);
                                normalAd = mAd.get(position);
                            }
                            RewardAd ad = new RewardAd(getActivity(), normalAd.adv_definition, normalAd.ad_code, 0, AppManager.mUserInfo.id, "看视频任务奖励", "", new RewardAdListener() {
                                @Override
                                public void onADShow(String adInfo) {
                                    String[] strings = adInfo.split("-");
                                    AdvInfo advInfo = new AdvInfo();
                                    advInfo.advName = strings[1];
                                    advInfo.advPlatform = strings[0];
                                    advInfo.adv_code = strings[strings.length - 1];
                                    advInfo.showTime = System.currentTimeMillis()/1000;
                                    advInfo.advType = "sdk";
                                    advInfo.fromParent = "阅读砸金蛋";
                                    ListAd.ShowVideoTaskVideo(advInfo,new BoolenCallBackImp());
                                    getNativeAd();
                                }

                                @Override
                                public void onADClick(String adInfo) {
                                    String[] strings = adInfo.split("-");
                                    AdvInfo advInfo = new AdvInfo();
                                    advInfo.advName = strings[1];
                                    advInfo.advPlatform = strings[0];
                                    advInfo.adv_code = strings[strings.length - 1];
                                    advInfo.clickTime = System.currentTimeMillis()/1000;
                                    advInfo.advType = "sdk";
                                    advInfo.fromParent = "阅读砸金蛋";
                                    ListAd.ClickVideoTaskVideo(advInfo,new BoolenCallBackImp());
                                    AdClickUtil.click("AD_VIDEO_TASK_VIDEO",strings[0],"",System.currentTimeMillis());
                                }

                                @Override
                                public void onADClose() {

                                }

                                @Override
                                public void onADVerify(boolean b, int i, String s) {

                                }

                                @Override
                                public void onNoAD(String s) {

                                    getNativeAd();
                                }
                            });
                        }else {
                            getNativeAd();
                        }
                    }else {
                        getNativeAd();
                    }
                }else {
                    getNativeAd();
                }
            }else {
                getNativeAd();
            }
        }else {
            getNativeAd();
        }
    }

    /**
     * Builds the finish dialog and starts two independent requests: the egg reward with argument
     * 4, and a native ad for the dialog. The dialog appears only when the egg request returns
     * data, while the ad view is attached whenever it loads. While the dialog is up, isCoinEnd is
     * false and onResume does nothing but call super.
     */
    private void getNativeAd() {
        ReadTaskFinishDialog readTask = new ReadTaskFinishDialog(getActivity());

        Main.doGetEgg(4, GetEggEntity.class, new InterativeCallBack<GetEggEntity>() {
            @Override
            public void onResult(String data) {

            }

            @Override
            public void onError(String error) {
                // On a request error, tasks are re-enabled and the banner refreshed, but playback
                // is not resumed here.
                isCanDoTask = true;
                TToast.show(getActivity(), error);
                getTask();
            }

            @Override
            public void onCompelete(GetEggEntity entity) {
                if (entity!=null && entity.data !=null){
                    GetEggEntity.EggOneData eggOneData = entity.data;
                    readTask.setInfo(eggOneData.game_status,eggOneData.double_status,eggOneData.withdraw_status,eggOneData.withdraw_type,eggOneData.title_arr, new ReadTaskFinishDialog.ReadFinishClick() {
                        @Override
                        public void onReadClick() {
                            isCanDoTask = true;
                            setTask(4);
                            // Only the first read click re-enables onResume. It resets isCoinEnd
                            // and resumes playback, and setTask(4) refreshes the task.
                            if (!isCoinEnd){
                                isCoinEnd = true;
                                onResume();
                            }
                        }

                        @Override
                        public void onGameClick() {
                            SharedPreferencesMgr.saveString("GameTask", "1");
                            EventBus.getDefault().post("TaskCenter");
                            SystemExit.clearExceptMain();
                            setTask(2);
                        }
                    });
                    isCanDoTask = false;
                    readTask.show();
                    isCoinEnd = false;
                }else {
                    getTask();
                    isCanDoTask = true;
                }
            }
        });

        if (BaseInit.mAdConfig!=null){
            if (BaseInit.mAdConfig.ad_config!=null && BaseInit.mAdConfig.ad_control!=null){
                AdConfigEntity.AdControl control = BaseInit.mAdConfig.ad_control;
                AdConfigEntity.AdConfig config = BaseInit.mAdConfig.ad_config;
                // The native ad needs both switches equal to 1 and a non-empty AD_TASK_NATIVE
                // list. Unlike the other loaders, there is no fallback when it is not configured;
                // the dialog just has no ad.
                if (control.all==1  && control.AD_TASK_NATIVE==1 && config.AD_TASK_NATIVE!=null ){
                    AdConfigEntity.NorMalAd normalAd;
                    if (config.AD_TASK_NATIVE.size()>0){
                        List<AdConfigEntity.NorMalAd> mAd = config.AD_TASK_NATIVE;
                        if (mAd.size() == 1) {
                            normalAd = mAd.get(0);
                        } else {
                            int[] proArr = new int[mAd.size()];
                            for (int i = 0; i < proArr.length; i++) {
                                int display_ratio = mAd.get(i).display_ratio;
                                proArr[i] = display_ratio;
                            }
                            int position = Probability.checkPro(proArr);
                            normalAd = mAd.get(position);
                        }
                        // Requested at 300 by 180, and placed into the dialog through setAd when
                        // it loads.
                        NativeAd nativeAd = new NativeAd(getActivity(), normalAd.adv_definition, normalAd.ad_code, 300, 180, new NativeAdListener() {
                            @Override
                            public void onNoAD(String s) {
                            }

                            @Override
                            public void onADLoad(View view) {
                                Logg.e("TAG_AD","onADLoad");
                                readTask.setAd(view);
                            }

                            @Override
                            public void onADShow(String adInfo) {
                                String[] strings = adInfo.split("-");
                                AdvInfo advInfo = new AdvInfo();
                                advInfo.advName = strings[1];
                                advInfo.advPlatform = strings[0];
                                advInfo.adv_code = strings[strings.length-1];
                                advInfo.advType = "sdk";
                                advInfo.fromParent = "签到弹窗";
                                advInfo.showTime = System.currentTimeMillis()/1000;
                                ListAd.ShowTaskNative(advInfo,new BoolenCallBackImp());
                            }

                            @Override
                            public void onADClick(String adInfo) {
                                String[] strings = adInfo.split("-");
                                AdvInfo advInfo = new AdvInfo();
                                advInfo.advName = strings[1];
                                advInfo.advPlatform = strings[0];
                                advInfo.adv_code = strings[strings.length-1];
                                advInfo.advType = "sdk";
                                advInfo.fromParent = "签到弹窗";
                                advInfo.clickTime = System.currentTimeMillis()/1000;
                                ListAd.ClickTaskNative(advInfo,new BoolenCallBackImp());
                                AdClickUtil.click("AD_TASK_NATIVE",strings[0],"",System.currentTimeMillis());
                                // Clicking the ad also closes the finish dialog if it is still
                                // showing.
                                if (readTask.isShowing()){
                                    readTask.dismiss();
                                }
                            }

                            @Override
                            public void onAdRemove() {
                                // When the ad SDK removes the ad, the dialog is told to drop it.
                                readTask.remove();
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Same flow as getNativeAd, but it leaves isCoinEnd untouched and calls onResume directly on
     * error, on an empty response and on the read click. Its game click also sets isCanDoTask back
     * to true. It is used when the egg is taken without the reward ad.
     */
    private void getNativeAdFor() {
        ReadTaskFinishDialog readTask = new ReadTaskFinishDialog(getActivity());

        Main.doGetEgg(4, GetEggEntity.class, new InterativeCallBack<GetEggEntity>() {
            @Override
            public void onResult(String data) {

            }

            @Override
            public void onError(String error) {
                isCanDoTask = true;
                TToast.show(getActivity(), error);
                getTask();
                onResume();
            }

            @Override
            public void onCompelete(GetEggEntity entity) {
                if (entity!=null && entity.data !=null){
                    GetEggEntity.EggOneData eggOneData = entity.data;
                    readTask.setInfo(eggOneData.game_status,eggOneData.double_status,eggOneData.withdraw_status,eggOneData.withdraw_type,eggOneData.title_arr, new ReadTaskFinishDialog.ReadFinishClick() {
                        @Override
                        public void onReadClick() {
                            isCanDoTask = true;
                            setTask(4);
                            onResume();
                        }

                        @Override
                        public void onGameClick() {
                            isCanDoTask = true;
                            SharedPreferencesMgr.saveString("GameTask", "1");
                            EventBus.getDefault().post("TaskCenter");
                            SystemExit.clearExceptMain();
                            setTask(2);
                        }
                    });
                    readTask.show();
                    isCanDoTask = false;
                }else {
                    isCanDoTask = true;
                    getTask();
                    onResume();
                }
            }
        });

        if (BaseInit.mAdConfig!=null){
            if (BaseInit.mAdConfig.ad_config!=null && BaseInit.mAdConfig.ad_control!=null){
                AdConfigEntity.AdControl control = BaseInit.mAdConfig.ad_control;
                AdConfigEntity.AdConfig config = BaseInit.mAdConfig.ad_config;
                if (control.all==1  && control.AD_TASK_NATIVE==1 && config.AD_TASK_NATIVE!=null ){
                    AdConfigEntity.NorMalAd normalAd;
                    if (config.AD_TASK_NATIVE.size()>0){
                        List<AdConfigEntity.NorMalAd> mAd = config.AD_TASK_NATIVE;
                        if (mAd.size() == 1) {
                            normalAd = mAd.get(0);
                        } else {
                            int[] proArr = new int[mAd.size()];
                            for (int i = 0; i < proArr.length; i++) {
                                int display_ratio = mAd.get(i).display_ratio;
                                proArr[i] = display_ratio;
                            }
                            int position = Probability.checkPro(proArr);
                            normalAd = mAd.get(position);
                        }
                        NativeAd nativeAd = new NativeAd(getActivity(), normalAd.adv_definition, normalAd.ad_code, 300, 180, new NativeAdListener() {
                            @Override
                            public void onNoAD(String s) {
                            }

                            @Override
                            public void onADLoad(View view) {
                                readTask.setAd(view);
                            }

                            @Override
                            public void onADShow(String adInfo) {
                                String[] strings = adInfo.split("-");
                                AdvInfo advInfo = new AdvInfo();
                                advInfo.advName = strings[1];
                                advInfo.advPlatform = strings[0];
                                advInfo.adv_code = strings[strings.length-1];
                                advInfo.advType = "sdk";
                                advInfo.fromParent = "签到弹窗";
                                advInfo.showTime = System.currentTimeMillis()/1000;
                                ListAd.ShowTaskNative(advInfo,new BoolenCallBackImp());
                            }

                            @Override
                            public void onADClick(String adInfo) {
                                String[] strings = adInfo.split("-");
                                AdvInfo advInfo = new AdvInfo();
                                advInfo.advName = strings[1];
                                advInfo.advPlatform = strings[0];
                                advInfo.adv_code = strings[strings.length-1];
                                advInfo.advType = "sdk";
                                advInfo.fromParent = "签到弹窗";
                                advInfo.clickTime = System.currentTimeMillis()/1000;
                                ListAd.ClickTaskNative(advInfo,new BoolenCallBackImp());
                                AdClickUtil.click("AD_TASK_NATIVE",strings[0],"",System.currentTimeMillis());
                                if (readTask.isShowing()){
                                    readTask.dismiss();
                                }
                            }

                            @Override
                            public void onAdRemove() {
                                readTask.remove();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * When online, hides the error panel, loads the stored URL with an empty extra-header map and
     * refreshes the task. Any Throwable raised in that block is swallowed without logging. When
     * offline, it shows the error panel, whose tap handler calls this method again.
     */
    protected void loadUrl() {
        if (NetUtil.isConnected(getActivity())) {
            mLlErrorPart.setVisibility(View.GONE);
            Map<String, String> extraHeaders = new HashMap<>();
            try {
                String url = getUrl();
                Logg.e("TAG_VIDEO",url);
                mWebView.loadUrl(url, extraHeaders);
                getTask();
            } catch (Throwable e) {
            }
        } else {
            mLlErrorPart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the current task with arguments 1 and 4, then updates the banner text, the button
     * and the drag view. Errors are ignored, and the banner keeps its previous contents. The
     * response must carry data and a non-empty title_arr, because the first entry is always read.
     */
    private void getTask() {
        Main.getTask(1,4, UserTaskEntity.class, new InterativeCallBack<UserTaskEntity>() {
            @Override
            public void onResult(String data) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onCompelete(UserTaskEntity entity) {
                if (entity!=null){
                    String[] title_arr = entity.data.title_arr;
                    String[] title_arr2 = entity.data.title_arr2;
                    int status = entity.data.status;
                    int tid = entity.data.tid;
                    int type = entity.data.type;
                    int double_status = entity.data.double_status;
                    int end_duration = entity.data.end_duration;
                    int duration = entity.data.duration;
                    // The banner is forced visible unless the task is status 1 with read titles.
                    // That case is left hidden so that doReadTask, which returns early when the
                    // banner is visible, can still show its dialog.
                    if (status != 1 || title_arr2 == null || title_arr2.length == 0) {
                        mLlTaskWorn.setVisibility(View.VISIBLE);
                    }
                    mTvTaskWornMsg.setText(title_arr[0]);
                    // With two or more titles, the second becomes the button text. With only one,
                    // the button is hidden but keeps its click listener.
                    if (title_arr.length>=2){
                        mTvTaskDealWith.setVisibility(View.VISIBLE);
                        mTvTaskDealWith.setText(title_arr[1]);
                    }else {
                        mTvTaskDealWith.setVisibility(View.GONE);
                    }
                    // The listener captures this response's status, tid and type, and each refresh
                    // replaces it. Status 1 sets or accepts a task, status 2 with type 2 goes to
                    // the task center, and status 5 opens the withdraw page. Any other status
                    // makes the button do nothing.
                    mTvTaskDealWith.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (status==1){
                                // A tid of 0 here marks task 1, while doReadTask and acceptTask
                                // mark task 4 for the same case.
                                if (tid==0){
                                    setTask(1);
                                }else {
                                    acceptTask(tid);
                                }
                            }else if (status ==2){
                                if (type==2){
                                    SharedPreferencesMgr.saveString("GameTask", "1");
                                    EventBus.getDefault().post("TaskCenter");
                                    SystemExit.clearExceptMain();
                                }
                            }else if (status == 5){
                                // Type 3 stores a WithDraw value of "0"; any other type stores
                                // "1". The value is written before the withdraw page starts.
                                if (type==3){
                                    SharedPreferencesMgr.saveString("WithDraw", "0");
                                }else {
                                    SharedPreferencesMgr.saveString("WithDraw", "1");
                                }
                                Intent intent = new Intent(getActivity(), WebReadActivity.class);
                                intent.putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity.api_url.cash_withdrawal);
                                intent.putExtra(Constant.INTENT_EXTRA_TITLE, "我要提现");
                                // REORDER_TO_FRONT brings an existing withdraw activity forward
                                // instead of stacking a second one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        }
                    });
                    if (status==1){
                        if (title_arr2!=null && title_arr2.length>0){
                            // Types 1 and 3 open the read dialog, with type 3 setting its flag.
                            // Any other type under status 1 with read titles does nothing further.
                            if (type==1){
                                doReadTask(1,tid,title_arr2);
                            }else if (type==3){
                                doReadTask(3,tid,title_arr2);
                            }
                        }else {
                            mLlTaskWorn.setVisibility(View.VISIBLE);
                            mTvTaskWornMsg.setText(title_arr[0]);
                            if (title_arr.length>=2){
                                mTvTaskDealWith.setVisibility(View.VISIBLE);
                                mTvTaskDealWith.setText(title_arr[1]);
                            }else {
                                mTvTaskDealWith.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        // The drag view receives the remaining time as end_duration minus
                        // duration; for example, 60 and 45 give 15. A double_status of 1 passes
                        // false, and any other value passes true.
                        if (double_status==1){
                            mCusDragView.setInfo(false,end_duration-duration);
                        }else {
                            mCusDragView.setInfo(true,end_duration-duration);
                        }
                        if (isVideoStart){
                            mCusDragView.start(getArguments().getString(VIDEO_ID));
                        }
                        mLlTaskWorn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Shows the read-task prompt only while the banner is hidden. Both buttons show the banner
     * again, and the read button also marks or accepts the task, depending on whether tid is 0.
     */
    private void doReadTask(int type, int tid, String[] titles) {
        if (mLlTaskWorn.getVisibility()==View.VISIBLE){
            return;
        }
        ReadTaskDialog dialog = new ReadTaskDialog(getActivity());
        dialog.setReadInfo(titles, type == 3, new ReadTaskDialog.ReadTaskClick() {
            @Override
            public void closeClick() {
                mLlTaskWorn.setVisibility(View.VISIBLE);
            }

            @Override
            public void readClick() {
                mLlTaskWorn.setVisibility(View.VISIBLE);
                if (tid==0){
                    setTask(4);
                }else {
                    acceptTask(tid);
                }
            }
        });
        dialog.show();
    }


    /**
     * Accepts the task on the server and applies the returned state the same way getTask does for
     * statuses other than 1. Unlike getTask, it always shows the banner, never opens doReadTask,
     * and marks task 4 when the new tid is 0. Errors are ignored.
     */
    private void acceptTask(int tid){
        Main.acceptTask(tid, UserTaskEntity.class, new InterativeCallBack<UserTaskEntity>() {
            @Override
            public void onResult(String data) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onCompelete(UserTaskEntity entity) {
                if (entity!=null){
                    mLlTaskWorn.setVisibility(View.VISIBLE);
                    String[] title_arr = entity.data.title_arr;
                    int status = entity.data.status;
                    int tid = entity.data.tid;
                    int type = entity.data.type;
                    int double_status = entity.data.double_status;
                    int end_duration = entity.data.end_duration;
                    int duration = entity.data.duration;
                    mTvTaskWornMsg.setText(title_arr[0]);
                    if (title_arr.length>=2){
                        mTvTaskDealWith.setVisibility(View.VISIBLE);
                        mTvTaskDealWith.setText(title_arr[1]);
                    }else {
                        mTvTaskDealWith.setVisibility(View.GONE);
                    }
                    if (double_status==1){
                        mCusDragView.setInfo(false,end_duration-duration);
                    }else {
                        mCusDragView.setInfo(true,end_duration-duration);
                    }
                    if (isVideoStart){
                        mCusDragView.start(getArguments().getString(VIDEO_ID));
                    }
                    mTvTaskDealWith.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (status==1){
                                if (tid==0){
                                    setTask(4);
                                }else {
                                    acceptTask(tid);
                                }
                            }else if (status ==2 ){
                                if (type==2){
                                    SharedPreferencesMgr.saveString("GameTask", "1");
                                    EventBus.getDefault().post("TaskCenter");
                                    SystemExit.clearExceptMain();
                                }
                            }else if (status == 5){
                                if (type==3){
                                    SharedPreferencesMgr.saveString("WithDraw", "0");
                                }else {
                                    SharedPreferencesMgr.saveString("WithDraw", "1");
                                }
                                Intent intent = new Intent(getActivity(), WebReadActivity.class);
                                intent.putExtra(Constant.INTENT_EXTRA_URL, BaseInit.mConfigInfoEntity.api_url.cash_withdrawal);
                                intent.putExtra(Constant.INTENT_EXTRA_TITLE, "我要提现");
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears isReward before the request, then refreshes the banner through getTask whether the
     * server succeeds or fails.
     */
    private void setTask(int tid){
        isReward = false;
        Main.setTask(tid, UserTaskEntity.class, new InterativeCallBack<UserTaskEntity>() {
            @Override
            public void onResult(String data) {

            }

            @Override
            public void onError(String error) {
                getTask();
            }

            @Override
            public void onCompelete(UserTaskEntity entity) {
                getTask();
            }
        });
    }

    protected String getUrl() {
        // Returns the URL as stored by newInstance, that is, after JsBridge.appendParameter has
        // run on it.
        return getArguments().getString(URL);
    }

    /**
     * Enters full screen. It hides the banner, adds the full-screen and keep-screen-on flags with
     * a bitwise OR so other window flags survive, dims the system bars and requests sensor
     * landscape on the activity found behind the context.
     */
    private void setFullVideo() {
        mLlTaskWorn.setVisibility(View.GONE);
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_LOW_PROFILE);
        Activity context = scanForActivity(getContext());
        context.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (mOnVideoChangeListener != null) {
            mOnVideoChangeListener.onState(true);
        }
    }

    /**
     * Leaves full screen. It clears the same two flags with AND NOT and restores visible system
     * UI. Orientation is forced to portrait rather than restored to its earlier value. It is
     * public, so the host can also call it.
     */
    public void setNormalVideo() {
        mLlTaskWorn.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_VISIBLE);
        Activity context = scanForActivity(getContext());
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mOnVideoChangeListener != null) {
            mOnVideoChangeListener.onState(false);
        }
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity, and returns null when there is
     * none. Example: a wrapper around the host activity returns the activity after one recursive
     * step.
     */
    private Activity scanForActivity(Context context) {
        if (context == null) return null;
        else if (context instanceof Activity) return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    /**
     * Opens non-web URLs in an external app and reports whether it did. Empty URLs and any URL
     * starting with "http", which includes every https URL, return false so the WebView loads
     * them. For "abc:open", the activity is started only if some installed app resolves the
     * intent; otherwise, or on any exception, the result is false.
     */
    public static boolean deepLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("http") || url.startsWith("https")) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is needed because the method is static and the given Context is not
            // necessarily an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            if (list == null || list.isEmpty()) {
                return false;
            } else {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Continuing on mobile data resumes playback through onResume. Cancelling leaves the video
     * paused.
     */
    private void showNetWorn() {
        VideoNetWornDialog dialog = new VideoNetWornDialog(getActivity());
        dialog.setInfo(new VideoNetWornDialog.VideoNetClick() {
            @Override
            public void onVideoRead() {
                onResume();
            }

            @Override
            public void onVideoCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Also called directly by dialogs and callbacks to resume playback. The whole body is skipped
     * while isCoinEnd is false. The play injection is delayed by 200 ms and checks mWebView again,
     * because the view may be destroyed before the delay ends. super.onResume always runs.
     */
    @Override
    public void onResume() {
        if (isCoinEnd){
            if (mWebView != null) {
                mWebView.onResume();
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String js2 = "javascript:";
                        js2 += "var video = document.getElementsByTagName('video')[0];";
                        js2 += "if (video != undefined) {";
                        js2 += "video.play();";
                        js2 += "}";
                        if (mWebView != null) {
                            mWebView.loadUrl(js2);
                        }
                    }
                }, 200);
            }
            // The task is refreshed only when no reward dialog is blocking it and a user is logged
            // in.
            if (isCanDoTask && AppManager.mUserInfo!=null){
                getTask();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
        if (countDownUtil!=null){
            countDownUtil.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        String js2 = "javascript:";
        js2 += "var video = document.getElementsByTagName('video')[0];";
        js2 += "if (video != undefined) {";
        js2 += "video.pause();";
        js2 += "}";
        mWebView.loadUrl(js2);
        super.onPause();

    }

    /**
     * Called by the host on back. It first hides any feed ads, then lets the chrome client handle
     * the press, and otherwise goes back in the web history. It returns true only after a history
     * step, so it returns false both when the chrome client consumed the press and when there is
     * no history.
     */
    public boolean onBackPress() {
        if (mRvAdContent.getVisibility()==View.VISIBLE){
            mRvAdContent.setVisibility(View.GONE);
            mAdAdapter.clear();
        }
        // Let the chrome client handle it first, otherwise go back in the web history
        if (!webChromeClient.onBackPressed() && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * callback
     */
    public interface OnVideoChangeListener {
        void onState(boolean isFullScreen);
    }

    /**
     * Handles navigation, page-finish and SSL-error events for the hosted page. Every URL the page
     * navigates to resets the overlays first: the drag view, banner, feed ads and start ad are
     * removed, the timer stops and isChange is set.
     */
    public class FSWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mCusDragView.setVisibility(View.GONE);
            mLlTaskWorn.setVisibility(View.GONE);
            mRvAdContent.setVisibility(View.GONE);
            mAdAdapter.clear();
            mCusDragView.stop();
            isChange = true;
            mFlVideoADPart.removeAllViews();
            // tel: and sms: links go to the system through ACTION_VIEW. Other non-web schemes go
            // through deepLink, and returning false lets the WebView load http and https itself.
            if (url.startsWith("tel:") || url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if (deepLink(getContext(), url)) {
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoadingView.setVisibility(View.GONE);
            if (isFirst){
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String js2 = "javascript:";
                        js2 += "var video = document.getElementsByTagName('video')[0];";
                        js2 += "if (video != undefined) {";
                        js2 += "video.play();";
                        js2 += "}";
                        mWebView.loadUrl(js2);
                    }
                },200);
                isFirst = false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            view.stopLoading();
            view.clearView();
            handler.cancel();
            mLlErrorPart.setVisibility(View.VISIBLE);
        }
    }
}
