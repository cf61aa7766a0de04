package com.zenrevo.news.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.interaction.InterativeCallBack;
import com.zenrevo.interaction.interative.BaseInfo.UserInfo;
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity;
import com.zenrevo.news.AppTest;
import com.zenrevo.news.R;
import com.zenrevo.news.adapter.AdSpace;
import com.zenrevo.news.adapter.VideoAdapter;
import com.zenrevo.news.manager.AppManager;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.article.VideoDetailActivity;
import com.zenrevo.news.ui.activity.user.LoginActivity;
import com.zenrevo.news.ui.dialog.ReadTaskCoinDialog;
import com.zenrevo.news.ui.dialog.VideoExtraDialog;
import com.zenrevo.news.ui.dialog.VideoNetWornDialog;
import com.zenrevo.news.util.vdtool.JsBridge;
import com.zenrevo.news.wigdet.readred.CircleVideoProView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** The video feed, watching a video for coins. The timer's package runs on the looper's clock; on the video's
 *  page that clock moves only as the test plays it, so that each ring ends when the test means it to, and the page's
 *  requests go out one at a time, so that a late task answer can't overwrite a newer one. */
@Config(instrumentedPackages = "com.zenrevo.news.wigdet.readred")
public class VideoTest extends AppTest {
    static final String VIDEO = "{\"videoid\":\"v1_1\"}";

    @Before
    public void freshProcess() {
        AppManager.mUserInfo = null;
        CircleVideoProView.Companion.setCurrentValue(0f);
    }

    @After
    public void framesMoveTheClockAgain() {
        ShadowChoreographer.setPaused(false);
        RxJavaPlugins.reset();
    }

    @Test
    public void feedShowsChannelsAndVideosRefreshesAndLoadsMoreWithAds() throws Exception {
        MainActivity main = startApp();
        RecyclerView rv = feed(main, 0);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals("搞笑", tabs.getTabAt(1).getText().toString());
        View top = rv.getChildAt(0);
        assertEquals("推荐视频第1集", text(top, R.id.tvVdTitle));
        assertEquals("推荐频道", text(top, R.id.tvVdAuthorName));
        assertEquals("00:37", text(top, R.id.tvVdDuration));
        loggedIn("13800000021");
        pull(rv, 1);
        TextView bar = ((View) rv.getParent().getParent()).findViewById(R.id.tv_message);
        waitFor(() -> "已为您更新5条资讯".contentEquals(bar.getText()));
        play(1);
        assertEquals("推荐视频第6集", text(rv.getChildAt(0), R.id.tvVdTitle));
        VideoAdapter adapter = (VideoAdapter) rv.getAdapter();
        int count = adapter.getItemCount();
        int mark = 0;
        while (adapter.getItemViewType(mark) != 2) mark++;
        show(rv, mark);
        assertNotNull(find(rv, "上次看到这里，点击刷新"));
        show(rv, count - 1);
        waitFor(() -> BaseInit.mAdConfig != null);
        pull(rv, -1);
        waitFor(() -> adapter.getItemCount() > count);
        assertEquals(count + 6, adapter.getItemCount());
        assertTrue(adapter.getItem(count + 2) instanceof AdSpace);
        show(rv, count + 5);
        assertNotNull(find(rv, "推荐视频第15集"));
        show(rv, count + 1);
        waitFor(() -> find(rv, "AD") != null);
    }

