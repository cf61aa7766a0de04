package com.zenrevo.news.util.adsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenrevo.news.R;
import com.zenrevo.news.UserAppTest;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.article.ReadingTest;
import com.zenrevo.packlib.SharedPreferencesMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.State;

/** The ad-click check: three clicks in 30 s, the tenth click, IsShowAd, as the feed ads of the look list use it. */
public class AdClickTest extends UserAppTest {

    /** The counts are static: a new process starts them at nought. */
    @Before
    @After
    public void noClicksYet() {
        ReflectionHelpers.setStaticField(AdClickUtil.class, "clickNum", 0);
        ReflectionHelpers.setStaticField(AdClickUtil.class, "mClick", new ClickInfo());
    }

    @Test
    public void threeQuickAdClicksTurnTheFeedAdsToOwnAds() throws Exception {
        MainActivity main = startAs("13800006001");
        tap(main, R.id.tvLook);
        View look = main.getMLookFragment().getView();
        RecyclerView list = look.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 4);
        list.scrollToPosition(4);
        waitFor(() -> find(look, "AD") != null);
        View button = look.findViewById(com.mr.ad.R.id.btn_listitem_creative);
        for (int i = 0; i < 3; i++) {
            assertTrue(button.performClick());
        }
        String uid = "" + user.id;
        waitFor(() -> st.strikes.getOrDefault(uid, 0) == 1);
        waitFor(() -> !SharedPreferencesMgr.getBoolean("IsShowAd", true));
        assertTrue(st.adOff.contains(uid));
        waitFor(() -> st.reports.stream().anyMatch(r -> "AD_CLOSE".equals(r.get("clickMsg"))));
        tap(main, R.id.tvLook);
        list.scrollToPosition(4);
        ReadingTest.playUntil(() -> find(look, "精选推广1") != null || find(look, "精选推广2") != null);
    }

    @Test
    public void threeClicksWithin30SecondsOrTheTenthClickAreChecked() throws Exception {
        startApp();
        String uid = "" + login("13800006002").id;
        long t = 1_000_000;
        click(t);
        click(t + 40_000);
        click(t + 50_000);
        click(t + 69_000);
        waitFor(() -> st.strikes.getOrDefault(uid, 0) == 1);
        for (int i = 5; i <= 10; i++) {
            click(t + 40_000 * i);
        }
        waitFor(() -> st.strikes.getOrDefault(uid, 0) == 2);
    }

    @Test
    public void theThirdCheckLocksTheApp() throws Exception {
        startApp();
        String uid = "" + login("13800006003").id;
        for (int i = 0; i < 9; i++) {
            click(1_000_000 + 1000 * i);
        }
        waitFor(() -> st.strikes.getOrDefault(uid, 0) == 3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检测到您有违规操作，如有疑问请咨询客服") != null);
    }

    static void click(long time) {
        AdClickUtil.click("AD_LIST", "TT", "AD创意按键", time);
    }
}
