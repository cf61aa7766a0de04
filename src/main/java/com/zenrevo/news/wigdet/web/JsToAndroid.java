/*
 * Exposes native operations to JavaScript running in a WebView. Page script calls the
 * @JavascriptInterface methods to read and write storage and the clipboard, encrypt text, open
 * native screens and dialogs, start tasks, reward ads and shares, and report statistics. Page
 * lifecycle events (init config, title, share, refresh, load error) go to the JsCallBack
 * registered with setWeb. Bridge methods run off the UI thread, so dialog work is posted with
 * runOnUiThread or WebView.post. Results for the page come back as javascript: URLs loaded into
 * the same WebView.
 */
package com.zenrevo.news.wigdet.web;

import abb.com.basemodule.DeviceInfo;
import abb.com.basemodule.ScanActivity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenrevo.encryptModule.encryptmodule;
import com.zenrevo.interaction.systask.SysTask;
import com.zenrevo.interaction.systask.TaskAgentInfo;
import com.zenrevo.news.Constant;
import com.zenrevo.news.LBApplication;
import com.zenrevo.news.entity.ActionEntity;
import com.zenrevo.news.entity.ShareToInfo;
import com.zenrevo.news.entity.TaskEntity;
import com.zenrevo.news.entity.WebInitConfigInfo;
import com.zenrevo.news.entity.WebShareInfo;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.ActivityActivity;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.ShareCusActivity;
import com.zenrevo.news.ui.activity.article.ReadSpotArticleActivity;
import com.zenrevo.news.ui.activity.article.WebReadActivity;
import com.zenrevo.news.ui.activity.task.LookEarnActivity;
import com.zenrevo.news.ui.activity.task.Task51Activity;
import com.zenrevo.news.ui.activity.task.TaskEggsActivity;
import com.zenrevo.news.ui.activity.task.TaskInstallActivity;
import com.zenrevo.news.ui.activity.task.TaskMiniActivity;
import com.zenrevo.news.ui.activity.task.TaskWebActivity;
import com.zenrevo.news.ui.activity.user.LoginActivity;
import com.zenrevo.news.ui.activity.user.SettingPhoneActivity;
import com.zenrevo.news.ui.dialog.AdDialog;
import com.zenrevo.news.ui.dialog.BindWeChatDialog;
import com.zenrevo.news.ui.dialog.SignInSuccessDialog;
import com.zenrevo.news.ui.dialog.WithdrawSuccessDialog;
import com.zenrevo.news.ui.task.DownTackActivity;
import com.zenrevo.news.util.ActionUtil;
import com.zenrevo.news.util.ActivityUtil;
import com.zenrevo.news.util.AppUtils;
import com.zenrevo.news.util.BoolenCallBackImp;
import com.zenrevo.news.util._System;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.Gson;
import com.iBookStar.views.YmConfig;
import com.mr.ad.RewardAdListener;
import com.mr.ad.ads.RewardAd;
import com.umeng.commonsdk.utils.UMUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsToAndroid {
    /**
     * Supplies the Context for every intent, dialog and encryption call, and is the target of
     * javascript: callbacks. It is null until setWeb runs, so bridge calls that use it throw
     * NullPointerException before then.
     */
    private WebView webView;
    /**
     * Its methods are invoked on whatever thread called the bridge method; nothing here switches
     * them to the UI thread.
     */
    private JsCallBack jsCallBack;

    /**
     * Must run before the page calls into the bridge, since most methods dereference these two
     * fields. Calling it again rebinds both.
     */
    public void setWeb(WebView webView, JsCallBack callBack) {
        this.webView = webView;
        this.jsCallBack = callBack;
    }

    @JavascriptInterface
    public String enCrypt(String str) {
        // Encrypts with the app's AES helper using the WebView's context, and returns the result
        // synchronously to the calling script.
        return encryptmodule.AesEncode(webView.getContext(), str);
    }

    @JavascriptInterface
    public String getClipboard() {
        // Uses the application context rather than the WebView's, so it works without setWeb.
        return _System.getLastCopyText(LBApplication.getInstance());
    }

    @JavascriptInterface
    public void setClipboard(String data) {
        _System.copy(LBApplication.getInstance(), data);
    }

    @JavascriptInterface
    public void setData(String key,String value){
        // The page chooses the key, and it goes through the same SharedPreferencesMgr that this
        // class also uses for native values such as Token.
        SharedPreferencesMgr.saveString(key,value);
    }

    @JavascriptInterface
    public String getData(String key){
        // A missing key comes back as an empty string, so script cannot tell an absent key from a
        // stored empty value.
        return SharedPreferencesMgr.getString(key,"");
    }

    @JavascriptInterface
    public void initContent(String params){
        // A parse failure or an exception from the callback is only printed, so init is skipped or
        // cut short and the page gets no error back.
        try {
            WebInitConfigInfo info = new Gson().fromJson(params, WebInitConfigInfo.class);
            jsCallBack.init(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void initLoad(Boolean error) {
        // Forwards the page's flag unchanged. It may be null because the parameter is a boxed
        // Boolean.
        jsCallBack.jsError(error);
    }

    @JavascriptInterface
    public void refresh() {
        jsCallBack.refresh();
    }

    @JavascriptInterface
    public void openWithdrawFinish(String title, String money,
                                   String content, int isSuccess) {
        // Bridge calls arrive on a background thread, so the dialog is built and shown on the UI
        // thread of the activity resolved from the WebView's context.
        ActivityUtil.getActivity(webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WithdrawSuccessDialog successDialog = new WithdrawSuccessDialog(ActivityUtil.getActivity(webView.getContext()));
                successDialog.setInfo(title, money, content, isSuccess);
                successDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void openCoinDialog(String num, String showMsg ,int doubleCoin,String did,int isShowSignIn) {
        // The three values are saved before the dialog is posted, so they are stored by the time
        // it opens. Only doubleCoin is shown, passed to setInfo with a second argument of 0.
        SharedPreferencesMgr.saveInt("SignDay", isShowSignIn);
        SharedPreferencesMgr.saveInt("SignMoney", doubleCoin);
        SharedPreferencesMgr.saveString("SignName", did);
        // Posted to the WebView's handler so the dialog is created on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                SignInSuccessDialog dialog = new SignInSuccessDialog(webView.getContext());
                dialog.setInfo(doubleCoin,0);
                dialog.show();
            }
        });

    }

    private void showAdDialogNo(String title, String money,
                                int type, String content, int num) {
        ActivityUtil.getActivity(webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdDialog dialog = new AdDialog(ActivityUtil.getActivity(webView.getContext()));
                // The two close paths report to the page differently: onDouClose passes 1 to
                // showCashWithdrawal, and onClose calls it with no argument.
                dialog.setInfo(title, money, type, content,num, new AdDialog.AdClick() {

                    @Override
                    public void onDouClose() {
                        webView.loadUrl("javascript:showCashWithdrawal(1)");
                    }

                    @Override
                    public void onClose() {
                        webView.loadUrl("javascript:showCashWithdrawal()");
                    }
                });
                dialog.show();
            }
        });

    }

    @JavascriptInterface
    public void rewardAd(String user,int coin,String sn,String ext) {
        // Single-element arrays let the anonymous listener store results in onADVerify and read
        // them later in onADClose, because captured locals must be effectively final.
        boolean isTrue[] = new boolean[1];
        int finiMoney[] = new int[1];
        String finiMsg[] = new String[1];
        // Results reach the page only through onADClose. onNoAD does nothing, so when no ad loads
        // the page gets no callback.
        new RewardAd(webView.getContext(),"","REWARD_AD_CODE_ID",coin,user,sn,ext, new RewardAdListener() {
            @Override
            public void onADShow(String tag) {

            }

            @Override
            public void onADClick(String tag) {

            }

            @Override
            public void onNoAD(String s) {

            }

            @Override
            public void onADVerify(boolean b, int i, String s) {
                isTrue[0]=b;
                finiMoney[0]=i;
                finiMsg[0]=s;
            }

            // IncentiveVideoCallback receives a string argument, not an object, so the page must
            // parse it itself.
            @Override
            public void onADClose() {
                // If the ad closes before onADVerify has run, the defaults are sent: is_finish
                // false, money 0, and no msg key, because JSONObject.put with a null value removes
                // the key.
                JSONObject object = new JSONObject();
                try {
                    object.put("is_finish", isTrue[0]);
                    object.put("money", finiMoney[0]);
                    object.put("msg", finiMsg[0]);
                    object.put("extra", ext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // pass the JSON text as a properly escaped JS string literal
                webView.loadUrl("javascript:IncentiveVideoCallback(" + JSONObject.quote(object.toString()) + ")");
            }
        });
    }

    @JavascriptInterface
    public void shareTo(String params) {
        // There is no try block, so malformed JSON makes Gson throw out of the bridge call and
        // share is not reached. An empty string yields null, which is passed on to share.
        WebShareInfo info = new Gson().fromJson(params, WebShareInfo.class);
        jsCallBack.share(info);
    }

    @JavascriptInterface
    public void setNavgationTitle(String title) {
        jsCallBack.setTitle(title);
    }


    @JavascriptInterface
    public void shareToSelected(String params) {
        // A logged-out user is sent to the login screen and the share request is dropped. The page
        // must call again after login.
        if (AppManager.mUserInfo == null) {
            webView.getContext().startActivity(new Intent(webView.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        } else {
            JSONObject object = null;
            try {
                object = new JSONObject(params);
                ShareToInfo info = new ShareToInfo();
                info.title = "分享到微信/朋友圈赚金币";
                // The page sends id as a string, which is parsed to int. A non-numeric value
                // raises NumberFormatException, which the JSONException catch below does not
                // handle.
                info.share_id = Integer.parseInt(object.getString("id"));
                info.share_title = object.getString("title");

                // The token and user fields are added to the page's own object before encoding, so
                // the encrypted payload carries both the page data and the user identity.
                object.put("token", SharedPreferencesMgr.getString("Token", ""));
                object.put("user_id", AppManager.mUserInfo.id);
                object.put("nickname", AppManager.mUserInfo.nickname);
                object.put("head_image_path", AppManager.mUserInfo.head_image_path);
                object.put("invite_code", AppManager.mUserInfo.invite_code);

                // The whole object is AES-encoded and then URL-encoded so it can sit in a query
                // string.
                String data = encryptmodule.AesEncode(LBApplication.getInstance(), object.toString());

                String en = encryptmodule.UrlEncode(data);

                // The parts are joined with '&', so href must already contain a query. For href
                // "p?a=1" the result is "p?a=1&share_time=<seconds>&data=<encoded>", with the time
                // in whole seconds.
                info.share_url = object.getString("href") + "&share_time=" + System.currentTimeMillis() / 1000 + "&data=" + en;
                info.webUrl=object.getString("topichref");

                info.share_des = object.getString("desc");
                info.share_type = "2";
                info.share_icon = object.getString("img");
                info.share_from = "JinXuan";
                Intent intent = new Intent(webView.getContext(), ShareCusActivity.class);
                intent.putExtra("ShareTo", new Gson().toJson(info));
                // Started for result with request code 10, so the result returns to the activity
                // resolved from the WebView's context.
                ActivityUtil.getActivity(webView.getContext()).startActivityForResult(intent, 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public String getAppInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("version","3.0.0");
            object.put("channel", UMUtils.getChannelByXML(LBApplication.getInstance()));
            object.put("uuid", DeviceInfo.GetDeviceId(LBApplication.getInstance()));
            // Sent as an empty string when no token is stored.
            object.put("token", SharedPreferencesMgr.getString("Token", ""));
            // User info is nested as a JSON string produced by Gson rather than as an object, so
            // script needs a second parse. The key is absent when no user is logged in.
            if (AppManager.mUserInfo != null) {
                object.put("info", new Gson().toJson(AppManager.mUserInfo));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every call overwrites the cached copy, so AppManager.mAppInfo holds whatever was built
        // last.
        AppManager.mAppInfo = object.toString();
        return AppManager.mAppInfo;
    }

    @JavascriptInterface
    public void navToLook(String id, String url, String json) {
        // The json argument goes under the title extra, and id is passed as a string.
        webView.getContext().startActivity(new Intent(webView.getContext(), LookEarnActivity.class)
                .putExtra(Constant.INTENT_EXTRA_URL, url)
                .putExtra(Constant.INTENT_EXTRA_TITLE, json)
                .putExtra(Constant.INTENT_EXTRA_ID, id)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    @JavascriptInterface
    public void taskStatistics(String type, int sourceId, int taskId) {
        // Each call builds one record. p_num is 1, p_time is the current time in seconds, and
        // p_user_id keeps its default when no user is logged in.
        TaskAgentInfo info = new TaskAgentInfo();
        info.p_num = 1;
        info.p_time = System.currentTimeMillis() / 1000;
        info.p_channel = UMUtils.getChannelByXML(LBApplication.getInstance());
        info.p_version = "3.0.0";
        info.p_version_id = 55;
        info.source_id = sourceId;
        info.task_id = taskId;
        if (AppManager.mUserInfo != null) {
            info.p_user_id = AppManager.mUserInfo.id;
        }
        info.type = type;
        // Sent through SysTask with a BoolenCallBackImp; the page gets no result.
        SysTask.taskAgent(info, new BoolenCallBackImp());

    }

    @JavascriptInterface
    public void goBack() {
        // Finishes the activity resolved from the WebView's context, closing the page together
        // with its host screen.
        ActivityUtil.getActivity(webView.getContext()).finish();
    }

    @JavascriptInterface
    public void navTo(String page, String params) {
        // A null page throws NullPointerException from the string switch. Unknown page names match
        // no case and do nothing.
        switch (page) {
            case "html":
                webView.getContext().startActivity(
                        new Intent(webView.getContext(), WebReadActivity.class)
                                .putExtra(Constant.INTENT_EXTRA_URL, params)
                                .putExtra("IS_EXCURE", true));
                break;
            case "home":
                // params must be a decimal index such as "2"; anything else throws
                // NumberFormatException out of the bridge.
                int index = Integer.parseInt(params);
                // SINGLE_TOP with CLEAR_TOP brings back an existing MainActivity and clears the
                // activities above it. Android ignores REORDER_TO_FRONT when CLEAR_TOP is also
                // set.
                webView.getContext().startActivity(new Intent(webView.getContext(), MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra(Constant.INTENT_EXTRA_INDEX, index)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case "topic":
                // Same as home, but always with index 0; params is not read.
                webView.getContext().startActivity(new Intent(webView.getContext(), MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra(Constant.INTENT_EXTRA_INDEX, 0)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case "zxing":
                webView.getContext().startActivity(new Intent(webView.getContext(), ScanActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case "phone":
                webView.getContext().startActivity(new Intent(webView.getContext(), SettingPhoneActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case "login":
                webView.getContext().startActivity(new Intent(webView.getContext(), LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case "activity":
                // params is the URL to load, and the title is empty.
                webView.getContext().startActivity(new Intent(webView.getContext(), ActivityActivity.class)
                        .putExtra(Constant.INTENT_EXTRA_URL, params)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
        }
    }

    @JavascriptInterface
    public void doRead(String id) {
        try {
            // The argument is JSON object text with url, source, selected_share_url, title and an
            // integer id. A missing or mistyped key throws JSONException, which is printed, and
            // nothing opens.
            JSONObject obj = new JSONObject(id);
            Intent intent = new Intent(webView.getContext(), ReadSpotArticleActivity.class);
            intent.putExtra(Constant.INTENT_EXTRA_URL, obj.getString("url"));
            intent.putExtra(Constant.INTENT_EXTRA_TYPE, obj.getString("source"));
            // The share URL extra is always empty here; selected_share_url goes under
            // INTENT_EXTRA_SELECTED instead.
            intent.putExtra(Constant.INTENT_EXTRA_SHARE_URL, "");
            intent.putExtra(Constant.INTENT_EXTRA_SELECTED, obj.getString("selected_share_url"));
            intent.putExtra(Constant.INTENT_EXTRA_TITLE, obj.getString("title"));
            intent.putExtra(Constant.INTENT_EXTRA_ID, obj.getInt("id"));
            intent.putExtra("IsMore", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            webView.getContext().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void doTask(String task) {
        Gson gson = new Gson();
        try {
            // Parse errors, a null entity from empty input, and a null tasktype all end in the
            // catch below, so the page gets no feedback. Unknown tasktype values match no case.
            TaskEntity entity = gson.fromJson(task, TaskEntity.class);

            switch (entity.tasktype) {
                case "web":
                    taskNavTo(entity);
                    break;
                case "install":   //安装应用
                    // taskexe 1 runs the install flow directly; any other value opens the install
                    // task page through taskNavTo.
                    if (entity.taskexe == 1) {
                        installApk(entity);
                    } else {
                        taskNavTo(entity);
                    }

                    break;
                case "mini":
                    // Same rule as install: taskexe 1 opens the mini program directly, and any
                    // other value opens its task page.
                    if (entity.taskexe == 1) {
                        openMini(entity);
                    } else {
                        taskNavTo(entity);
                    }
                    break;
                case "activation":
                    // activation always opens the task URL as an action and does not check
                    // taskexe.
                    openApp(entity);

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Within this class it is reached from doTask. There is no activation case, so it does nothing
     * for that type.
     */
    public void taskNavTo(TaskEntity entity) {
        switch (entity.tasktype) {
            case "web":
                // source_id 9 opens the reader instead of a WebView page. The task URL is
                // URL-encoded so it stays intact as the url query parameter of the reader link.
                if (entity.source_id == 9) {
                    if (AppManager.mUserInfo != null) {
                        // An empty user id is sent as "0". When no user is logged in, no user id
                        // is set at all.
                        YmConfig.setOutUserId(TextUtils.isEmpty(AppManager.mUserInfo.id) ? "0" : AppManager.mUserInfo.id);
                    }
                    YmConfig.openReader("com.zenrevo.news.novel://www.yuemeng.com?url=" + EncodeUtils.urlEncode(entity.taskurl));
                    //阅读任务：回到任务页时以开始时间与任务分钟数（stoptime）结算
                    SharedPreferencesMgr.saveInt("YmTaskID", entity.id);
                    SharedPreferencesMgr.saveInt("YmTaskTime", entity.stoptime);
                    // Unlike the second-based timestamps elsewhere in this class, the read start
                    // is stored in milliseconds, so any code that settles the task must compare in
                    // milliseconds.
                    SharedPreferencesMgr.saveLong("YmReadTime", System.currentTimeMillis());
                    SharedPreferencesMgr.saveBoolean("StartYmRead", true);
                } else if (entity.source_id == 12) {
                    webView.getContext().startActivity(new Intent(webView.getContext(), TaskEggsActivity.class)
                            .putExtra(Constant.INTENT_EXTRA_URL, entity.taskurl)
                            .putExtra(Constant.INTENT_EXTRA_TITLE, "")
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

                } else if (entity.source_id == 14) {
                    //51 ad
                    webView.getContext().startActivity(new Intent(webView.getContext(), Task51Activity.class)
                            .putExtra(Constant.INTENT_EXTRA_URL, entity.taskurl)
                            .putExtra(Constant.INTENT_EXTRA_TITLE, "")
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    // Every other web source gets the generic task page. Only this page receives
                    // the source id, stop time and page count along with the task id.
                    webView.getContext().startActivity(new Intent(webView.getContext(), TaskWebActivity.class)
                            .putExtra(Constant.INTENT_EXTRA_URL, entity.taskurl)
                            .putExtra("WebTaskId", entity.id)
                            .putExtra("WebTaskSourceId", entity.source_id)
                            .putExtra("StopTime", entity.stoptime)
                            .putExtra("PageView", entity.pagenum)
                            .putExtra(Constant.INTENT_EXTRA_TITLE, "")
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }

                break;
            case "install":
                // The install and mini pages both receive the task id under the key InstallID.
                webView.getContext().startActivity(new Intent(webView.getContext(), TaskInstallActivity.class)
                        .putExtra(Constant.INTENT_EXTRA_URL, entity.taskurl)
                        .putExtra("InstallID", entity.id)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case "mini":
                webView.getContext().startActivity(new Intent(webView.getContext(), TaskMiniActivity.class)
                        .putExtra(Constant.INTENT_EXTRA_URL, entity.taskurl)
                        .putExtra("InstallID", entity.id)
                        .putExtra(Constant.INTENT_EXTRA_TITLE, "")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

                break;
        }
    }

    @JavascriptInterface
    public boolean checkPak(String pak) {
        // Returns AppUtils' check result for the given package name to the calling script.
        return AppUtils.INSTANCE.checkPackInfo(webView.getContext(), pak);
    }

    @JavascriptInterface
    public void openMini(TaskEntity entity) {
        // The flag and the serialized task are written before the mini program is opened, so both
        // are stored before control leaves this call.
        SharedPreferencesMgr.saveBoolean("TaskMiniCur", true);
        SharedPreferencesMgr.saveString("TaskMiniEntity", new Gson().toJson(entity));
        AppUtils.INSTANCE.openMini(webView.getContext(), entity.mininame, entity.minitype, entity.taskurl);
    }

    public void installApk(TaskEntity entity) {
        Intent intent = new Intent(webView.getContext(), DownTackActivity.class);
        // The entity is passed whole as an extra, which requires TaskEntity to be Serializable or
        // Parcelable.
        intent.putExtra("DOWN_MESSAGE", entity);
        webView.getContext().startActivity(intent);
    }

    public void openApp(TaskEntity entity) {
        ActionEntity actionEntity = new ActionEntity();
        // The task URL goes to ActionUtil as a uri-type action; no other action fields are set.
        actionEntity.type = "uri";
        actionEntity.uri = entity.taskurl;
        ActionUtil.openThirdPart(webView.getContext(), actionEntity);
    }
    @JavascriptInterface
    public void navBindWeChat(){
      // Posted to the UI thread because the dialog must not be built on the bridge thread.
      webView.post(new Runnable() {
        @Override
        public void run() {
          BindWeChatDialog dialog=   new BindWeChatDialog(ActivityUtil.getActivity(webView.getContext()));
          dialog.setOnBindListener(new BindWeChatDialog.OnBindListener() {
              @Override
              public void onBindSuccess() {
                  // Reloads the page after a successful bind so it is fetched again. A failed bind
                  // leaves the page as it is.
                  webView.reload();
              }

              @Override
              public void onBindError() {

              }
          });
          dialog.show();
        }
      });
    }
    @JavascriptInterface
    public void closeCurrentPage(){
        // Has the same effect as goBack.
        ActivityUtil.getActivity(webView.getContext()).finish();
    }
}
