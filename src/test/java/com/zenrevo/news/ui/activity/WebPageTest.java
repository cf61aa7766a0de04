package com.zenrevo.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.UserPathTest;
import com.zenrevo.news.ui.activity.article.WebReadActivity;
import com.zenrevo.news.ui.activity.task.AdvActivity;
import com.zenrevo.news.wigdet.readred.CircleProView;
import com.zenrevo.news.wigdet.web.MWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Backend;
import server.State;

/** The app's web screens. */
public class WebPageTest extends UserPathTest {
    static final String PAGE = "http://" + Backend.API + "/page/";

    /** The centre icon's page; offline it shows the error panel until a tap retries it online; a link opens the reader. */
    @Test
    public void webPageRetriesOfflineAndOpensLinksInReader() throws Exception {
        MainActivity main = startApp();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WebActivity web = centrePage(main);
        View error = web.findViewById(R.id.activity_llErrorPart);
        assertEquals(View.VISIBLE, error.getVisibility());
        tap(web, R.id.activity_llErrorPart);
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        WebView wv = web.findViewById(R.id.mWebView);
        shadowOf(wv).performSuccessfulPageLoadClientCallbacks();
        tap(web, R.id.activity_llErrorPart);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(PAGE + "activity", shadowOf(wv).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.activity_lItemEmpty).getVisibility());

        String article = (String) st.articles.get(0).get("url");
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, article));
        assertEquals(article, started(i -> startedClass(i, WebReadActivity.class)).getStringExtra(Constant.INTENT_EXTRA_URL));
    }

    /**
     * An article read in the app. A failed load is retried from its panel; the page's config shows the share/collect
     * bar, collecting reaches the server, sharing sends the article's link, reading on fills the red packet's ring and the server pays the reward, and the
     * push ad floats in.
     */
    @Test
    public void readArticleEarnsRedPacket() throws Exception {
        State.User user = signedIn("13800160201");
        WebActivity web = centrePage(startApp());
        Map<String, Object> article = st.articles.get(0);
        String url = (String) article.get("url");
        WebView wv = web.findViewById(R.id.mWebView);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        WebReadActivity read = open(web, WebReadActivity.class);
        MWebView view = read.findViewById(R.id.webView);
        view.loadUrlError("error");
        assertEquals(View.VISIBLE, read.findViewById(R.id.llErrorPart).getVisibility());
        tap(read, R.id.llErrorPart);
        assertEquals(View.GONE, read.findViewById(R.id.llErrorPart).getVisibility());
        String config = pageConfig(url);
        page(() -> ajapi(view).initContent(config));
        CircleProView.Companion.setCurrentValue(0f); // the ring is shared by every reader screen: start it empty
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals("javascript:setFontSize('18px')", shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, read.findViewById(R.id.llBottomPart).getVisibility());

        tap(read, R.id.llCollection);
        waitFor(() -> user.collections.contains(((Number) article.get("id")).intValue()));
        assertEquals("已收藏", text(read, R.id.tvCollection));
        tap(read, R.id.llDoShare);
        ShareCusActivity share = Robolectric.buildActivity(ShareCusActivity.class, started(i -> startedClass(i, ShareCusActivity.class))).setup().get();
        assertFalse(share.isFinishing());
        ShareTest.iconLoaded(share);
        tap(share, R.id.tvWeixin);
        waitFor(share::isFinishing);
        waitFor(() -> st.reports("mq_share").stream().anyMatch(r -> ((String) r.get("shareUrl")).startsWith(article.get("share_url") + "&shareTo=WEIXIN")));

        // The user reads on, scrolling now and then: each scroll keeps the ring going 5 s more, and the reading
        // time sent with the reward is counted on the wall clock.
        for (int s = 1; s <= 7; s++) {
            view.scrollTo(0, 40 * s);
            long t = SystemClock.uptimeMillis();
            read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20 * s, 0));
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        waitFor(() -> user.rings == 1 && "10".equals(text(read, R.id.tv_redMoney)));
        waitFor(() -> read.findViewById(R.id.ll_PushPart).getVisibility() == View.VISIBLE);
    }

    /** A page opens an event page; it loads with the app's version and channel, links stay inside, unknown schemes open nothing. */
    @Test
    public void eventPageKeepsLinksInside() throws Exception {
        WebActivity web = centrePage(startApp());
        page(() -> ajapi(web.findViewById(R.id.mWebView)).navTo("activity", PAGE + "activity?id=7"));
        ActivityActivity event = open(web, ActivityActivity.class);
        WebView wv = event.findViewById(R.id.mWebView);
        assertEquals(PAGE + "activity?lbvid=3.0.0&lbcid=official&id=7", shadowOf(wv).getLastLoadedUrl());
        WebViewClient client = shadowOf(wv).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(wv, PAGE + "task?id=1"));
        assertEquals(PAGE + "task?id=1", shadowOf(wv).getLastLoadedUrl());
        while (shadowOf(app).getNextStartedActivity() != null) { }
        assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://dl/business"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The stand-alone ad page (nothing in the app opens it) loads its page; a failed load shows the panel a tap retries. */
    @Test
    public void adPageRetriesAfterError() throws Exception {
        String url = PAGE + "ad?n=1";
        AdvActivity adv = Robolectric.buildActivity(AdvActivity.class, new Intent().putExtra(Constant.INTENT_EXTRA_URL, url)).setup().get();
        MWebView web1 = adv.findViewById(R.id.web1);
        assertEquals(url, shadowOf(web1).getLastLoadedUrl());
        web1.loadUrlError("error");
        assertEquals(View.VISIBLE, adv.findViewById(R.id.adv_llErrorPart).getVisibility());
        assertEquals(View.GONE, web1.getVisibility());
        tap(adv, R.id.adv_llErrorPart);
        assertEquals(View.VISIBLE, web1.getVisibility());
    }

    /** What the article page's script hands to ajapi.initContent. */
    static String pageConfig(String url) throws Exception {
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("initContent\\((\"(?:[^\"\\\\]|\\\\.)*\")\\)").matcher(html);
        assertTrue(m.find());
        return new Gson().fromJson(m.group(1), String.class);
    }
}
