package com.zenrevo.news.wigdet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.webkit.WebView;

import abb.com.basemodule.ScanActivity;

import com.google.gson.Gson;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.UserPathTest;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.ShareCusActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.ui.activity.article.ReadSpotArticleActivity;
import com.zenrevo.news.ui.activity.article.WebReadActivity;
import com.zenrevo.news.ui.activity.task.LookEarnActivity;
import com.zenrevo.news.ui.activity.task.TaskWebActivity;
import com.zenrevo.news.ui.activity.user.LoginActivity;
import com.zenrevo.news.ui.activity.user.SettingPhoneActivity;
import com.zenrevo.news.ui.dialog.BindWeChatDialog;
import com.zenrevo.news.ui.dialog.SignInSuccessDialog;
import com.zenrevo.news.ui.dialog.WithdrawSuccessDialog;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.zenrevo.signpass.Crypt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;
import server.State;

/** J4: the "ajapi" bridge, called as a page's script calls it in the app's web screen (the centre icon's page). */
public class JsBridgeTest extends UserPathTest {
    static final String PAGE = "http://" + Backend.API + "/page/";

    /** A page reads and writes app state: user and token, stored values, the clipboard, data the server can read, statistics. */
    @Test
    public void pageReadsAndWritesAppState() throws Exception {
        String phone = "13800160301";
        WebActivity web = centrePage(signedIn(phone));
        JsToAndroid js = bridge(web, R.id.mWebView);
        State.User user = st.byPhone(phone);
        JSONObject info = new JSONObject(js.getAppInfo());
        assertEquals("3.0.0", info.getString("version"));
        assertEquals(user.token, info.getString("token"));
        assertEquals("" + user.id, new JSONObject(info.getString("info")).getString("id"));

        js.setData("h5_step", "2");
        assertEquals("2", js.getData("h5_step"));
        js.setClipboard("邀请码 ABC");
        assertEquals("邀请码 ABC", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码 ABC", js.getClipboard());
        assertEquals("{\"a\":1}", Crypt.deCrypt(null, js.enCrypt("{\"a\":1}")));

        js.taskStatistics("click", 3, 77);
        waitFor(() -> st.reports("mq_use").stream().anyMatch(r -> "77".equals(r.get("task_id")) && ("" + user.id).equals(r.get("p_user_id"))));
        js.refresh();
        assertEquals(PAGE + "activity", shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    /** A page's navigation: main-screen tabs, login, phone, scanner, reader, event page, look-to-earn, articles, tasks, share. */
    @Test
    public void pageNavigates() throws Exception {
        WebActivity web = centrePage(startApp());
        JsToAndroid js = bridge(web, R.id.mWebView);
        js.navTo("home", "2");
        assertEquals(2, next(MainActivity.class).getIntExtra(Constant.INTENT_EXTRA_INDEX, -1));
        js.navTo("topic", "");
        assertEquals(0, next(MainActivity.class).getIntExtra(Constant.INTENT_EXTRA_INDEX, -1));
        js.navTo("login", "");
        next(LoginActivity.class);
        js.navTo("phone", "");
        next(SettingPhoneActivity.class);
        js.navTo("zxing", "");
        next(ScanActivity.class);
        js.navTo("html", PAGE + "task?id=1");
        assertEquals(PAGE + "task?id=1", next(WebReadActivity.class).getStringExtra(Constant.INTENT_EXTRA_URL));
        js.navToLook("5", PAGE + "task?id=5", "{}");
        assertEquals("5", next(LookEarnActivity.class).getStringExtra(Constant.INTENT_EXTRA_ID));
        js.doRead("{\"url\":\"" + st.articles.get(0).get("url") + "\",\"source\":\"KanDian\",\"selected_share_url\":\"\",\"title\":\"t\",\"id\":9}");
        assertEquals(9, next(ReadSpotArticleActivity.class).getIntExtra(Constant.INTENT_EXTRA_ID, 0));
        js.doTask("{\"tasktype\":\"web\",\"source_id\":3,\"id\":11,\"taskurl\":\"" + PAGE + "task?id=11\",\"stoptime\":30,\"pagenum\":2}");
        assertEquals(11, next(TaskWebActivity.class).getIntExtra("WebTaskId", 0));
        js.shareTo("{\"type\":\"2\",\"txt\":\"一起读\",\"url\":\"" + PAGE + "invite_friends\"}");
        assertTrue(next(ShareCusActivity.class).getStringExtra("ShareTo").contains("一起读"));
        js.shareToSelected("{\"id\":\"9\",\"title\":\"t\"}");
        next(LoginActivity.class); // sharing picks needs a signed-in user

        js.doRead("{no json");
        js.navTo("unknown", "");
        assertNull(shadowOf(app).getNextStartedActivity());
        js.goBack();
        assertTrue(web.isFinishing());
    }

    /** A page's dialogs (withdrawal result, coins, WeChat binding) and the reward video, whose result goes to the page's callback. */
    @Test
    public void pageDialogsAndRewardVideo() throws Exception {
        WebActivity web = centrePage(signedIn("13800160302"));
        JsToAndroid js = bridge(web, R.id.mWebView);
        js.openWithdrawFinish("提现成功", "0.3", "预计24小时内到账", 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WithdrawSuccessDialog);
        js.openCoinDialog("10", "签到成功", 20, "d1", 3);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInSuccessDialog);
        assertEquals(20, SharedPreferencesMgr.getInt("SignMoney", 0));
        js.navBindWeChat();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindWeChatDialog);

        WebView wv = web.findViewById(R.id.mWebView);
        js.rewardAd("7", 30, "看视频奖励", "x1");
        String call = "javascript:IncentiveVideoCallback(";
        waitFor(() -> shadowOf(wv).getLastLoadedUrl().startsWith(call));
        String arg = shadowOf(wv).getLastLoadedUrl().substring(call.length()).replaceAll("\\)$", "");
        JSONObject result = new JSONObject(new Gson().fromJson(arg, String.class));
        assertTrue(result.getBoolean("is_finish"));
        assertEquals(30, result.getInt("money"));
        assertEquals("x1", result.getString("extra"));
    }

    private Intent next(Class<?> type) throws InterruptedException {
        return started(i -> startedClass(i, type));
    }
}
