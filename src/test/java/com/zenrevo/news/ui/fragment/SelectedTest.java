package com.zenrevo.news.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenrevo.interaction.BaseInit;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.UserAppTest;
import com.zenrevo.news.adapter.ChoiceAdapter;
import com.zenrevo.news.entity.ArticleInfo;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.article.ReadArticleActivity;
import com.zenrevo.news.ui.activity.article.ReadingTest;
import com.zenrevo.news.ui.activity.user.LoginActivity;
import com.zenrevo.news.wigdet.NSWebView;
import com.zenrevo.news.wigdet.web.JsToAndroid;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Editor's picks: SelectedFragment, which no screen opens, shown where the test creates it, on the main screen. */
public class SelectedTest extends UserAppTest {

    @Test
    public void picksOpenInTheReaderAndSharingNeedsALogin() throws Exception {
        MainActivity main = startApp();
        View picks = picks(main);
        RecyclerView list = picks.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("阅读赚金币金币", text(picks, R.id.tvSelectedTitle));
        TextView title = (TextView) list.getChildAt(1).findViewById(R.id.tv_title);
        ArticleInfo first = (ArticleInfo) ((ChoiceAdapter) list.getAdapter()).getItem(1);
        assertEquals(first.title, title.getText().toString());
        list.getChildAt(1).findViewById(R.id.ivShareSelected).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(1).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(first.url, read.getStringExtra(Constant.INTENT_EXTRA_URL));
        assertEquals("JinXuan", read.getStringExtra(Constant.INTENT_EXTRA_TYPE));
    }

    @Test
    public void readingAPickEarnsCoins() throws Exception {
        MainActivity main = startAs("13800007001");
        RecyclerView list = picks(main).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        ArticleInfo first = (ArticleInfo) ((ChoiceAdapter) list.getAdapter()).getItem(1);
        list.getChildAt(1).performClick();
        ReadArticleActivity read = open(main, ReadArticleActivity.class);
        NSWebView web = read.findViewById(R.id.nsWebView);
        ((JsToAndroid) shadowOf(web).getJavascriptInterface("ajapi")).initContent("{\"id\":\"" + first.id + "\",\"isShow\":true}");
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
        assertEquals(first.title, text(read.getWindow().getDecorView(), R.id.tv_titleBar_title));
        ReadingTest.readFor(read, 32);
        waitFor(() -> "+10".contentEquals(text(read.getWindow().getDecorView(), R.id.tvReadMoney)));
        assertEquals(10, user.coins);
    }

    @Test
    public void pagesOneToTenComeInRandomOrderThenElevenOn() throws Exception {
        View picks = picks(startApp());
        RecyclerView list = picks.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        for (int load = 2; load <= 11; load++) {
            int before = list.getAdapter().getItemCount();
            LookTest.swipe(picks.findViewById(R.id.select_smartRefreshLayout), 50, 400);
            waitFor(() -> list.getAdapter().getItemCount() > before);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Set<Integer> ids = new HashSet<>(), expected = new HashSet<>();
        ChoiceAdapter adapter = (ChoiceAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof ArticleInfo) {
                ids.add(((ArticleInfo) adapter.getItem(i)).id);
            }
        }
        for (int c = 1; c <= 5; c++) {
            for (int n = 1; n <= 22; n++) {
                expected.add(c * 1000 + n);
            }
        }
        assertEquals(expected, ids);
    }

    @Test
    public void picksListWithoutTheirHeaderConfig() throws Exception {
        MainActivity main = startApp();
        BaseInit.mConfigInfoEntity.jx = null;
        RecyclerView list = picks(main).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertTrue(((ChoiceAdapter) list.getAdapter()).getItem(1) instanceof ArticleInfo);
    }

    static View picks(MainActivity main) throws InterruptedException {
        SelectedFragment picks = new SelectedFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.flContener_activity_main, picks).commitNow();
        idle();
        return picks.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
