package com.zenrevo.news.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.news.R;
import com.zenrevo.news.TaskAppTest;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.user.LoginActivity;
import com.zenrevo.news.ui.dialog.AnswerDialog;
import com.zenrevo.news.ui.dialog.AnswerRightDialog;
import com.zenrevo.news.ui.dialog.TimeIncentiveDialog;
import com.zenrevo.news.util.DownLoadServer;
import com.zenrevo.news.wigdet.web.JsToAndroid;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Coins earned outside the task centre page: the hourly red packet, look and earn, the web task, the quiz. */
public class TaskRewardTest extends TaskAppTest {
    private ServiceController<AnswerService> answers;

    @After
    public void stopAnswerService() {
        if (answers != null) answers.destroy();
    }

    /** On the video tab the hourly red packet pays once; it stays away for the hour, and the server refuses a second claim. */
    @Test
    public void hourlyRedPacket() throws Exception {
        State.User u = signedIn("13812000011");
        MainActivity main = startApp();
        View packet = main.findViewById(R.id.layout_time_incentive);
        int before = u.coins;
        assertTrue(packet.performClick());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimeIncentiveDialog);
        assertEquals("" + (u.coins - before), text(ShadowDialog.getLatestDialog(), R.id.tvIncentiveCoin));
        assertTrue(u.coins > before);
        tap(main, R.id.tvTask);
        tap(main, R.id.tvSelected);
        assertEquals(View.GONE, packet.getVisibility());

