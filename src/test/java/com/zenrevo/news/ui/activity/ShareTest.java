package com.zenrevo.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.entity.ShareToInfo;
import com.zenrevo.news.ui.activity.article.ReadSpotArticleActivity;
import com.zenrevo.news.ui.activity.user.UserTest;
import com.zenrevo.news.wigdet.web.JsToAndroid;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.State;

/** Share an article or page, invite friends: the share screen, its channels and the share reward. */
public class ShareTest extends UserTest {

    /** The app's JS bridge in the given web view, as the page's script reaches it. */
    private static JsToAndroid bridge(Activity activity, int webView) {
        return (JsToAndroid) shadowOf((WebView) activity.findViewById(webView)).getJavascriptInterface("ajapi");
    }

    /** Waits until the share screen has the icon it shares with (loaded from the server). */
    static void iconLoaded(ShareCusActivity share) throws Exception {
        Field icon = ShareCusActivity.class.getDeclaredField("shareBitmap");
        icon.setAccessible(true);
        waitFor(() -> {
            try {
                return icon.get(share) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The share report the user's share sent. */
    private Map<String, Object> shareReport(State.User u) throws InterruptedException {
        List<Map<String, Object>> sent = new ArrayList<>();
        waitFor(() -> sent.addAll(st.reports("mq_share").stream().filter(r -> ("" + u.id).equals(r.get("p_user_id"))).toList()));
        return sent.get(0);
    }

    private ShareCusActivity share(ShareToInfo info) {
        Intent intent = new Intent(app, ShareCusActivity.class).putExtra("ShareTo", new Gson().toJson(info));
        return Robolectric.buildActivity(ShareCusActivity.class, intent).setup().get();
    }

    @Test
    public void sharingALookArticleToWeChatEarnsTheShareReward() throws Exception {
        State.User u = signUp("13900001501");
        MainActivity main = startApp();
        tap(main, R.id.tvLook);
        View[] item = new View[1];
        waitFor(() -> (item[0] = find(main.getWindow().getDecorView(), "推荐资讯第1篇")) != null);
        while (!(item[0].getParent() instanceof RecyclerView)) item[0] = (View) item[0].getParent();
        assertTrue(item[0].performClick());
        ReadSpotArticleActivity reader = open(main, ReadSpotArticleActivity.class);
        // the article page hands the app its share data on load, as its script does
        String page;
        try (InputStream in = new URL(reader.getIntent().getStringExtra(Constant.INTENT_EXTRA_URL)).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher init = Pattern.compile("app\\.initContent\\((\".*?\")\\);").matcher(page);
        assertTrue(init.find());
        bridge(reader, R.id.nsWebView).initContent(new Gson().fromJson(init.group(1), String.class));
        idle();
        tap(reader, R.id.llDoShareNewArticle);
        ShareCusActivity share = open(reader, ShareCusActivity.class);
        iconLoaded(share);
        tap(share, R.id.tvWeixin);
        waitFor(share::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> st.reports("share").stream().anyMatch(r -> ("" + u.id).equals(r.get("user_id")) && "1001".equals(r.get("article_id"))));
        Map<String, Object> sent = shareReport(u);
        assertEquals("lookearn", sent.get("shareType"));
        String url = (String) sent.get("shareUrl");
        assertTrue(url, url.startsWith("https://cdn.articles.example/share/1001.html?from=app&share_time="));
        assertTrue(url, url.endsWith("&shareTo=WEIXIN&shareType=KanDian&WEIXIN"));
    }

    @Test
    public void invitingFromTheMinePageSharesTheInvitePage() throws Exception {
        State.User u = signUp("13900001502");
        MainActivity main = startApp();
        tap(main, R.id.tvMine);
        tap(main, R.id.tv_Invitation);
        WebActivity invite = open(main, WebActivity.class);
        assertEquals("邀请好友", text(invite, R.id.tv_titleBar_title));
        // the page's "邀请" button
        bridge(invite, R.id.mWebView).shareTo("{\"type\":\"2\",\"txt\":\"一起读资讯赚金币\",\"des\":\"邀请好友注册，双方都得金币\","
                + "\"img\":\"http://api.backend.example/img/invite.png\",\"url\":\"http://api.backend.example/page/invite_friends?from=invite\"}");
        ShareCusActivity share = open(invite, ShareCusActivity.class);
        iconLoaded(share);
        tap(share, R.id.tvPengyou);
        waitFor(share::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = shareReport(u);
        assertEquals("invite", sent.get("shareType"));
        assertEquals("WEIXIN_CIRCLE", sent.get("shareTo"));
        assertTrue(((String) sent.get("shareUrl")).startsWith(
                "http://api.backend.example/page/invite_friends?from=invite&shareTo=WEIXIN_CIRCLE&shareType=Invite&share_time="));
    }

    private static ShareToInfo article(String from) {
        ShareToInfo info = new ShareToInfo();
        info.share_from = from;
        info.share_id = 1002;
        info.share_type = "2";
        info.share_icon = "http://api.backend.example/img/a1002.png";
        info.share_title = "推荐资讯第2篇";
        info.share_des = "推荐频道的第2篇文章。";
        info.share_url = "https://cdn.articles.example/share/1002.html?from=app";
        return info;
    }

    @Test
    public void shareScreenRefusesMissingDataOffersTheSystemSheetSharesTextAndHandsTheFontButtonBack() throws Exception {
        ShareToInfo noIcon = article("JinXuan");
        noIcon.share_icon = "";
        assertTrue(share(noIcon).isFinishing());
        assertEquals("分享信息不存在", ShadowToast.getTextOfLatestToast());

        ShareCusActivity more = share(article("KanDian"));
        tap(more, R.id.tvSystem);
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://cdn.articles.example/share/1002.html?from=app&share_time="));
        assertTrue(more.isFinishing());
        // FileProvider keeps the first test's storage root for good; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ShareToInfo image = article("KanDian");
        image.share_type = "3";
        ShareCusActivity picture = share(image);
        iconLoaded(picture);
        tap(picture, R.id.tvSystem);
        Intent sendImage = shadowOf(picture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) sendImage.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra(Constant.INTENT_EXTRA_URL, "http://api.backend.example/page/activity")).setup().get();
        bridge(web, R.id.mWebView).shareTo("{\"type\":\"1\",\"txt\":\"读资讯赚金币\"}");
        Intent toShare = shadowOf(web).getNextStartedActivity();
        tap(Robolectric.buildActivity(ShareCusActivity.class, toShare).setup().get(), R.id.tvWeixin);
        assertTrue(ShadowLog.getLogsForTag("ShareAction").stream().anyMatch(l -> l.msg.equals("share WEIXIN text 读资讯赚金币")));
        ShareCusActivity font = Robolectric.buildActivity(ShareCusActivity.class, toShare).setup().get();
        tap(font, R.id.tvFont);
        assertEquals(Activity.RESULT_OK, shadowOf(font).getResultCode());
        shadowOf(web).receiveResult(toShare, Activity.RESULT_OK, null);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
