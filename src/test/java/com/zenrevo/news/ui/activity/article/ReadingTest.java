package com.zenrevo.news.ui.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.UserAppTest;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.user.LoginActivity;
import com.zenrevo.news.ui.dialog.ReadTaskCoinDialog;
import com.zenrevo.news.ui.dialog.ReadTaskDialog;
import com.zenrevo.news.ui.dialog.ReadTaskDrawDialog;
import com.zenrevo.news.ui.dialog.ReadTaskEndDialog;
import com.zenrevo.news.ui.dialog.ReadTaskFinishDialog;
import com.zenrevo.news.ui.dialog.SignInDialog;
import com.zenrevo.news.wigdet.NSWebView;
import com.zenrevo.news.wigdet.web.JsToAndroid;
import com.zenrevo.packlib.SharedPreferencesMgr;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Read an article and earn the reading reward; the task banner; the golden egg; collect. */
public class ReadingTest extends UserAppTest {

    @After
    public void ioAsUsual() {
        RxJavaPlugins.reset();
    }

    @Test
    public void readingAnArticleEarnsCoins() throws Exception {
        ReadSpotArticleActivity read = openArticle(startAs("13800002001"), "推荐资讯第1篇", 1001);
        tap(waitForDialog(ReadTaskDialog.class), R.id.ivReadClose);
        waitFor(() -> find(read.findViewById(R.id.rvContentNewArticle), "相关推荐") != null);
        readFor(read, 32);
        waitFor(() -> "+10".contentEquals(text(read, R.id.tvReadMoney)));
        assertEquals(10, user.coins);
        assertEquals("阅读文章", user.history.get(0).get("reason"));
    }

    @Test
    public void anArticleOpensWhenTheDetailAdsHaveNoRatio() throws Exception {
        MainActivity main = startAs("13800002009");
        BaseInit.mAdConfig.ad_config.AD_LIST_DETAIL.get(0).ad_pro = "";
        ReadSpotArticleActivity read = openArticle(main, "推荐资讯第1篇", 1001);
        tap(waitForDialog(ReadTaskDialog.class), R.id.ivReadClose);
        waitFor(() -> find(read.findViewById(R.id.rvContentNewArticle), "相关推荐") != null);
    }

