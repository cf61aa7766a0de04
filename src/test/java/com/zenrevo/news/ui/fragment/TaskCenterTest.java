package com.zenrevo.news.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.news.Constant;
import com.zenrevo.news.TaskAppTest;
import com.zenrevo.news.R;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.ui.activity.article.WebReadActivity;
import com.zenrevo.news.ui.dialog.ErrorDialog;
import com.zenrevo.news.ui.dialog.SignInDialog;
import com.zenrevo.news.ui.dialog.SignInDoubleDialog;
import com.zenrevo.news.ui.dialog.SignInSuccessDialog;
import com.zenrevo.news.ui.dialog.TaskWithdrawDialog;
import com.zenrevo.news.ui.dialog.WithdrawSuccessDialog;
import com.zenrevo.news.wigdet.web.JsToAndroid;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** The task centre tab and the H5 pages the app hosts: the page's script is played through the ajapi bridge. */
public class TaskCenterTest extends TaskAppTest {

    static String url(Intent intent) {
        return intent.getStringExtra(Constant.INTENT_EXTRA_URL);
    }

    /** The task tab shows the task centre page with the bridge, keeps the finished tasks, refreshes, offers withdrawing. */
    @Test
    public void taskTabShowsTaskCentre() throws Exception {
        State.User u = signedIn("13812000001");
        u.done.put(1, 1);
        State.Task quizDone = new State.Task();
        quizDone.status = 5;
        u.tasks.put(1, quizDone);
        MainActivity main = startApp();
        WebView web = taskCentre(main);
        waitFor(() -> SharedPreferencesMgr.getString("UserFinishTask", "").contains("\"task_1\":\"1\""));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TaskWithdrawDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("答题成功", text(offer, R.id.tvWithdrawTitle));
        offer.findViewById(R.id.tvDoWithdraw).performClick();
        assertEquals(BaseInit.mConfigInfoEntity.api_url.cash_withdrawal, url(shadowOf(main).getNextStartedActivity()));

        ((SmartRefreshLayout) main.findViewById(R.id.task_smartRefreshLayout)).autoRefresh();
        idle();
        assertEquals(BaseInit.mConfigInfoEntity.menu.menu4.href, shadowOf(web).getLastLoadedUrl());
    }

    /** The task tab without a network: the error panel instead of the page; a tap on it loads the page once online. */
    @Test
    public void taskCentreOfflineShowsErrorPanel() throws Exception {
        signedIn("13812000002");
        MainActivity main = startApp();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WebView web = taskCentre(main);
        View error = main.findViewById(R.id.task_llErrorPart);
        tap(main, R.id.task_llErrorPart);
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(main, R.id.task_llErrorPart);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(BaseInit.mConfigInfoEntity.menu.menu4.href, shadowOf(web).getLastLoadedUrl());
    }