    @Test
    public void aChannelThatCannotLoadShowsTheErrorAndATapRetries() throws Exception {
        MainActivity main = startApp();
        feed(main, 0);
        VideoListFragment second = (VideoListFragment) main.getMVideoFragment().getChildFragmentManager().getFragments().get(1);
        View error = second.requireView().findViewById(R.id.llNetError);
        st.down.add("videoapis.yladm.com");
        try {
            TabLayout tabs = main.findViewById(R.id.tabLayout);
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
            waitFor(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            st.down.remove("videoapis.yladm.com");
        }
        error.performClick();
        RecyclerView rv = feed(main, 1);
        assertEquals("搞笑视频第1集", text(rv.getChildAt(0), R.id.tvVdTitle));
    }

    @Test
    public void watchingAVideoOnMobileDataEarnsCoinsEachRing() throws Exception {
        MainActivity main = startApp();
        State.User u = loggedIn("13800000022");
        VideoDetailActivity detail = watch(main);
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.veWvContent)).getLastLoadedUrl()
                .startsWith("https://videoapis.yladm.com/h5/v1_1?channel=1&imei="));
        JsBridge page = bridge(detail);
        page.onVideoStart(VIDEO);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof VideoNetWornDialog && warn.isShowing());
        assertTrue(warn.findViewById(R.id.tvGoVideo).performClick());
        page.onVideoStart(VIDEO);
        acceptTask(detail);
        ringOut();
        ViewFlipper flipper = detail.findViewById(R.id.readFlipper);
        frames(() -> flipper.getDisplayedChild() == 1);
        assertEquals("+10", text(detail, R.id.tvReadMoney));
        assertEquals(10, u.coins);
        assertEquals("观看视频", u.history.get(0).get("reason"));
        page.onVideoFinish(VIDEO);
        frames(() -> find(detail.findViewById(R.id.rvContentAd), "AD") != null);
    }

    @Test
    public void aPausedVideoRunsNoRingTheThirdOffersADoubleAndTheTaskEndPays() throws Exception {
        wifi();
        MainActivity main = startApp();
        State.User u = loggedIn("13800000023");
        VideoDetailActivity detail = watch(main);
        JsBridge page = bridge(detail);
        page.onVideoStart(VIDEO);
        assertFalse(ShadowDialog.getLatestDialog() instanceof VideoNetWornDialog);
        page.onVideoPause(VIDEO);
        acceptTask(detail);
        play(60);
        assertEquals(0, u.rings);
        page.onVideoStart(VIDEO);
        ringOut();
        ViewFlipper flipper = detail.findViewById(R.id.readFlipper);
        frames(() -> flipper.getDisplayedChild() == 1);
        assertEquals(10, u.coins);
        ring(detail);
        ring(detail);
        Dialog extra = ShadowDialog.getLatestDialog();
        assertTrue(extra instanceof VideoExtraDialog);
        assertEquals("+10金币", text(extra.getWindow().getDecorView(), R.id.tvExtraMoney));
        assertEquals("看视频领20金币", text(extra.getWindow().getDecorView(), R.id.tvDoubleExtra));
        assertTrue(extra.findViewById(R.id.tvDoubleExtra).performClick());
        frames(() -> ShadowToast.getLatestToast() != null);
        assertEquals("+20金币", text(ShadowToast.getLatestToast().getView(), R.id.tv_message));
        assertTrue(u.history.stream().anyMatch(h -> "视频奖励".equals(h.get("reason")) && h.get("num").equals(20)));
        for (int ring = 4; ring <= 6 && !(ShadowDialog.getLatestDialog() instanceof ReadTaskCoinDialog); ring++) ring(detail);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReadTaskCoinDialog);
        assertEquals(6, u.rings);
        assertEquals(60 + 20 + 150, u.coins);
        assertEquals("150 金币奖励已经到帐!", text(detail, R.id.tvTaskWornMsg));
    }

    @Test
    public void withoutALoginTheTimerStaysStillAndTheBannerLeadsToLogin() throws Exception {
        wifi();
        MainActivity main = startApp();
        VideoDetailActivity detail = watch(main);
        bridge(detail).onVideoStart(VIDEO);
        play(31);
        assertEquals("", text(detail, R.id.tvReadMoney));
        assertEquals("新用户登录，立即领取0.8元现金红包", text(detail, R.id.tvTaskWornMsg));
        tap(detail, R.id.tvTaskDealWith);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in and loads the profile, as the login screen does. */
    private State.User loggedIn(String phone) throws InterruptedException {
        State.User u = login(phone);
        UserInfo.getUserInfo(new InterativeCallBack<UserEntity>() {
            public void onError(String error) { }
            public void onResult(String result) { }
            public void onCompelete(UserEntity user) { AppManager.mUserInfo = user.data; }
        });
        waitFor(() -> AppManager.mUserInfo != null);
        return u;
    }

    /** The video tab's list for channel i once it shows videos (the API names five channels). */
    private static RecyclerView feed(MainActivity main, int i) throws InterruptedException {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 5);
        VideoListFragment list = (VideoListFragment) main.getMVideoFragment().getChildFragmentManager().getFragments().get(i);
        RecyclerView rv = list.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        play(0.1);
        return rv;
    }

    /** Taps the first video of the feed and opens its page, where frames no longer move the clock and requests run in turn. */
    private VideoDetailActivity watch(MainActivity main) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        assertTrue(feed(main, 0).getChildAt(0).performClick());
        return open(main, VideoDetailActivity.class);
    }

    private static JsBridge bridge(VideoDetailActivity detail) {
        return (JsBridge) shadowOf((WebView) detail.findViewById(R.id.veWvContent)).getJavascriptInterface("YlJsBridge");
    }

    private static void acceptTask(VideoDetailActivity detail) throws InterruptedException {
        frames(() -> "领取任务".equals(text(detail, R.id.tvTaskDealWith)));
        tap(detail, R.id.tvTaskDealWith);
        frames(() -> "继续视频".equals(text(detail, R.id.tvTaskDealWith)));
    }

    /** Plays frame by frame until the circle is full: the ring ends and reports, and no more time passes. */
    private static void ringOut() {
        for (int i = 0; i < 2000 && CircleVideoProView.Companion.getCurrentValue() < 360f; i++) play(0.016);
    }

    /** The next ring: it starts within a second of the last one's answer, runs out, and its answer shows on the timer. */
    private static void ring(VideoDetailActivity detail) throws InterruptedException {
        frames(() -> CircleVideoProView.Companion.getCurrentValue() < 360f);
        ringOut();
        ViewFlipper flipper = detail.findViewById(R.id.readFlipper);
        frames(() -> flipper.getDisplayedChild() == 1);
    }

    /** Waits a frame's time at each look, so that the page draws and the server's answers come in. */
    private static void frames(BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            play(0.02);
            return done.getAsBoolean();
        });
    }

    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the looper for the given time, a frame at a time, so that animations step as on a screen. */
    private static void play(double seconds) {
        for (long left = (long) (seconds * 1000); left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void show(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        play(0.1);
    }

    /** A finger drag on the list's refresh layout: down (1) at the top refreshes, up (-1) at the end loads more. */
    private static void pull(RecyclerView rv, int direction) {
        View layout = (View) rv.getParent();
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + direction * 60 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y + direction * 300, 0));
        play(0.1);
    }
}
