package com.zenrevo.news.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrevo.news.Constant;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.UserAppTest;
import com.zenrevo.news.entity.ChannelEntity;
import com.zenrevo.news.ui.activity.ChannelSettingActivity;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.article.ReadSpotArticleActivity;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import server.Backend;

/** Browse news by channel on the look tab; manage channels; the merge of saved and server channels at start. */
public class LookTest extends UserAppTest {

    @Test
    public void browseAChannel() throws Exception {
        MainActivity main = startAs("13800001001");
        View look = lookTab(main);
        assertEquals(List.of("推荐", "热点", "科技", "财经", "体育"), tabs(look));
        RecyclerView list = look.findViewById(R.id.recyclerView);
        list.scrollToPosition(4);
        waitFor(() -> find(look, "AD") != null);
        int shown = list.getAdapter().getItemCount();
        list.scrollToPosition(shown - 1);
        idle();
        swipe(look.findViewById(R.id.smartRefreshLayout), 300, 50);
        waitFor(() -> list.getAdapter().getItemCount() > shown);
        list.scrollToPosition(shown);
        waitFor(() -> find(look, "推荐资讯第11篇") != null);
        tap(main, R.id.tvLook);
        TextView message = look.findViewById(R.id.tv_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("已为您更新10条资讯", message.getText().toString());
        list.scrollToPosition(11);
        waitFor(() -> find(look, "上次看到这里，点击刷新") != null);
        list.scrollToPosition(0);
        idle();
        TextView title = (TextView) find(look, "推荐资讯第2篇");
        row(title).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadSpotArticleActivity.class.getName(), read.getComponent().getClassName());
        assertTrue(read.getStringExtra(Constant.INTENT_EXTRA_URL), read.getStringExtra(Constant.INTENT_EXTRA_URL).endsWith("/dateil/10/1/1002/1.html"));
        assertEquals(main.getResources().getColor(R.color.font_gray), title.getCurrentTextColor());
    }

    @Test
    public void noNetworkOffersARetry() throws Exception {
        MainActivity main = startApp();
        View look;
        st.down.add(Backend.API);
        try {
            look = lookTab(main);
            View retry = look.findViewById(R.id.llNetError);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            st.down.remove(Backend.API);
        }
        tap(look.findViewById(R.id.llNetError));
        waitFor(() -> find(look, "推荐资讯第1篇") != null);
    }

    @Test
    public void manageChannels() throws Exception {
        MainActivity main = startApp();
        View look = lookTab(main);
        tap(look.findViewById(R.id.tvChannelSetting));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity setting = Robolectric.buildActivity(ChannelSettingActivity.class, request.intent).setup().get();
        RecyclerView grid = setting.findViewById(R.id.recyclerView);
        View tech = row(find(grid, "科技"));
        drag(grid, tech, row(find(grid, "热点")));
        tap(row(find(grid, "财经")).findViewById(R.id.tvChannelDel));
        tap(row(find(grid, "科技")));
        assertTrue(setting.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        idle();
        assertEquals(List.of("推荐", "科技", "热点", "体育"), tabs(look));
        TabLayout tabs = look.findViewById(R.id.tabLayout);
        assertEquals(1, tabs.getSelectedTabPosition());
        waitFor(() -> find(currentPage(look), "科技资讯第1篇") != null);
    }

    @Test
    public void savedChannelsKeepTheirOrderAtStart() throws Exception {
        List<ChannelEntity> saved = new ArrayList<>();
        for (String[] c : new String[][]{{"3", "科技", "1"}, {"1", "推荐", "1"}, {"2", "热点", "0"}, {"9", "旧频道", "1"}}) {
            ChannelEntity e = new ChannelEntity();
            e.catid = c[0];
            e.catname = c[1];
            e.isShow = c[2].equals("1");
            saved.add(e);
        }
        SharedPreferencesMgr.saveString("SChannel", new Gson().toJson(saved));
        assertEquals(List.of("科技", "推荐", "财经", "体育"), tabs(lookTab(startApp())));
        st.channelUpdate = true;
        try {
            assertEquals(List.of("推荐", "热点", "科技", "财经", "体育"), tabs(lookTab(restartApp())));
        } finally {
            st.channelUpdate = false;
        }
    }

    /** The app started again, in a new process. */
    MainActivity restartApp() throws Exception {
        Constant.CAT_LIST.clear();
        // the launcher's second install marker has a fixed device path (/data/data/...) that the host lacks
        new File(Environment.getExternalStorageDirectory(), "com.qq/lbkd.int").delete();
        return startApp();
    }

    static View lookTab(MainActivity main) throws InterruptedException {
        tap(main, R.id.tvLook);
        View look = main.getMLookFragment().getView();
        TabLayout tabs = look.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() > 0);
        return look;
    }

    static List<String> tabs(View look) {
        TabLayout tabs = look.findViewById(R.id.tabLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }

    /** The channel page on screen. */
    static View currentPage(View look) {
        ViewPager pager = look.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** The list row holding the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void tap(View v) throws InterruptedException {
        assertTrue(v.performClick());
        idle();
    }

    /** A finger drawn vertically across the view. */
    static void swipe(View v, float fromY, float toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    /** A long press on one cell of the grid, dragged a little past the left of another. */
    static void drag(RecyclerView grid, View from, View to) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float tx = to.getLeft() + to.getWidth() / 2f - 10, ty = to.getTop() + to.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        from.performLongClick();
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
