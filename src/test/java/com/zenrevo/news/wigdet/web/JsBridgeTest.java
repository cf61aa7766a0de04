package com.zenrevo.news.wigdet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.webkit.WebView;

import abb.com.basemodule.ScanActivity;

import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.UserPathTest;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.ShareCusActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.ui.activity.article.ReadSpotArticleActivity;
import com.zenrevo.news.ui.activity.article.WebReadActivity;
import com.zenrevo.news.ui.activity.task.TaskWebActivity;
import com.zenrevo.news.ui.activity.user.LoginActivity;
import com.zenrevo.news.ui.activity.user.SettingPhoneActivity;
import com.zenrevo.news.ui.dialog.BindWeChatDialog;
import com.zenrevo.signpass.Crypt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;
import server.State;

/** The "ajapi" bridge, called as a page's script calls it in the app's web screen (the centre icon's page). */
public class JsBridgeTest extends UserPathTest {
    static final String PAGE = "http://" + Backend.API + "/page/";

    /** A page reads and writes app state: user and token, stored values, the clipboard, data the server can read, statistics. */
    @Test
    public void pageReadsAndWritesAppState() throws Exception {
        State.User user = signedIn("13800160301");
        WebView web = centrePage(startApp()).findViewById(R.id.mWebView);
        JsToAndroid js = ajapi(web);
        JSONObject info = new JSONObject(js.getAppInfo());
        assertEquals("3.0.0", info.getString("version"));
        assertEquals(user.token, info.getString("token"));
        assertEquals("" + user.id, new JSONObject(info.getString("info")).getString("id"));

        js.setData("h5_step", "2");
        assertEquals("2", js.getData("h5_step"));
        js.setClipboard("邀请码 ABC");
        assertEquals("邀请码 ABC", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码 ABC", js.getClipboard());
        assertEquals("{\"a\":1}", Crypt.deCrypt(null, js.enCrypt("{\"a\":1}")));

        page(() -> js.taskStatistics("click", 3, 77));
        waitFor(() -> st.reports("mq_use").stream().anyMatch(r -> "77".equals(r.get("task_id")) && ("" + user.id).equals(r.get("p_user_id"))));
        page(js::refresh);
        assertEquals(PAGE + "activity", shadowOf(web).getLastLoadedUrl());
    }

    /** A page opened before signing in reads the empty clipboard and sends its statistics. */
    @Test
    public void signedOutPageReadsEmptyClipboardAndSendsStatistics() throws Exception {
        JsToAndroid js = ajapi(centrePage(startApp()).findViewById(R.id.mWebView));
        page(() -> assertNull(js.getClipboard()));
        page(() -> js.taskStatistics("click", 3, 78));
        waitFor(() -> st.reports("mq_use").stream().anyMatch(r -> "78".equals(r.get("task_id"))));
    }

    /** A page's navigation: main-screen tabs, login, phone, scanner, reader, event page, articles, tasks, share, WeChat binding. */
    @Test
    public void pageNavigates() throws Exception {
        WebActivity web = centrePage(startApp());
        JsToAndroid js = ajapi(web.findViewById(R.id.mWebView));
        page(() -> js.navTo("home", "2"));
        assertEquals(2, next(MainActivity.class).getIntExtra(Constant.INTENT_EXTRA_INDEX, -1));
        page(() -> js.navTo("topic", ""));
        assertEquals(0, next(MainActivity.class).getIntExtra(Constant.INTENT_EXTRA_INDEX, -1));
        page(() -> js.navTo("login", ""));
        next(LoginActivity.class);
        page(() -> js.navTo("phone", ""));
        next(SettingPhoneActivity.class);
        page(() -> js.navTo("zxing", ""));
        next(ScanActivity.class);
        page(() -> js.navTo("html", PAGE + "task?id=1"));
        assertEquals(PAGE + "task?id=1", next(WebReadActivity.class).getStringExtra(Constant.INTENT_EXTRA_URL));
        page(() -> js.doRead("{\"url\":\"" + st.articles.get(0).get("url") + "\",\"source\":\"KanDian\",\"selected_share_url\":\"\",\"title\":\"t\",\"id\":9}"));
        assertEquals(9, next(ReadSpotArticleActivity.class).getIntExtra(Constant.INTENT_EXTRA_ID, 0));
        page(() -> js.doTask("{\"tasktype\":\"web\",\"source_id\":3,\"id\":11,\"taskurl\":\"" + PAGE + "task?id=11\",\"stoptime\":30,\"pagenum\":2}"));
        assertEquals(11, next(TaskWebActivity.class).getIntExtra("WebTaskId", 0));
        page(() -> js.shareTo("{\"type\":\"2\",\"txt\":\"一起读\",\"url\":\"" + PAGE + "invite_friends\"}"));
        assertTrue(next(ShareCusActivity.class).getStringExtra("ShareTo").contains("一起读"));
        page(() -> js.shareToSelected("{\"id\":\"9\",\"title\":\"t\"}"));
        next(LoginActivity.class); // sharing picks needs a signed-in user

        page(() -> js.doRead("{no json"));
        page(() -> js.navTo("unknown", ""));
        assertNull(shadowOf(app).getNextStartedActivity());
        page(js::navBindWeChat);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindWeChatDialog);
        page(js::goBack);
        assertTrue(web.isFinishing());
    }

    private Intent next(Class<?> type) throws InterruptedException {
        return started(i -> startedClass(i, type));
    }
}
