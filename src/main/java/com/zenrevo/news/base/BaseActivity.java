/*
 * Shared base for the app's activities. On a fresh create it registers the activity with
 * SystemExit, tracks the last resumed instance and reports resume and pause to Umeng analytics.
 * Its finish() can show an interstitial ad when a subclass opts in through needShowInsertAd() and
 * the global BaseInit.mAdConfig allows it; in that case the page only closes later, from the ad
 * callbacks, through superFinish(). It also offers a progress dialog, a network-error dialog whose
 * third tap becomes a contact dialog, and a complaint flow that ends the app through SystemExit.
 * On API 26 it handles orientation locks on translucent or floating themes, and it pins the font
 * scale to the default.
 */
package com.zenrevo.news.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenrevo.interaction.BaseEntity;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.Dialog.Dialog;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.Launcher.AdConfigEntity;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;
import com.zenrevo.interaction.interative.AdList.InsertAd;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.KefuActivity;
import com.zenrevo.news.ui.dialog.AppProgressDialog;
import com.zenrevo.news.ui.dialog.AppealReasonDialog;
import com.zenrevo.news.ui.dialog.AppealSendedDialog;
import com.zenrevo.news.util.BoolenCallBackImp;
import com.zenrevo.news.util.Probability;
import com.zenrevo.news.util.SystemExit;
import com.zenrevo.news.util._System;
import com.zenrevo.news.util.adsh.AdClickUtil;
import com.zenrevo.news.widget.dialog.WarnDialog;
import com.zenrevo.news.widget.dialog.WarnNetDialog;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.iBookStar.views.YmConfig;
import com.mr.ad.OpenAdListener;
import com.mr.ad.ads.OpenAd;
import com.mr.ad.ttadv.util.TToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Caller tag read from the "FROM" intent extra on a fresh create. It stays empty when the
     * extra is missing or empty, and it is not read when the activity is recreated from a saved
     * state.
     */
    protected String FROM = "";
    /**
     * Epoch seconds of the last onResume; for example, 12345678 ms is stored as 12345.
     */
    protected long resumeTime = 0;
    /**
     * Single progress dialog; null means none is showing, which lets showDialog skip creating a
     * second one.
     */
    private AppProgressDialog appProgressDialog;
    /**
     * Set to this in onCreate so the anonymous listeners and helpers can use it as a context.
     */
    public Context mContext;
    /**
     * Holds the last instance that reached onResume; it is cleared when that instance is destroyed.
     */
    public static BaseActivity curActivity;

    /**
     * Layout click handler, like onClose below; it goes through finish(), so it can also trigger
     * the interstitial ad.
     */
    public void onReturn(View view) {
        finish();
    }

    public void onClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // On API 26 only, a translucent or floating activity with a fixed orientation makes
        // super.onCreate throw. Clearing the orientation through reflection has to happen before
        // super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }

        super.onCreate(savedInstanceState);

        mContext = this;

        // A non-null bundle means the activity is being recreated. Instead of rebuilding its
        // state, it starts the package's launch intent with CLEAR_TOP and REORDER_TO_FRONT, and it
        // skips the FROM, push and SystemExit setup.
        if (savedInstanceState != null) {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                    getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {

            if (getIntent().getExtras() != null) {
                FROM = getIntent().getStringExtra("FROM");
                FROM = TextUtils.isEmpty(FROM) ? "" : FROM;
            }
            // Push start-up reporting and SystemExit registration only happen on a fresh creation;
            // finish() removes the activity from SystemExit again.
            PushAgent.getInstance(mContext).onAppStart();

            SystemExit.addActivity(this);
        }
    }


    /**
     * Scans at most 100 running services from ActivityManager and compares full class names
     * exactly; returns false when none match.
     */
    private Boolean isServiceRunning(String ServiceName) {
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(ServiceName)) return true;
        }
        return false;
    }


    /**
     * @return 页面名称
     */
    public abstract String getPageName();


    //界面统计相关
    @Override
    protected void onResume() {

        super.onResume();
        resumeTime = System.currentTimeMillis() / 1000;
        // Umeng session tracking pairs this call with the onPause call below for each activity.
        MobclickAgent.onResume(this);

        // Each resume overwrites the static reference, so it points at the most recently resumed
        // BaseActivity.
        curActivity = this;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The comparison keeps an older activity being destroyed from wiping the reference to a
        // newer resumed one.
        if (curActivity == this) {
            curActivity = null;
        }
    }

    /**
     * Bypasses the ad logic in finish(). Every path that must really close uses it, including the
     * ad listener callbacks.
     */
    private void superFinish() {
        super.finish();
    }

    /**
     * Set by loadAd for the "GS" (isShow) and "SG" (isTrue) platforms. A later finish() call while
     * such an ad is pending closes at once and resets the flag, so no second ad is loaded.
     */
    private boolean isShow = false;
    private boolean isTrue = false;

    @Override
    public void finish() {

        // Removal happens on every call, even when the real close is deferred until the ad is
        // dismissed.
        SystemExit.removeActivity(this);

        if (isShow) {
            isShow = false;
            superFinish();
            return;
        }
        if (isTrue) {
            isTrue = false;
            superFinish();
            return;
        }

        // Gate chain: the page closes without an ad if the subclass has not opted in, or if the
        // config, ad_control, all == 1, AD_INSERT == 1, ad_config or the AD_INSERT list is missing
        // or off.
        if (!needShowInsertAd()) {
            superFinish();
            return;
        }
        if (BaseInit.mAdConfig == null) {
            superFinish();
            return;
        }
        if (BaseInit.mAdConfig != null && BaseInit.mAdConfig.ad_control == null) {
            superFinish();
            return;
        }

        if (BaseInit.mAdConfig != null && BaseInit.mAdConfig.ad_control != null && BaseInit.mAdConfig.ad_control.all != 1) {
            superFinish();
            return;
        }

        if (BaseInit.mAdConfig != null && BaseInit.mAdConfig.ad_control != null && BaseInit.mAdConfig.ad_control.AD_INSERT != 1) {
            superFinish();
            return;
        }

        if (BaseInit.mAdConfig != null && BaseInit.mAdConfig.ad_config == null) {
            superFinish();
            return;
        }
        if (BaseInit.mAdConfig != null && BaseInit.mAdConfig.ad_config != null && BaseInit.mAdConfig.ad_config.AD_INSERT == null) {
            superFinish();
            return;
        }
        List<AdConfigEntity.NorMalAd> mInsertNorMalData = BaseInit.mAdConfig.ad_config.AD_INSERT;
        // An empty entry list closes without an ad.
        if (mInsertNorMalData.size() <= 0) {
            superFinish();
            return;
        }
        // With one entry, no weighted pick is needed. insert_ratio is a percentage: "30" loads an
        // ad when nextInt(100) yields 0..29, about 30% of the time. parseInt throws
        // NumberFormatException if insert_ratio is not an integer string.
        if (mInsertNorMalData.size() == 1) {
            AdConfigEntity.NorMalAd _t = mInsertNorMalData.get(0);
            int show = Integer.parseInt(_t.insert_ratio);
            if (show > new Random().nextInt(100)) {
                // guest_status 1 forces the "GS" platform whatever adv_definition says.
                if (_t.guest_status == 1) {
                    loadAd("GS", _t.ad_code);
                } else {
                    // On the answer-game page only "SG" entries are shown, and they are loaded as
                    // "GS"; entries for other platforms close without an ad.
                    if (this.getPageName().equals("ANSWER_GAME_PAGE")) {
                        if (_t.adv_definition.equals("SG")) {
                            loadAd("GS", _t.ad_code);
                        } else {
                            superFinish();
                        }
                    } else {
                        // Elsewhere, the stored IsShowAd flag (true when unset) decides whether
                        // the configured platform is used.
                        if (SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
                            loadAd(_t.adv_definition, _t.ad_code);
                        } else {
                            superFinish();
                        }
                    }
                }
            } else {
                superFinish();
            }
            return;
        }
        // With several entries, each display_ratio is copied in list order and the index returned
        // by Probability.checkPro picks the entry. The same percentage roll and platform rules as
        // the single-entry case then apply.
        int[] _list = new int[mInsertNorMalData.size()];

        for (int i = 0; i < _list.length; i++) {
            _list[i] = mInsertNorMalData.get(i).display_ratio;
        }

        AdConfigEntity.NorMalAd adConfigInsert = mInsertNorMalData.get(Probability.checkPro(_list));

        if (Integer.parseInt(adConfigInsert.insert_ratio) > new Random().nextInt(100)) {
            if (adConfigInsert.guest_status == 1) {
                loadAd("GS", adConfigInsert.ad_code);
            } else {
                if (this.getPageName().equals("ANSWER_GAME_PAGE")) {
                    if (adConfigInsert.adv_definition.equals("SG")) {
                        loadAd("GS", adConfigInsert.ad_code);
                    } else {
                        superFinish();
                    }
                } else {
                    if (SharedPreferencesMgr.getBoolean("IsShowAd", true)) {
                        loadAd(adConfigInsert.adv_definition, adConfigInsert.ad_code);
                    } else {
                        superFinish();
                    }
                }
            }
        } else {
            superFinish();
        }
    }

    /**
     * Starts an OpenAd sized to the screen width in pixels. The activity stays open until a
     * callback calls superFinish: on dismissal, on no ad, or on a click for "TT".
     */
    private void loadAd(final String platForm, final String adkey) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        new OpenAd(this, platForm, adkey, dm.widthPixels, new OpenAdListener() {
            @Override
            public void onADDismissed() {
                superFinish();
            }

            @Override
            public void onNoAD(String s) {
                superFinish();
            }

            @Override
            public void onADClick(String s) {
                AdvInfo mAdvInfo = new AdvInfo();
                // The callback string is split on '-' and read as platform, name and code at
                // indexes 0, 1 and 2; "TT-banner-123" gives platform TT, name banner, code 123.
                // Fewer than three parts throw ArrayIndexOutOfBoundsException.
                String[] adArr = s.split("-");

                mAdvInfo.advName = adArr[1];
                mAdvInfo.advPlatform = adArr[0];
                mAdvInfo.adv_code = adArr[2];
                mAdvInfo.advType = "sdk";
                mAdvInfo.fromParent = BaseActivity.this.getPageName();
                mAdvInfo.clickTime = System.currentTimeMillis() / 1000;
                // The click report carries clickTime in epoch seconds, while AdClickUtil below
                // receives milliseconds.
                InsertAd.Click(mAdvInfo, new BoolenCallBackImp());

                // For the "Ym" platform, the logged-in user's id goes to YmConfig, but only when
                // AppManager holds user info.
                if (adArr[0].equals("Ym")) {
                    if (AppManager.mUserInfo != null) {
                        YmConfig.setOutUserId(AppManager.mUserInfo.id);
                    }
                }
                AdClickUtil.click("AD_INSERT", adArr[0], adArr[1], System.currentTimeMillis());
                // Only a "TT" click also closes the page; for other platforms the page closes on
                // dismissal.
                if (platForm.equals("TT")) {
                    superFinish();
                }
            }

            @Override
            public void onADShow(String s) {
                Log.e("TAG_OPEN", s);
                // The show report uses the same string split as the click report and stamps
                // showTime in epoch seconds.
                AdvInfo mAdvInfo = new AdvInfo();
                String[] adArr = s.split("-");
                mAdvInfo.advName = adArr[1];
                mAdvInfo.advPlatform = adArr[0];
                mAdvInfo.adv_code = adArr[2];
                mAdvInfo.advType = "sdk";
                mAdvInfo.fromParent = BaseActivity.this.getPageName();
                mAdvInfo.showTime = System.currentTimeMillis() / 1000;
                InsertAd.Show(mAdvInfo, new BoolenCallBackImp());
            }
        });
        // The flags are set after the ad has started; they only affect later finish() calls, not
        // the callbacks.
        if (platForm.equals("GS")) {
            isShow = true;
        }
        if (platForm.equals("SG")) {
            isTrue = true;
        }
    }

    /**
     * Subclasses return true to let finish() try an interstitial; by default every finish closes
     * directly.
     */
    protected boolean needShowInsertAd() {
        return false;
    }

    /**
     * Shows at most one progress dialog per activity; dismissDialog clears the reference so the
     * next call creates a fresh one.
     */
    protected void showDialog() {
        if (appProgressDialog == null) {
            appProgressDialog = new AppProgressDialog(this);
            appProgressDialog.show();
        }
    }

    public void dismissDialog() {
        if (appProgressDialog != null) {
            appProgressDialog.dismiss();
            appProgressDialog = null;
        }
    }


    /**
     * mTryCount starts at 1 and rises after each retry: taps one and two call reTry, and the third
     * tap (count 3) shows the contact dialog. Later taps keep showing it because the count stays
     * at 3. The count lives on the activity, so a new dialog does not reset it.
     */
    public void showWornError(ReTryListener _listener) {
        WarnNetDialog dialog = new WarnNetDialog(this);
        dialog.setInfo("", -1, "网络异常", "主人网络不给力啊，请刷新重试", "刷新重试", new WarnNetDialog.WornNetListener() {
            @Override
            public void onDo() {
                if (mTryCount == 3) {
                    showNetErrorWorn("123456789", "wx_example01");
                } else {
                    _listener.reTry();
                    mTryCount++;
                }
            }
        });
        dialog.show();
    }

    public int mTryCount = 1;

    /**
     * Contact dialog: confirming exits through SystemExit and stores isFinish=true. The copy
     * callbacks copy the text, then try to open the chat app and show a toast if it is missing.
     */
    private void showNetErrorWorn(String qq, String wechat) {
        WarnDialog dialog = new WarnDialog(this);
        dialog.showNetError(qq, wechat, new WarnDialog.WornListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onDo() {
                SystemExit.exitSystem(false);
                SharedPreferencesMgr.saveBoolean("isFinish", true);
            }

            @Override
            public void onDoOther() {
            }

            @Override
            public void onCopyWeChat(@NotNull String s) {
                _System.copy(mContext, s);
                Toast.makeText(BaseActivity.this, "复制成功，正在跳转到微信", Toast.LENGTH_SHORT).show();
                try {
                    // Explicit component for the chat app's launcher; ActivityNotFoundException is
                    // caught when that app is absent.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(BaseActivity.this, "请检查是否安装微信", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCopyQQ(@NotNull String s) {
                _System.copy(mContext, s);
                Toast.makeText(BaseActivity.this, "复制成功，正在跳转到QQ", Toast.LENGTH_SHORT).show();
                try {
                    // Deep link carrying the copied number as uin; any exception, such as no
                    // handler, ends in a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + s + "&version=1"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(BaseActivity.this, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Complaint entry: cancel ends the app and stores isFinish=true, and confirm opens the reason
     * dialog in doComplain.
     */
    public void showSystemError(String msg) {
        WarnDialog dialog = new WarnDialog(this);
        dialog.showComplainError(msg, new WarnDialog.WornListener() {

            @Override
            public void onCancel() {
                SystemExit.exitSystem(false);
                SharedPreferencesMgr.saveBoolean("isFinish", true);
            }

            @Override
            public void onDo() {
                doComplain();
            }

            @Override
            public void onDoOther() {
            }

            @Override
            public void onCopyWeChat(@NotNull String s) {

            }

            @Override
            public void onCopyQQ(@NotNull String s) {

            }
        });
        dialog.show();
    }

    /**
     * Sends the two reason strings through Dialog.feedBackApp. Both the error path and the success
     * path end in showComplainMsg, while cancel exits the app.
     */
    private void doComplain() {
        AppealReasonDialog dialog = new AppealReasonDialog(this);
        dialog.showAppealDlg(new AppealReasonDialog.AppealReasonListener() {
            @Override
            public void onCancel() {
                SystemExit.exitSystem(false);
                SharedPreferencesMgr.saveBoolean("isFinish", true);
            }

            @Override
            public void onDo(@NotNull String s, @NotNull String s1) {
                new Dialog().feedBackApp(s, s1, null, BaseEntity.class, new InterativeCallBack<BaseEntity>() {
                    @Override
                    public void onResult(String s) {

                    }

                    @Override
                    public void onError(final String s) {
                        // The error payload is parsed as JSON and its "msg" field is shown. If it
                        // is not JSON or lacks "msg", the JSONException is only logged and no
                        // dialog appears.
                        try {
                            JSONObject json = new JSONObject(s);
                            showComplainMsg(json.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCompelete(final BaseEntity baseEntity) {
                        showComplainMsg(baseEntity.msg);

                    }
                });
            }
        });
    }

    /**
     * Final dialog after an appeal: cancel and confirm both exit with isFinish=true. Copying the
     * chat-app contact opens showKefuDialog, and copying the number opens the deep link.
     */
    private void showComplainMsg(String msg) {
        AppealSendedDialog appeaSendedDlg = new AppealSendedDialog(this);
        appeaSendedDlg.showAppeaSendedlDlg(msg, "123456789", "wx_example01", new AppealSendedDialog.AppealSendListener() {
            @Override
            public void onCancel() {
                SystemExit.exitSystem(false);
                SharedPreferencesMgr.saveBoolean("isFinish", true);
            }

            @Override
            public void onDo() {
                SystemExit.exitSystem(false);
                SharedPreferencesMgr.saveBoolean("isFinish", true);
            }

            @Override
            public void onCopyWeChat(@NotNull String s) {

                _System.copy(mContext, s);
                TToast.show(BaseActivity.this, "复制成功");
                showKefuDialog();
            }

            @Override
            public void onCopyQQ(@NotNull String s) {

                _System.copy(mContext, s);
                TToast.show(BaseActivity.this, "复制成功");
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789" + "&version=1";
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    TToast.show(BaseActivity.this, "请检查是否安装QQ");
                }
            }
        });
    }


    /**
     * IsKeFuShowed decides the route: false (also when unset) opens KefuActivity, and true
     * launches the chat app directly. This method never sets the flag.
     */
    public void showKefuDialog() {
        boolean isShow = SharedPreferencesMgr.getBoolean("IsKeFuShowed", false);
        if (isShow) {
            try {
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "请检查是否安装微信", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(mContext, KefuActivity.class);
            startActivity(intent);
        }

    }


    // ===========针对android8.0运行透明主题或dialog主题时强制横竖屏出现的异常问题
    private boolean fixOrientation() {
        try {
            Field mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfo.setAccessible(true);
            ActivityInfo mActivityInfo1 = (ActivityInfo) mActivityInfo.get(this);
            mActivityInfo1.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfo.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the hidden Window styleable array and calls the hidden static
     * Activity.isTranslucentOrFloating on this theme. Any reflection failure is logged and treated
     * as not translucent.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = Activity.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, a translucent or floating activity silently ignores orientation requests,
        // matching the reset done in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called for its side effect: it resets a non-default font scale before
        // the configuration is applied.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //在此禁止响应系统字体大小的修改
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

}
