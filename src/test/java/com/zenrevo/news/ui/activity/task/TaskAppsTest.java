package com.zenrevo.news.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrevo.interaction.BoolenCallBack;
import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.news.TaskAppTest;
import com.zenrevo.news.R;
import com.zenrevo.news.ui.activity.LauncherActivity;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.dialog.Down51Dialog;
import com.zenrevo.news.ui.task.DownTackActivity;
import com.zenrevo.news.wigdet.web.JsToAndroid;
import com.zenrevo.news.wxapi.WXEntryActivity;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.State;

/** Tasks that use other apps, started from the H5 task centre as its page does through "ajapi". */
public class TaskAppsTest extends TaskAppTest {
    private static final String TOOL = "com.example.tool";
    private static final String APK = "http://api.backend.example/download/tool.apk";
    private ActivityController<MainActivity> main;
    private JsToAndroid ajapi;

    @Before
    public void forgetStorageRoot() {
        // FileProvider keeps the first test's storage root for good; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void installListShowsTasksAndOpensOne() throws Exception {
        State.User u = taskCenter("13800130006");
        doTask(2, 0);
        ActivityController<TaskInstallActivity> list = start(TaskInstallActivity.class);
        RecyclerView rv = list.get().findViewById(R.id.rvInstallList);
        View row = row(rv, "安装应用");
        assertEquals("+300", ((TextView) row.findViewById(R.id.tvInstallReword)).getText().toString());
        waitFor(() -> st.reports("mq_use").stream().anyMatch(r -> "show".equals(r.get("type"))
                && ("" + u.id).equals(r.get("p_user_id")) && "2".equals(r.get("task_id"))));
        assertTrue(row.performClick());
        assertEquals(DownTackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedInstallTaskCannotBeStartedAgain() throws Exception {
        taskCenter("13800130016", 2);
        doTask(2, 0);
        View row = row(start(TaskInstallActivity.class).get().findViewById(R.id.rvInstallList), "安装应用");
        row.performClick(); // a finished task's row opens nothing
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadInstallAndTryAppForCoins() throws Exception {
        State.User u = taskCenter("13800130007");
        doTask(2, 1);
        ActivityController<DownTackActivity> down = start(DownTackActivity.class);
        Activity a = down.get();
        assertEquals("下载试玩", text(a, R.id.tv_doDownload));
        tap(a, R.id.tv_doDownload);
        Intent install = next();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zenrevo.news.util.CurFileProvider", install.getData().getAuthority());
        assertEquals(64 * 1024, new File(Environment.getExternalStorageDirectory(), "LuoBo/安装应用.apk").length());
        install(TOOL);
        down.pause().resume();
        assertEquals("点击试玩", text(a, R.id.tv_doDownload));
        for (int secs : new int[]{10, 20}) {
            tap(a, R.id.tv_doDownload);
            assertEquals(TOOL, next().getComponent().getPackageName());
            down.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secs));
            down.resume();
            tap(a, R.id.tv_getCoin);
            if (secs == 10) assertEquals("您已经使用了10秒,还差20秒", ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> "+300金币".equals(customToast()));
        assertEquals(1, (int) u.done.get(2));
    }

    @Test
    public void miniProgramTaskPaysAfterItsTime() throws Exception {
        State.User u = taskCenter("13800130008");
        doTask(3, 0);
        ActivityController<TaskMiniActivity> mini = start(TaskMiniActivity.class);
        RecyclerView rv = mini.get().findViewById(R.id.rvMiniList);
        for (int secs : new int[]{10, 40}) {
            assertTrue(row(rv, "打开小程序").performClick());
            idle();
            mini.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secs));
            ActivityController<WXEntryActivity> wx = start(WXEntryActivity.class);
            assertTrue(wx.get().isFinishing());
            wx.pause().stop().destroy();
            mini.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (secs == 10) assertEquals("您已经体验了10秒，还差20秒", ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> "+100金币".equals(customToast()));
        assertEquals(1, (int) u.done.get(3));
    }

    /** From the task page: the mini program it opens pays once the time away reaches its stoptime, and the page is told. */
    @Test
    public void pageMiniProgramPaysAfterItsTime() throws Exception {
        State.User u = taskCenter("13800130013");
        for (int secs : new int[]{10, 40}) {
            doTask(3, 1);
            main.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secs));
            start(WXEntryActivity.class).pause().stop().destroy(); // back in the app: the time away is settled
            if (secs == 10) {
                assertEquals("您已经体验了10秒，还差20秒", ShadowToast.getTextOfLatestToast());
                main.resume();
            }
        }
        waitFor(() -> "+100金币".equals(customToast()));
        assertEquals(1, (int) u.done.get(3));
        assertEquals("javascript:taskStatusCallback()", shadowOf((WebView) main.get().findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void pcEggsWallChecksDownloadsAndOpensApps() throws Exception {
        State.User u = taskCenter("13800130009");
        doTask(5, 1);
        ActivityController<TaskEggsActivity> c = start(TaskEggsActivity.class);
        TaskEggsActivity wall = c.get();
        WebView web = wall.findViewById(R.id.wvTaskShow);
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("http://api\\.backend\\.example/wall/pceggs\\?userid=" + u.id
                + "&deviceid=.+&ptype=2&pid=YOUR_PID&keycode=[0-9a-f]{32}&newversion=1"));
        wall.CheckInstall(TOOL);
        idle();
        assertEquals("javascript:CheckInstall_Return(0)", shadowOf(web).getLastLoadedUrl());
        wall.initPceggsData("1", "1", "立即下载", "");
        tap(wall, R.id.tv_start_download);
        assertEquals("下载连接异常", ShadowToast.getTextOfLatestToast());
        wall.initPceggsData("1", "1", "立即下载", APK);
        tap(wall, R.id.tv_start_download);
        assertEquals("javascript:startDownApp()", shadowOf(web).getLastLoadedUrl());
        assertEquals("com.zenrevo.news.util.CurFileProvider", next().getData().getAuthority());
        assertEquals("体验试玩", text(wall, R.id.tv_start_download));
        install(TOOL);
        wall.CheckInstall(TOOL);
        idle();
        assertEquals("javascript:CheckInstall_Return(1)", shadowOf(web).getLastLoadedUrl());
        tap(wall, R.id.tv_start_download);
        assertEquals(TOOL, next().getComponent().getPackageName());
    }

    @Test
    public void wall51DownloadsWithProgressAndOpensApps() throws Exception {
        State.User u = taskCenter("13800130010");
        doTask(6, 1);
        Task51Activity wall = start(Task51Activity.class).get();
        WebView web = wall.findViewById(R.id.wvTaskShow);
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("http://api\\.backend\\.example/wall/51/appid/YOUR_APP_ID/appclientid/"
                + "YOUR_APP_CLIENT_ID/userid/" + u.id + "/plat_type/2/deviceid/.+/sign/[0-9a-f]{32}"));
        wall.checkAPP(TOOL);
        idle();
        assertEquals("javascript:CheckInstall_Return(0)", shadowOf(web).getLastLoadedUrl());
        page(() -> wall.installAPP(""));
        assertEquals("下载连接异常", ShadowToast.getTextOfLatestToast());
        page(() -> wall.installAPP(APK));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof Down51Dialog); // shown on the main thread, where the download's progress comes
        assertEquals("com.zenrevo.news.util.CurFileProvider", next().getData().getAuthority());
        assertFalse(progress.isShowing());
        install(TOOL);
        wall.openAPP(TOOL);
        assertEquals(TOOL, next().getComponent().getPackageName());
    }

    @Test
    public void novelReadingTaskPaysWhenReadLongEnough() throws Exception {
        State.User u = taskCenter("13800130011");
        for (long read : new long[]{5_000, 60_000}) {
            doTask(4, 1);
            main.pause();
            ActivityController<?> reader = start(com.mr.ad.WebADActivity.class);
            assertEquals("http://api.backend.example/page/novel", reader.getIntent().getStringExtra("url"));
            SharedPreferencesMgr.saveLong("YmReadTime", SharedPreferencesMgr.getLong("YmReadTime", 0) - read);
            reader.pause().stop().destroy();
            main.resume();
            idle();
            if (read == 5_000) assertEquals(0, SharedPreferencesMgr.getInt("YmTaskTime", -1)); // too short: starts over
        }
        waitFor(() -> "+80金币".equals(customToast()));
        assertEquals(1, (int) u.done.get(4));
        assertEquals("javascript:taskStatusCallback()", shadowOf((WebView) main.get().findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void activationTaskOpensInstalledAppOrSaysNotInstalled() throws Exception {
        taskCenter("13800130012");
        shadowOf(app).checkActivities(true);
        doTask(7, 1);
        assertEquals("您没有安装此APP", ShadowToast.getTextOfLatestToast());
        assertFalse(ajapi.checkPak(TOOL));
        install(TOOL);
        doTask(7, 1);
        assertEquals("exampletool://open", next().getDataString());
        assertTrue(ajapi.checkPak(TOOL));
    }

    /** A user logs in and starts the app from the launcher, then opens the task tab; keeps the bridge its H5 page calls. */
    private State.User taskCenter(String phone, int... finished) throws Exception {
        // the login facade needs the config the launcher loads: load it as the launcher does
        SharedPreferencesMgr.saveString("Version", "3.0.0");
        SharedPreferencesMgr.saveString("Channel", "official");
        boolean[] config = new boolean[1];
        Launcher.GetConfigIni(new BoolenCallBack() {
            public void onError(String msg) { }
            public void onResult(String msg) { }
            public void onCompelete(boolean ok) { config[0] = ok; }
        });
        waitFor(() -> config[0]);
        State.User u = login(phone);
        for (int id : finished) u.done.put(id, 1); // reported once: more than its tasknum 0
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        main = start(MainActivity.class);
        tap(main.get(), R.id.tvTask);
        ajapi = (JsToAndroid) shadowOf((WebView) main.get().findViewById(R.id.mWebView)).getJavascriptInterface("ajapi");
        shadowOf(app).clearNextStartedActivities();
        return u;
    }

    /** What the task page does for a task of the server's list (taskexe 0: the list of such tasks). */
    private void doTask(int id, int taskexe) throws Exception {
        Map<String, Object> task = new HashMap<>(st.webTasks.get(id - 1));
        task.put("taskexe", taskexe);
        page(() -> ajapi.doTask(new Gson().toJson(task)));
    }

    /** The activity the app started last. */
    private Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type) throws InterruptedException {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c;
    }

    /** The list row showing the text, once the list has come and been drawn. */
    private static View row(RecyclerView rv, String text) throws InterruptedException {
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View shown = find(rv, text);
        assertNotNull(shown);
        return rv.findContainingItemView(shown);
    }

    /** Another app on the phone: a launcher activity, and links of its scheme. */
    private void install(String pkg) throws Exception {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, launcher);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("exampletool");
        pm.addIntentFilterForActivity(c, link);
    }

    private static String customToast() {
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView tv = v == null ? null : v.findViewById(com.xgkd.xw.R.id.tv_message);
        return tv == null ? null : tv.getText().toString();
    }
}