    @Test
    public void theCircleStopsFiveSecondsAfterTheLastScroll() throws Exception {
        ReadSpotArticleActivity read = openArticle(startAs("13800002002"), "推荐资讯第1篇", 1001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        idle();
        assertEquals(0, user.rings);
        readFor(read, 28);
        waitFor(() -> user.rings == 1);
    }

    @Test
    public void aGuestIsAskedToLogIn() throws Exception {
        ReadSpotArticleActivity read = openArticle(startApp(), "推荐资讯第1篇", 1001);
        assertEquals("新用户登录，立即领取0.8元现金红包", text(read, R.id.tvTaskWornMsg));
        readFor(read, 32);
        assertEquals(View.GONE, read.findViewById(R.id.tvDownTime).getVisibility());
        tap(read, R.id.tvTaskDealWith);
        assertEquals(LoginActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptingTheReadingTaskShowsItsBanner() throws Exception {
        // the main screen asks for its task more than once: requests run in turn, so no older answer comes last
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        MainActivity main = startAs("13800003001");
        Dialog offer = offer(main);
        assertEquals("领取任务", text(offer, R.id.tvReadTaskDo));
        tap(offer, R.id.tvReadTaskDo);
        waitFor(() -> "阅读任务进行中，还需120秒".contentEquals(text(main, R.id.tvTaskWornMsg)));
        assertEquals(3, user.tasks.get(1).status);
        ReadSpotArticleActivity read = openArticle(main, "推荐资讯第1篇", 1001);
        String left = text(read, R.id.tvDownTime);
        assertTrue(left, left.compareTo("01:30") > 0 && left.compareTo("02:00") <= 0);
        assertEquals(View.VISIBLE, read.findViewById(R.id.llTaskWorn).getVisibility());
        assertEquals("继续阅读", text(read, R.id.tvTaskDealWith));
    }

    @Test
    public void theBannerButtonFollowsTheTaskStatus() throws Exception {
        MainActivity main = startAs("13800003002");
        offer(main);
        State.Task task = user.tasks.get(1);
        task.status = 5;
        ReadSpotArticleActivity read = openArticle(main, "推荐资讯第1篇", 1001);
        waitFor(() -> "去提现".contentEquals(text(read, R.id.tvTaskDealWith)));
        tap(read, R.id.tvTaskDealWith);
        Intent web = shadowOf(read).getNextStartedActivity();
        assertEquals(WebReadActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("我要提现", web.getStringExtra(Constant.INTENT_EXTRA_TITLE));
        assertEquals("1", SharedPreferencesMgr.getString("WithDraw", ""));
        task.status = 2;
        ReadSpotArticleActivity again = openArticle(main, "推荐资讯第2篇", 1002);
        waitFor(() -> "去答题".contentEquals(text(again, R.id.tvTaskDealWith)));
        tap(again, R.id.tvTaskDealWith);
        assertEquals("1", SharedPreferencesMgr.getString("GameTask", ""));
        assertTrue(again.isFinishing());
    }

    @Test
    public void finishingTheTaskSmashesTheGoldenEgg() throws Exception {
        MainActivity main = startAs("13800004001");
        State.Task task = nearlyDone(main);
        ReadSpotArticleActivity read = openArticle(main, "推荐资讯第1篇", 1001);
        readFor(read, 32);
        Dialog coins = waitForDialog(ReadTaskCoinDialog.class);
        assertEquals("100", text(coins, R.id.tvCoins));
        tap(coins, R.id.tvDoEgg);
        Dialog eggs = dialog(ReadTaskEndDialog.class);
        tap(eggs, R.id.eggFir);
        playUntil(() -> eggs.findViewById(R.id.llEggDonePart).getVisibility() == View.VISIBLE);
        int prize = Integer.parseInt(task.eggs[0]);
        tap(eggs, R.id.tvEggDone);
        Dialog finish = waitForDialog(ReadTaskFinishDialog.class);
        assertEquals("获得" + prize + "金币", text(finish, R.id.tvCoinNum));
        assertEquals(Map.of("num", prize, "reason", "砸金蛋"), last(user.history));
        tap(finish, R.id.tvDoRead);
        assertEquals("1", SharedPreferencesMgr.getString("GameTask", ""));
    }

    @Test
    public void aTaskEndingWithEnoughCoinsOffersTheWithdrawal() throws Exception {
        MainActivity main = startAs("13800004002");
        user.coins = 5000;
        State.Task task = nearlyDone(main);
        ReadSpotArticleActivity read = openArticle(main, "推荐资讯第1篇", 1001);
        readFor(read, 32);
        Dialog draw = waitForDialog(ReadTaskDrawDialog.class);
        tap(draw, R.id.tvDoEgg);
        Intent web = shadowOf(read).getNextStartedActivity();
        assertEquals(WebReadActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("0", SharedPreferencesMgr.getString("WithDraw", ""));
    }

    @Test
    public void aRefusedEggClosesTheDialog() throws Exception {
        MainActivity main = startAs("13800004003");
        State.Task task = nearlyDone(main);
        ReadSpotArticleActivity read = openArticle(main, "推荐资讯第1篇", 1001);
        readFor(read, 32);
        tap(waitForDialog(ReadTaskCoinDialog.class), R.id.tvDoEgg);
        task.status = 3;
        Dialog eggs = dialog(ReadTaskEndDialog.class);
        tap(eggs, R.id.eggFir);
        waitFor(() -> !eggs.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("任务还没有完成"));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        ReadSpotArticleActivity read = openArticle(startAs("13800005001"), "推荐资讯第1篇", 1001);
        tap(read, R.id.llCollectionNewArticle);
        assertEquals("已收藏", text(read, R.id.tvCollection));
        waitFor(() -> user.collections.contains(1001));
        tap(read, R.id.llCollectionNewArticle);
        assertEquals("收藏", text(read, R.id.tvCollection));
        waitFor(() -> user.collections.isEmpty());
    }

    @Test
    public void aCollectWithoutNetworkIsRolledBack() throws Exception {
        ReadSpotArticleActivity read = openArticle(startAs("13800005002"), "推荐资讯第1篇", 1001);
        st.down.add("api.backend.example");
        try {
            read.findViewById(R.id.llCollectionNewArticle).performClick();
            assertEquals("已收藏", text(read, R.id.tvCollection));
            waitFor(() -> "收藏".contentEquals(text(read, R.id.tvCollection)));
        } finally {
            st.down.remove("api.backend.example");
        }
        assertTrue(user.collections.isEmpty());
    }

    /** The look tab: the sign-in prompt closed, the main screen offers the reading task. */
    static Dialog offer(MainActivity main) throws InterruptedException {
        tap(main, R.id.tvLook);
        tap(waitForDialog(SignInDialog.class), R.id.ivDoClose);
        return waitForDialog(ReadTaskDialog.class);
    }

    /** Offers the reading task and brings it, taken, to 10 s before its end. */
    State.Task nearlyDone(MainActivity main) throws InterruptedException {
        offer(main);
        State.Task task = user.tasks.get(1);
        task.status = 3;
        task.duration = task.end_duration - 10;
        return task;
    }

    /** Taps the article in the look list; the page's script hands its config to the bridge and the page finishes. */
    ReadSpotArticleActivity openArticle(MainActivity main, String title, int id) throws Exception {
        if (main.getMPreFragment() != main.getMLookFragment()) {
            tap(main, R.id.tvLook);
        }
        View look = main.getMLookFragment().getView();
        waitFor(() -> find(look, title) != null);
        View row = find(look, title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        ReadSpotArticleActivity read = open(main, ReadSpotArticleActivity.class);
        NSWebView web = read.findViewById(R.id.nsWebView);
        ((JsToAndroid) shadowOf(web).getJavascriptInterface("ajapi"))
                .initContent("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"isShow\":true,\"type\":\"2\"}");
        idle();
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
        return read;
    }

    /** Scrolls the article a little every 4 seconds. */
    public static void readFor(Activity read, int seconds) throws InterruptedException {
        NSWebView web = read.findViewById(R.id.nsWebView);
        for (int s = 0; s < seconds; s += 4) {
            web.scrollBy(0, 50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        idle();
    }

    /** The last entry of a user's coin history, without its time. */
    static Map<String, Object> last(List<Map<String, Object>> history) {
        Map<String, Object> h = new HashMap<>(history.get(history.size() - 1));
        h.remove("time");
        return h;
    }

    /** Lets animations run (the clock moves on) until the condition holds. */
    public static void playUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    static Dialog dialog(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) found = d;
        }
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    static Dialog waitForDialog(Class<? extends Dialog> type) throws InterruptedException {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing()));
        return dialog(type);
    }

    static void tap(Dialog d, int id) throws InterruptedException {
        assertTrue(d.findViewById(id).performClick());
        idle();
    }
}
