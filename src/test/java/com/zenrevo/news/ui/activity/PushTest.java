package com.zenrevo.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.ui.activity.article.WebReadActivity;
import com.zenrevo.news.ui.activity.user.SettingActivity;
import com.zenrevo.news.ui.activity.user.UserTest;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** A tapped push, a deep link, the push token, push on and off. */
public class PushTest extends UserTest {
    private static final String PAGE = "http://api.backend.example/page/activity";

    private static Intent next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static PushActivity push(Intent intent) {
        return Robolectric.buildActivity(PushActivity.class, intent).setup().get();
    }

    /** A link tapped elsewhere: the system hands it to the activity the manifest names for it. */
    private ThirdOpenActivity link(String uri) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        String handler = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(ThirdOpenActivity.class.getName(), handler);
        return Robolectric.buildActivity(ThirdOpenActivity.class, view).setup().get();
    }

    @Test
    public void tappedPushOpensTheAppOnTheTabItNames() throws Exception {
        signUp("13900001511");
        PushActivity push = push(new Intent().putExtra("body",
                "{\"display_type\":\"notification\",\"extra\":{\"type\":\"1\",\"value\":\"1\"},\"msg_id\":\"m1\",\"random_min\":0}"));
        SplashActivity splash = open(push, SplashActivity.class);
        MainActivity main = open(splash, MainActivity.class);
        waitFor(() -> main.getMLookFragment().isVisible());
    }

    @Test
    public void linkOpensTheAppAndThenThePageItCarries() throws Exception {
        ThirdOpenActivity third = link("zenrevonews://open?key=2&value=" + Uri.encode(PAGE));
        LauncherActivity launcher = open(third, LauncherActivity.class);
        MainActivity main = open(launcher, MainActivity.class);
        Intent page = next(main);
        assertEquals(WebReadActivity.class.getName(), target(page));
        assertEquals(PAGE, page.getStringExtra(Constant.INTENT_EXTRA_URL));
    }

    @Test
    public void pushesAndLinksGoToTheMainScreenWhenItRuns() throws Exception {
        // not running: a bare link starts the app, a push body that can't be read still opens the splash
        assertEquals(LauncherActivity.class.getName(), target(next(link("zenrevonews://open"))));
        Intent splash = next(push(new Intent().putExtra("body", "not json")));
        assertEquals(SplashActivity.class.getName(), target(splash));
        assertFalse(splash.hasExtra("type"));

        MainActivity main = startApp();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        Intent income = next(push(new Intent().putExtra("type", "4").putExtra("value", "")));
        assertEquals(MainActivity.class.getName(), target(income));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, income);
        assertEquals("登录后可查看分享收益", ShadowToast.getTextOfLatestToast());

        Intent page = next(link("zenrevonews://open?key=2&value=" + Uri.encode(PAGE)));
        assertEquals(WebReadActivity.class.getName(), target(page));
        assertEquals(PAGE, page.getStringExtra(Constant.INTENT_EXTRA_URL));
        ThirdOpenActivity file = link("zenrevonews://open?key=2&value=" + Uri.encode("file:///sdcard/LuoBo/shareImg.jpg"));
        assertTrue(file.isFinishing());
        assertNull(shadowOf(file).getNextStartedActivity());
        ThirdOpenActivity bare = link("zenrevonews://open");
        assertTrue(bare.isFinishing());
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void loggedInStartSendsThePushToken() throws Exception {
        State.User u = signUp("13900001512");
        startApp();
        String token = SharedPreferencesMgr.getString("UM_TOKEN", "");
        assertFalse(token.isEmpty());
        waitFor(() -> st.reports("push_handle").stream().anyMatch(r -> ("" + u.id).equals(r.get("user_id")) && token.equals(r.get("imei"))));
        // without a user, the token goes out under the device's IMEI
        SharedPreferencesMgr.saveString("UserID", "");
        Launcher.SendUmengToken(token);
        String imei = SharedPreferencesMgr.getString("IMEI", "");
        waitFor(() -> st.reports("push_handle").stream().anyMatch(r -> imei.equals(r.get("user_id")) && token.equals(r.get("imei"))));
    }

    @Test
    public void settingsSwitchTurnsPushOffAndOn() throws Exception {
        signUp("13900001513");
        MainActivity main = startApp();
        tap(main, R.id.tvMine);
        tap(main, R.id.miv_setting);
        SettingActivity settings = open(main, SettingActivity.class);
        SwitchCompat push = settings.findViewById(R.id.sc_close);
        assertTrue(push.isChecked());
        push.performClick();
        idle();
        SwitchCompat again = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.sc_close);
        assertFalse(again.isChecked());
        again.performClick();
        idle();
        assertTrue(SharedPreferencesMgr.getBoolean("PUSH", false));
    }
}
