package com.zenrevo.news.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.UserPathTest;
import com.zenrevo.news.ui.activity.LauncherActivity;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.ui.dialog.UpdateDialog;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Font size, cache, rating, the agreement pages and the update check by hand, from the settings screen a signed-in user opens under "我的". */
public class SettingsTest extends UserPathTest {

    /** A bigger font is previewed, saved on confirm, the video list redraws its titles in it, and a new start keeps it. */
    @Test
    public void fontSizeReachesTheList() throws Exception {
        signedIn("13800160101");
        MainActivity main = startApp();
        waitFor(() -> title(main) != null);
        tap(main, R.id.tvMine);
        tap(main, R.id.miv_setting);
        SettingActivity set = open(main, SettingActivity.class);
        tap(set, R.id.miv_typeface);
        FontSettingActivity font = open(set, FontSettingActivity.class);
        tap(font, R.id.tv_bigTypeface);
        assertEquals(sp(20), ((TextView) font.findViewById(R.id.tv_showTyface)).getTextSize(), 0.01);
        assertEquals(1, SharedPreferencesMgr.getInt("TYPEFACE", 0)); // nothing saved before confirm
        tap(font, R.id.tv_confirm);
        assertEquals(2, SharedPreferencesMgr.getInt("TYPEFACE", 0));
        assertTrue(font.isFinishing());
        tap(main, R.id.tvSelected);
        waitFor(() -> title(main) != null && title(main).getTextSize() == sp(20));
        // a new start, which shows its splash ad before the main screen
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(again).peekNextStartedActivity() != null;
        });
        assertEquals(MainActivity.class.getName(), shadowOf(again).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SharedPreferencesMgr.getInt("TYPEFACE", 0));
    }

    /** The cache size is shown; clearing empties the cache and says so. */
    @Test
    public void clearCache() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[4096]);
        SettingActivity set = settings("13800160102");
        assertNotEquals("0B", cacheSize(set));
        tap(set, R.id.miv_clearCache);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(junk.exists());
        assertEquals("0B", cacheSize(set));
    }

    /** Rating opens the app's market page; with no market app a toast says so. */
    @Test
    public void rateInMarket() throws Exception {
        SettingActivity set = settings("13800160103");
        tap(set, R.id.miv_doScore);
        Intent market = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("market://details?id=com.zenrevo.news", market.getDataString());
        shadowOf(app).checkActivities(true);
        tap(set, R.id.miv_doScore);
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
    }

    /** The privacy agreement and "about us" open in the web screen with their titles and the config's pages. */
    @Test
    public void agreementAndAbout() throws Exception {
        SettingActivity set = settings("13800160104");
        tap(set, R.id.miv_agreement);
        WebActivity agreement = open(set, WebActivity.class);
        assertEquals("隐私协议", text(agreement, R.id.tv_titleBar_title));
        assertEquals("http://" + Backend.API + "/page/user_agreement", agreement.getIntent().getStringExtra(Constant.INTENT_EXTRA_URL));
        tap(set, R.id.miv_about);
        WebActivity about = open(set, WebActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_titleBar_title));
        assertEquals("http://" + Backend.API + "/page/aboutus", about.getIntent().getStringExtra(Constant.INTENT_EXTRA_URL));
    }

    /** The update check by hand: "检查更新" says when the app is current; "以后再说" on a forced update closes the app. */
    @Test
    public void checkUpdateByHand() throws Exception {
        SettingActivity set = settings("13800160105");
        tap(set, R.id.miv_checkUpdate);
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        st.update.put("ver", "3.1.0");
        st.update.put("force", 1);
        try {
            tap(set, R.id.miv_checkUpdate);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancelUpdate).performClick());
            assertTrue(set.isFinishing());
        } finally {
            st.update.put("ver", "3.0.0");
            st.update.put("force", 0);
        }
    }

    private static TextView title(MainActivity main) {
        View v = main.findViewById(R.id.tvVdTitle);
        return v != null && v.isShown() ? (TextView) v : null;
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
    }

    private static String cacheSize(SettingActivity set) {
        return ((TextView) set.findViewById(R.id.miv_clearCache).findViewById(R.id.tv_menuNameDescribe)).getText().toString();
    }
}
