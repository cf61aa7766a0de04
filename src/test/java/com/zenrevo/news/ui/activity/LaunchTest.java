package com.zenrevo.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.zenrevo.news.AppTest;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.article.WebReadActivity;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** The launch screens, their error dialogs, the appeal and the install record (the plain start: StartTest). */
public class LaunchTest extends AppTest {
    private ConnectivityManager net;

    @Before
    public void noUser() {
        AppManager.mUserInfo = null;
        net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /** Taps a view of the dialog now on top. */
    static Dialog tapIn(int id) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.findViewById(id).performClick());
        idle();
        return d;
    }

    static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fifthOfflineRetryOffersCustomerService() throws Exception {
        shadowOf(net).setActiveNetworkInfo(null);
        LauncherActivity launcher = launch();
        for (int i = 0; i < 4; i++) {
            tapIn(R.id.tvDo);
            assertEquals("网络异常", dialogText(R.id.tvWornMsg));
        }
        tapIn(R.id.tvDo);
        assertEquals("确认退出", dialogText(R.id.tvDo));
        tapIn(R.id.tvCopyWeChat);
        assertEquals("kefu_demo", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        KefuActivity kefu = open(launcher, KefuActivity.class);
        tap(kefu, R.id.tvJumpToWX);
        assertEquals("com.tencent.mm", shadowOf(kefu).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(kefu.isFinishing());
        // once the guide was read, the same tap opens WeChat directly
        tapIn(R.id.tvCopyWeChat);
        assertEquals("com.tencent.mm", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void installIsRecordedOnceOverTwoStarts() throws Exception {
        int before = installs();
        for (int start = 0; start < 2; start++) {
            startApp();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> installs() == before + 1);
        }
        for (int i = 0; i < 40; i++) {
            idle();
        }
        assertEquals(before + 1, installs());
    }

    private int installs() {
        synchronized (st) {
            return (int) st.reports("mq_use").stream().filter(r -> "install".equals(r.get("p_action_type"))).count();
        }
    }

    @Test
    public void pushReentryOfflineRetriesThenOpensItsPage() throws Exception {
        String url = "http://api.backend.example/page/activity";
        Activity push = Robolectric.buildActivity(PushActivity.class,
                new Intent().putExtra("type", "2").putExtra("value", url)).setup().get();
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        SplashActivity splash = open(push, SplashActivity.class);
        assertEquals("网络异常", dialogText(R.id.tvWornMsg));
        shadowOf(net).setActiveNetworkInfo(online);
        tapIn(R.id.tvDo);
        Intent page = shadowOf(open(splash, MainActivity.class)).getNextStartedActivity();
        assertEquals(WebReadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra(Constant.INTENT_EXTRA_URL));
    }

    @Test
    public void bannedUserAppealsAndTheComplaintArrives() throws Exception {
        State.User user = login("13800009001");
        synchronized (st) {
            st.banned.add("" + user.id);
        }
        LauncherActivity launcher = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("账号因违规操作已被限制使用", dialogText(R.id.tvWornMsg));
        assertEquals("", SharedPreferencesMgr.getString("Token", ""));
        tapIn(R.id.tvDo);
        Dialog reason = tapIn(R.id.tvDo);
        assertEquals("请输入申诉原因", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShowing());
        ((EditText) reason.findViewById(R.id.tvTextInof)).setText("误封，请核实");
        ((EditText) reason.findViewById(R.id.tvContactInfo)).setText("13800009001");
        tapIn(R.id.tvDo);
        waitFor(() -> ShadowDialog.getLatestDialog() != reason);
        Map<String, Object> complaint;
        synchronized (st) {
            complaint = st.reports("complaint").get(st.reports("complaint").size() - 1);
        }
        assertEquals("误封，请核实", complaint.get("complaint"));
        assertEquals("13800009001", complaint.get("contact"));
        assertEquals("申诉成功", dialogText(R.id.tvWornTitle));
        tapIn(R.id.tvDo);
        assertTrue(launcher.isFinishing());
        assertTrue(SharedPreferencesMgr.getBoolean("isFinish", false));
    }
}
