package com.zenrevo.news.ui.activity;

import static com.zenrevo.news.ui.activity.LaunchTest.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenrevo.news.AppTest;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.task.AnswerService;
import com.zenrevo.news.ui.activity.user.LoginActivity;
import com.zenrevo.news.ui.dialog.NewUserLoginDialog;
import com.zenrevo.news.ui.dialog.SystemExistDialog;
import com.zenrevo.news.ui.fragment.TaskFragment;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The main screen's tabs, the new-user nudge, the exit, analytics and the day change. */
public class MainScreenTest extends AppTest {

    @Before
    public void noUser() {
        AppManager.mUserInfo = null;
    }

    /** The session and the pages the user sees reach analytics. */
    @Test
    public void analyticsSeesTheSessionAndThePages() throws Exception {
        startApp();
        List<String> seen = ShadowLog.getLogsForTag("MobclickAgent").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(seen.toString(), seen.contains("session resume MainActivity") && seen.contains("page start VIDEO_PAGE"));
    }

    @Test
    public void tabsCentreMenuAndBack() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.tvLook);
        assertTrue(main.getMLookFragment().isVisible());
        assertFalse(main.getMVideoFragment().isVisible());
        tap(main, R.id.tvTask);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Task", login.getStringExtra("LoginType"));
        assertTrue(main.getMLookFragment().isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvCenter).getVisibility());
        tap(main, R.id.ivCenter);
        assertEquals("http://api.backend.example/page/activity",
                shadowOf(main).getNextStartedActivity().getStringExtra(Constant.INTENT_EXTRA_URL));
        main.onBackPressed();
        idle();
        assertTrue(main.getMVideoFragment().isVisible());
        assertFalse(main.getMLookFragment().isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(main, R.id.tvSelected); // a second tap refreshes the tab
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return find(main.getWindow().getDecorView(), "已为您更新5条资讯") != null;
        });
    }

    @Test
    public void newUserIsNudgedToLogInAndSentToTasks() throws Exception {
        MainActivity main = startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapIn(R.id.tvDoNext);
        assertEquals("新用户登录，立即领取0.8元现金红包", text(main, R.id.tvTaskWornMsg));
        tap(main, R.id.tvTaskDealWith);
        assertEquals(View.GONE, main.findViewById(R.id.llTaskWorn).getVisibility());
        LoginActivity login = open(main, LoginActivity.class);
        synchronized (st) {
            st.codes.put("13800009002", "246810"); // the code the server texted after the captcha
        }
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800009002");
        ((EditText) login.findViewById(R.id.et_verify)).setText("246810");
        tap(login, R.id.tv_doVerifyLogin);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewUserLoginDialog);
        assertTrue(login.isFinishing());
        tapIn(R.id.iv_image);
        assertTrue(main.getMPreFragment() instanceof TaskFragment);
    }

    @Test
    public void backOnTheFirstTabAsksBeforeExiting() throws Exception {
        MainActivity main = startApp();
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof SystemExistDialog);
        tapIn(R.id.tvCancelExit);
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        tapIn(R.id.tvDoExit);
        assertTrue(main.isFinishing());
        assertEquals(AnswerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aNewDayTurnsAdsBackOn() throws Exception {
        startApp();
        SharedPreferencesMgr.saveBoolean("IsShowAd", false);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        assertTrue(SharedPreferencesMgr.getBoolean("IsShowAd", false));
    }
}