    /** The sign-in prompt leads to the task centre, whose page signs in; the double comes after the video, once. */
    @Test
    public void signInThenDoubleAfterVideo() throws Exception {
        State.User u = signedIn("13812000003");
        MainActivity main = startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDoSign).performClick();
        idle();
        WebView web = main.findViewById(R.id.mWebView);
        JsToAndroid ajapi = ajapi(web);
        int before = u.coins;
        JSONObject signed = post(ajapi, "/page/sign", new JSONObject());
        JSONObject day = signed.getJSONObject("data");
        page(() -> ajapi.openCoinDialog("" + day.getInt("integral_num"), signed.getString("msg"), day.getInt("integral_num"),
                "" + day.getInt("day"), day.getInt("day")));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof SignInSuccessDialog);
        assertEquals("10", text(success, R.id.tvCoins));
        success.findViewById(R.id.tvDoReward).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDoubleDialog);
        Dialog doubled = ShadowDialog.getLatestDialog();
        assertEquals("10", text(doubled, R.id.tvCoins));
        assertEquals(before + 20, u.coins);
        assertEquals(LocalDate.now(), u.doubled);
        doubled.findViewById(R.id.ivClose).performClick();
        idle();
        assertEquals("javascript:userSignDays()", shadowOf(web).getLastLoadedUrl());

        assertEquals(400, post(ajapi, "/page/sign", new JSONObject()).getInt("code"));
        page(() -> ajapi.openCoinDialog("10", "", 10, "1", 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDoReward).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertEquals(before + 20, u.coins);
    }

    /** The sign-in double with no video ad in the ad config: it is paid without the video. */
    @Test
    public void doubleWithoutVideoAdConfig() throws Exception {
        State.User u = signedIn("13812000006");
        MainActivity main = startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDoSign).performClick();
        idle();
        JsToAndroid ajapi = ajapi(main.findViewById(R.id.mWebView));
        JSONObject day = post(ajapi, "/page/sign", new JSONObject()).getJSONObject("data");
        page(() -> ajapi.openCoinDialog("" + day.getInt("integral_num"), "", day.getInt("integral_num"), "" + day.getInt("day"), day.getInt("day")));
        BaseInit.mAdConfig.ad_config.AD_VIDEO = null;
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDoReward).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDoubleDialog);
        assertEquals(LocalDate.now(), u.doubled);
    }

    /** The withdraw page from the Mine tab; the page's result shows in the app's dialog. The other wallet pages. */
    @Test
    public void withdrawFromMineTab() throws Exception {
        State.User u = signedIn("13812000004");
        u.coins = 5000;
        u.openid = "wx13812000004";
        MainActivity main = startApp();
        tap(main, R.id.tvMine);
        int[][] links = {{R.id.ll_moneyPart, 0}, {R.id.ll_todayCoin, 1}, {R.id.tv_wallet, 1}, {R.id.ll_allCoin, 2}, {R.id.tv_withdrawHistory, 3}};
        String[] pages = {"wallet", "wallet", "read_income", "exchange_list"};
        for (int[] link : links) {
            tap(main, link[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(link[1] == 0 ? WebReadActivity.class.getName() : WebActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(url(next).endsWith("/" + pages[link[1]]));
        }
        tap(main, R.id.tv_withdraw);
        WebReadActivity withdraw = open(main, WebReadActivity.class);
        assertEquals(BaseInit.mConfigInfoEntity.api_url.cash_withdrawal, url(withdraw.getIntent()));
        JsToAndroid ajapi = ajapi(withdraw.findViewById(R.id.webView));

        assertEquals("余额不足", post(ajapi, "/page/withdraw", new JSONObject().put("amount", "1")).getString("msg"));
        JSONObject done = post(ajapi, "/page/withdraw", new JSONObject().put("amount", "0.3"));
        page(() -> ajapi.openWithdrawFinish("提现申请已提交", "0.3", done.getString("msg"), 1));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof WithdrawSuccessDialog);
        assertEquals("0.3", text(result, R.id.tvWithdrawMoney));
        assertEquals(2000, u.coins);
        assertEquals("0.30", u.withdrawals.get(0).get("amount"));
    }

    /** A page asks for a rewarded video; the page is told it finished, with the reward it asked for. */
    @Test
    public void pageRewardedVideo() throws Exception {
        State.User u = signedIn("13812000005");
        MainActivity main = startApp();
        WebView web = taskCentre(main);
        JsToAndroid ajapi = ajapi(web);
        page(() -> ajapi.rewardAd("" + u.id, 50, "金币", "box-3"));
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:IncentiveVideoCallback("));
        String url = shadowOf(web).getLastLoadedUrl();
        JSONObject result = new JSONObject(new JSONObject("{\"r\":" + url.substring(url.indexOf('(') + 1, url.length() - 1) + "}").getString("r"));
        assertTrue(result.getBoolean("is_finish"));
        assertEquals(50, result.getInt("money"));
        assertEquals("box-3", result.getString("extra"));
    }
}
