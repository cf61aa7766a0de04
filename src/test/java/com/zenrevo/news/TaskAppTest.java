package com.zenrevo.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.commonsdk.utils.UMUtils;
import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.util.BoolenCallBackImp;
import com.zenrevo.news.wigdet.web.JsToAndroid;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.State;

/** Task and reward tests: a signed-in user, the task centre page, and the page's script played through the ajapi bridge. */
public abstract class TaskAppTest extends AppTest {

    /** What a new process starts without: no user in memory, no subscribers left on the event bus by earlier screens. */
    @Before
    public void freshProcess() throws Exception {
        AppManager.mUserInfo = null;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A user who logged in on an earlier run: that run kept the version and channel, loaded the config, then logged in. */
    protected State.User signedIn(String phone) throws InterruptedException {
        SharedPreferencesMgr.saveString("Version", "3.0.0");
        SharedPreferencesMgr.saveString("Channel", UMUtils.getChannelByXML(app));
        Launcher.GetConfigIni(new BoolenCallBackImp());
        waitFor(() -> BaseInit.mConfigInfoEntity != null);
        return login(phone);
    }

    /** Taps the task tab and returns the task centre's web view. */
    protected static WebView taskCentre(MainActivity main) throws InterruptedException {
        tap(main, R.id.tvTask);
        return main.findViewById(R.id.mWebView);
    }

    protected static JsToAndroid ajapi(WebView web) {
        return (JsToAndroid) shadowOf(web).getJavascriptInterface("ajapi");
    }

    protected interface Script { void run() throws Exception; }

    /** A call of the page's script: on the web view's bridge thread, as a page makes it (a thread with a running Looper, not the main one). */
    protected static void page(Script call) throws Exception {
        Exception[] failed = new Exception[1];
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        CountDownLatch done = new CountDownLatch(1);
        new Handler(bridge.getLooper()).post(() -> {
            try { call.run(); } catch (Exception e) { failed[0] = e; }
            Looper.myQueue().addIdleHandler(() -> { done.countDown(); return false; }); // once what the call posted there has run
        });
        done.await(30, TimeUnit.SECONDS);
        if (failed[0] != null) throw failed[0];
        idle();
    }

    /** The page's own request to its host: a form field `data` that the bridge encrypted, with the app's token. */
    protected static JSONObject post(JsToAndroid ajapi, String path, JSONObject body) throws Exception {
        body.put("token", new JSONObject(ajapi.getAppInfo()).getString("token"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + Backend.API + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("data=" + URLEncoder.encode(ajapi.enCrypt(body.toString()), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, also of the app's own toast view. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView own = toast == null || toast.getView() == null ? null : toast.getView().findViewById(com.xgkd.xw.R.id.tv_message);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