        SharedPreferencesMgr.saveInt("GetReadTime", 0); // the app's data cleared within the hour
        tap(main, R.id.tvTask);
        tap(main, R.id.tvSelected);
        packet.performClick();
        waitFor(() -> "本时段的红包已领取，下个整点再来".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** For a guest, the red packet asks to log in first. */
    @Test
    public void redPacketAsksGuestToLogIn() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.layout_time_incentive).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page that loads and is read for ten seconds. */
    private static void read(WebView web, String url) {
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Look and earn: the rule shows; time on the start page doesn't count; each page read long enough does, the last one pays once. */
    @Test
    public void lookAndEarn() throws Exception {
        State.User u = signedIn("13812000012");
        MainActivity main = startApp();
        JsToAndroid ajapi = ajapi(taskCentre(main));
        page(() -> ajapi.navToLook("3", "http://api.backend.example/page/task?id=30", "看看赚"));
        LookEarnActivity look = open(main, LookEarnActivity.class);
        waitFor(() -> text(look, R.id.tv_message).equals("看3篇可得80金币,已看0篇，加油！"));
        WebView web = look.findViewById(R.id.webView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        int before = u.coins;
        for (int n = 1; n <= 4; n++) {
            read(web, "http://api.backend.example/page/task?id=" + (30 + n));
            int views = Math.min(n, 3);
            waitFor(() -> st.reports("look").stream().filter(r -> r.get("user_id").equals(u.id)).count() == views);
            if (n < 3) { // a view that doesn't pay yet refreshes the rule: shown before the next page, or it lands over the reward
                waitFor(() -> text(look, R.id.tv_message).equals("看3篇可得80金币,已看" + views + "篇，加油！"));
            }
            if (n == 3) {
                waitFor(() -> text(look, R.id.tv_message).equals("恭喜,获得80金币奖励"));
                assertEquals("80金币", toast());
            }
        }
        waitFor(() -> text(look, R.id.tv_message).equals("任务已完成"));
        assertEquals(before + 80, u.coins);
    }

    /** Runs the page's web task: the task page opened from the task centre, three pages of ten seconds each. */
    private TaskWebActivity browse(MainActivity main, JsToAndroid ajapi) throws Exception {
        page(() -> ajapi.doTask(new Gson().toJson(st.webTasks.get(0))));
        TaskWebActivity task = open(main, TaskWebActivity.class);
        WebView web = task.findViewById(R.id.wvTaskShow);
        for (int n = 1; n <= 3; n++) {
            read(web, st.webTasks.get(0).get("taskurl") + "&page=" + n);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return task;
    }

    /** The web task: thirty seconds and three pages pay the task once, the task centre is told; a download asks first off Wi-Fi. */
    @Test
    public void webTask() throws Exception {
        State.User u = signedIn("13812000013");
        MainActivity main = startApp();
        WebView centre = taskCentre(main);
        TaskWebActivity task = browse(main, ajapi(centre));
        waitFor(() -> "+50金币".equals(toast()));
        assertEquals(1, (int) u.done.get(1));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
        assertEquals("javascript:taskStatusCallback()", shadowOf(centre).getLastLoadedUrl());

        shadowOf((WebView) task.findViewById(R.id.wvTaskShow)).getDownloadListener()
                .onDownloadStart("http://api.backend.example/download/tool.apk", "", "", "application/vnd.android.package-archive", 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download;
        do download = shadowOf(app).getNextStartedService(); while (!download.getComponent().getClassName().equals(DownLoadServer.class.getName()));
        assertEquals("http://api.backend.example/download/tool.apk", download.getStringExtra(DownLoadServer.DOWNLOAD_URL));

        browse(main, ajapi(centre));
        waitFor(() -> "该任务已完成，奖励已领取".equals(toast()));
        assertEquals(1, (int) u.done.get(1));
    }

    /** The quiz row that shows the right answer of the formula on screen, or a wrong one. */
    private static View row(AnswerGameActivity game, boolean right) {
        int a = Integer.parseInt(text(game, R.id.tvNum1) + text(game, R.id.tvNum11)), b = Integer.parseInt(text(game, R.id.tvNum2));
        String answer = "" + (text(game, R.id.tvOperator).contains("+") ? a + b : a - b);
        for (Map.Entry<ImageView, String> shown : game.getMap().entrySet()) {
            if (shown.getValue().equals(answer) == right) return (View) shown.getKey().getParent();
        }
        throw new AssertionError("no row");
    }

    /** The quiz opens once the app has been in the foreground for GAME_OVER_TIME; a right answer pays and sets the next time. */
    @Test
    public void quizAfterForegroundTime() throws Exception {
        State.User u = signedIn("13812000014");
        MainActivity main = startApp();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = main.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(top));
        SharedPreferencesMgr.saveInt("GAME_TIME", SharedPreferencesMgr.getInt("GAME_OVER_TIME", 0) - 2);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // the app in the background
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AnswerService.class.getName(), started.getComponent().getClassName());
        answers = Robolectric.buildService(AnswerService.class, started).create().startCommand(0, 1);
        Thread.sleep(3000);
        assertNull(shadowOf(app).peekNextStartedActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AnswerGameActivity game = open(main, AnswerGameActivity.class);

        row(game, true).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnswerRightDialog);
        Dialog right = ShadowDialog.getLatestDialog();
        assertEquals("20", text(right, R.id.tvCoins).trim());
        assertEquals(1, u.quizRight);
        assertEquals(1200, SharedPreferencesMgr.getInt("GAME_OVER_TIME", 0));
        right.findViewById(R.id.ivClose).performClick();
        assertTrue(game.isFinishing());
    }

    /** The quiz's rules: a guest is asked to log in; a wrong answer ends the quiz; a quiz before its next time is refused. */
    @Test
    public void quizRules() throws Exception {
        AnswerGameActivity guest = Robolectric.buildActivity(AnswerGameActivity.class).setup().get();
        row(guest, true).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去登录").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        State.User u = signedIn("13812000015");
        startApp();
        AnswerGameActivity wrong = Robolectric.buildActivity(AnswerGameActivity.class).setup().get();
        row(wrong, false).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnswerDialog);
        assertEquals("回答错误", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertTrue(wrong.isFinishing());

        AnswerGameActivity early = Robolectric.buildActivity(AnswerGameActivity.class).setup().get();
        row(early, true).performClick();
        waitFor(early::isFinishing);
        assertEquals("下一题还没开始，请稍后再来", ShadowToast.getTextOfLatestToast());
        assertEquals(0, u.quizRight);
    }

    /** The quiz with the config's ads switched off: a right answer still shows its reward and is reported. */
    @Test
    public void quizRightWithAdsOffPays() throws Exception {
        State.User u = signedIn("13812000016");
        startApp();
        BaseInit.mConfigInfoEntity.ad_confs.enable = 0;
        AnswerGameActivity game = Robolectric.buildActivity(AnswerGameActivity.class).setup().get();
        row(game, true).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnswerDialog);
        assertEquals(1, u.quizRight);
    }
}
