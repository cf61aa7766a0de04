package com.zenrevo.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrevo.interaction.Main.Main;
import com.zenrevo.interaction.api.AdInterface;
import com.zenrevo.interaction.api.ReadInterface;
import com.zenrevo.interaction.api.TaskInterface;
import com.zenrevo.interaction.api.util.SendMoneyArticle;
import com.zenrevo.interaction.carticle.CArticle;
import com.zenrevo.interaction.interative.BaseInfo.entity.IntegralNumEntivity;
import com.zenrevo.interaction.interative.BaseInfo.entity.MoneyArticleEntity;
import com.zenrevo.interaction.interative.DayTask.TaskList;
import com.zenrevo.interaction.interative.MoneyList.ArticleList;
import com.zenrevo.news.entity.ArticleRequestInfo;
import com.zenrevo.news.entity.CardUserInfo;
import com.zenrevo.news.entity.UserCardInfo;
import com.zenrevo.netmodule.CreateHeader;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Backend;
import server.State;

/** The server calls no screen makes yet, through their facades against the backend replacement. */
public class FacadeTest extends ServerTest {

    @Test
    public void newUserCardsAndPushMessages() throws Exception {
        State.User u = login("13900000201");
        CardUserInfo card = (CardUserInfo) send(r -> Main.getUserCardMsg(CardUserInfo.class, r));
        assertEquals(1, card.data.new_status);
        assertEquals("" + (u.created + 7 * 86400), card.data.over_time);
        UserCardInfo cards = (UserCardInfo) send(r -> Main.getUserCard(UserCardInfo.class, r));
        assertEquals(1, cards.data.now_card);
        assertEquals(0, ((CardUserInfo) send(r -> Main.getCard(CardUserInfo.class, r))).data.new_status);
        SharedPreferencesMgr.saveString("Token", "");
        assertTrue(((String) send(r -> Main.getUserCard(UserCardInfo.class, r))).contains("登录已失效"));
    }

    private MoneyArticleEntity readRing() throws InterruptedException {
        SendMoneyArticle read = new SendMoneyArticle();
        read.id = "1001";
        read.timing = 30;
        read.read_list = "[{\"timing\":30,\"id\":\"1001\",\"stoptime\":30}]";
        return (MoneyArticleEntity) send(r -> ArticleList.getReadMoney(read, MoneyArticleEntity.class, r));
    }

    @Test
    public void extraCoinsAndTheDoubleCardPayOnce() throws Exception {
        State.User u = login("13900000202");
        readRing();
        readRing();
        MoneyArticleEntity third = readRing();
        assertEquals(1, third.data.read_extra_status);
        int extra = third.data.read_extra_num, coins = u.coins;
        assertTrue(((String) send(r -> ArticleList.getReadExtraVideoMoney(extra + 1, IntegralNumEntivity.class, r))).contains("没有可领取"));
        IntegralNumEntivity got = (IntegralNumEntivity) send(r -> ArticleList.getReadExtraMoney(extra, IntegralNumEntivity.class, r));
        assertEquals(extra, got.data.integral_num);
        assertEquals(coins + extra, u.coins);

        readRing();
        MoneyArticleEntity fifth = readRing();
        assertEquals(2, fifth.data.read_extra_status);
        assertEquals(true, send(r -> ArticleList.getReadExtraDoublingCard(fifth.data.double_id, r)));
        assertEquals(false, send(r -> ArticleList.getReadExtraDoublingCard(fifth.data.double_id, r)));
    }

    @Test
    public void shareTasksImplementAndAdHandle() throws Exception {
        State.User u = login("13900000203");
        assertEquals(20, send(TaskList::shareFeaturedArticles));
        assertTrue(((String) send(TaskList::shareFeaturedArticles)).contains("今天已完成"));
        assertEquals(20, send(TaskList::shareArticlesToWX));
        JSONObject done = new JSONObject((String) send(r -> new TaskInterface().implement("7", r)));
        assertEquals(200, done.getInt("code"));
        assertEquals(60, u.coins);

        assertEquals(200, new JSONObject((String) send(r -> new AdInterface().handle(3, "http://api.backend.example/page/ad?n=1", r))).getInt("code"));
        Map<String, Object> handled = st.reports("ad_handle").get(0);
        assertEquals("3", handled.get("id"));
        assertEquals("http://api.backend.example/page/ad?n=1", handled.get("url"));
        assertEquals("" + u.id, handled.get("user_id"));
    }

    @Test
    public void topicReadingAndSimilarSites() throws Exception {
        State.User u = login("13900000204");
        send(r -> new ReadInterface().ReadTopic("t9", 1000, 1060, "[]", 30, 60, r));
        Map<String, Object> read = st.reports("readtopic").get(0);
        assertEquals("t9", read.get("id"));
        assertEquals("60", read.get("stoptime"));
        assertEquals("" + u.id, read.get("user_id"));

        ArticleRequestInfo related = (ArticleRequestInfo) send(r -> CArticle.initCNoArticle(2001, ArticleRequestInfo.class, r));
        assertTrue(related.cache_news_data.size() > 0);
        assertTrue(((String) send(r -> CArticle.initCNoArticle(99999, ArticleRequestInfo.class, r))).startsWith("error"));
    }

    @Test
    public void headersSetThroughCreateHeaderGoOut() throws Exception {
        new CreateHeader(RuntimeEnvironment.getApplication());
        CreateHeader.setIMEI("imei-h");
        CreateHeader.setModel("model-h");
        send(r -> BaseInit.getRequest("http://" + Backend.API + "/api/app_catname", Map.of(), r));
        assertEquals("model-h", st.devices.get("imei-h").get("devicemodel"));
    }

    @Test
    public void aServerThatIsDownIsAnErrorForEachRequestKind() throws Exception {
        synchronized (st) {
            st.down.add(Backend.API);
        }
        String url = "http://" + Backend.API + "/api/app_catname";
        assertTrue(((String) send(r -> BaseInit.getRequest(url, Map.of(), r))).startsWith("error"));
        assertTrue(((String) send(r -> BaseInit.PostRequest(url, Map.of(), r))).startsWith("error"));
        assertTrue(((String) send(r -> BaseInit.PostZipRequest(url, Map.of(), r))).startsWith("error"));
        assertTrue(((String) send(r -> BaseInit.putRequest(url, Map.of(), r))).startsWith("error"));
    }
}
