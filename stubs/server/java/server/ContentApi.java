package server;

import static server.Backend.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrevo.news.util.vdtool.SignUtil;
import com.zenrevo.news.util.vdtool.YLAES;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Backend replacement, part 2: categories, article lists, pages and related items, collections, shares, video API. */
class ContentApi {
    static void routes() {
        on(API, "/api/app_catname", r -> m("code", 200, "msg", "成功", "update", st.channelUpdate, "data", st.categories));
        on(API, "/api/news_read_articles", ContentApi::list);
        on(API, "/api/item_selected", ContentApi::selected);
        on(API, "/api/selected_related/", r -> related(r.seg(2)));
        on(API, "/api/spot_related/", r -> related(r.seg(2)));
        on("cdn.articles.example", "/dateil/", ContentApi::articlePage);
        on("cdn.articles.example", "/share/", ContentApi::sharePage);
        on(API, "/api/collection", ContentApi::collect);
        on(API, "/api/collectandlike", r -> {
            State.User u = st.user(s(r.data(), "token"));
            return ok("成功", m("collect_status", u != null && u.collections.contains(i(r.data(), "article_id")) ? 1 : 0, "like_status", 0));
        });
        on(API, "/api/sharedetail", ContentApi::share);
        on("user.reader-service.example", "/v1/read/readtopic", r -> AccountApi.report(r, "readtopic"));
        on("videoapis.yladm.com", "/openv2/video/getchannel", r -> video(r, false));
        on("videoapis.yladm.com", "/openv2/video/feed", r -> video(r, true));
        on("videoapis.yladm.com", "/h5/", ContentApi::videoPage);
        on(API, "/page/user_agreement", r -> page("隐私协议", "<p>本应用仅在提供服务所需的范围内收集和使用您的信息。</p>", ""));
        on(API, "/page/aboutus", r -> page("关于我们", "<p>阅读资讯、观看视频、完成任务即可获得金币。</p>", ""));
        on(API, "/page/activity", r -> page("活动", "<p>每日签到、阅读和答题均可获得金币。</p>", ""));
        on(API, "/page/ad", r -> page("精选推广" + r.p("n"), "<p>推广内容" + esc(r.p("n")) + "</p>", ""));
        on(API, "/page/novel", r -> page("小说", "<p>第一章</p>", ""));
        // downloads (task apps, updates): a placeholder package of 64 KB
        on(API, "/download/", r -> Arrays.copyOf(r.path.getBytes(StandardCharsets.UTF_8), 64 * 1024));
    }

    static List<Map<String, Object>> slice(List<Map<String, Object>> all, int page, int size) {
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    static int num(String s, int def) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; }
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** A category's articles, ten a page; pre_page/next_page are full URLs the app fetches as they are. */
    static Object list(Req r) {
        String cat = r.p("cat_id");
        int page = Math.max(1, num(r.p("page"), 1));
        List<Map<String, Object>> all = st.articles.stream().filter(a -> cat.equals("" + a.get("catid"))).collect(Collectors.toList());
        if (all.isEmpty()) throw new Fail(400, "分类不存在");
        List<Map<String, Object>> items = slice(all, page, 10);
        String base = "http://" + API + "/api/news_read_articles?channel=" + enc(r.p("channel")) + "&cat_id=" + enc(cat)
                + "&uuid=" + enc(r.p("uuid")) + "&page=";
        return m("code", 200, "msg", "成功", "cache_num", items.size(), "pre_page", base + 1,
                "next_page", base + (items.isEmpty() ? page : page + 1), "cache_news_data", items);
    }

    /** All categories, newest first, ten a page. */
    static Object selected(Req r) {
        int page = Math.max(1, i(r.data(), "page"));
        List<Map<String, Object>> all = st.articles.stream()
                .sorted(Comparator.comparingLong(a -> -(long) a.get("inputtime"))).collect(Collectors.toList());
        List<Map<String, Object>> items = slice(all, page, 10);
        return ok("成功", m("cache_num", items.size(), "pre_page", "1", "next_page", "" + (items.isEmpty() ? page : page + 1),
                "cache_news_data", items));
    }

    /** The six articles of the same category closest to the given one. */
    static Object related(String id) {
        Map<String, Object> a = st.article(num(id, 0));
        int n = (int) a.get("id");
        List<Map<String, Object>> items = st.articles.stream().filter(x -> x.get("catid").equals(a.get("catid")) && x != a)
                .sorted(Comparator.comparingInt(x -> Math.abs((int) x.get("id") - n))).limit(6).collect(Collectors.toList());
        return m("code", 200, "msg", "成功", "cache_num", items.size(), "pre_page", "", "next_page", "", "cache_news_data", items);
    }

    static String articleBody(Map<String, Object> a) {
        StringBuilder b = new StringBuilder();
        for (Object t : (List<?>) a.get("thumb")) b.append("<p><img style=\"width:100%\" src=\"").append(t).append("\"></p>");
        for (int k = 1; k <= 8; k++) b.append("<p>").append(esc((String) a.get("description"))).append(" 第").append(k).append("段。</p>");
        return b.toString();
    }

    static Object articlePage(Req r) {
        Map<String, Object> a = st.article(num(r.seg(3), 0));
        if (!r.seg(2).equals("" + a.get("catid"))) throw new Fail(404, "文章不存在");
        List<?> thumbs = (List<?>) a.get("thumb");
        String img = thumbs.isEmpty() ? "" : (String) thumbs.get(0);
        Map<String, Object> init = m("id", "" + a.get("id"), "title", a.get("title"), "img", img, "qr", a.get("share_url"), "share_show", a.get("share_url"),
                "txt", a.get("title"), "isShow", true, "url", a.get("url"), "type", "2", "image", img, "des", a.get("description"), "isLook", 0);
        return page((String) a.get("title"), articleBody(a), "if(app)app.initContent(" + GSON.toJson(GSON.toJson(init)) + ");");
    }

    /** A shared link: the article, and who shared it (from the link's encrypted data). */
    static Object sharePage(Req r) {
        Map<String, Object> a = st.article(num(r.seg(1).replace(".html", ""), 0));
        String by = "";
        if (!r.p("data").isEmpty()) {
            JsonObject d = r.data();
            by = s(d, "nickname");
            st.report("share_open", m("article_id", a.get("id"), "user_id", s(d, "user_id"), "share_time", r.p("share_time")));
        }
        return page((String) a.get("title"), (by.isEmpty() ? "" : "<p>来自 " + esc(by) + " 的分享</p>") + articleBody(a), "");
    }

    static Object collect(Req r) {
        State.User u = AccountApi.auth(r);
        int id = (int) st.article(i(r.data(), "article_id")).get("id");
        switch (s(r.data(), "type")) {
            case "1" -> u.collections.add(id);
            case "2" -> u.collections.remove(id);
            default -> throw new Fail(400, "操作无效");
        }
        return m("code", 200, "msg", "成功");
    }

    /** A share from the article pages: 10 coins once a day for each article. */
    static Object share(Req r) {
        State.User u = AccountApi.auth(r);
        Map<String, Object> a = st.article(i(r.data(), "article_id"));
        if (!u.shares.add(u.day + ":" + a.get("id"))) throw new Fail(400, "今天已分享过这篇文章");
        st.award(u, 10, "分享文章");
        AccountApi.report(r, "share");
        return ok("分享成功", m("integral_num", 10));
    }

    static String videoKey(String name) throws Exception {
        return (String) Class.forName("com.zenrevo.news.Constant").getField(name).get(null);
    }

    /** The video API: checks access key and signature, reads the YLAES params and answers YLAES-encrypted lists. */
    static Object video(Req r, boolean feed) throws Exception {
        JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
        String token = videoKey("VD_APP_TOKEN"), params = s(body, "params");
        if (!s(body, "access_key").equals(videoKey("VD_APP_KEY"))
                || !SignUtil.hmacSha256(token + s(body, "timestamp"), params).equals(s(body, "sign")))
            return m("retcode", 401, "msg", "签名错误");
        YLAES aes = new YLAES(token);
        String plain = aes.decrypt(params);
        if (plain == null) return m("retcode", 400, "msg", "参数错误");
        JsonObject p = JsonParser.parseString(plain).getAsJsonObject();
        if (!feed) return m("retcode", 200, "data", aes.encrypt(GSON.toJson(st.channels)));
        String ch = s(p, "channel_id"), key = s(p, "udid") + "/" + ch;
        List<Map<String, Object>> all = st.videos.stream().filter(v -> ch.equals("" + v.get("channel_id"))).collect(Collectors.toList());
        int page = s(p, "load_type").equals("2") ? 0 : st.videoPages.getOrDefault(key, 0) + 1;
        st.videoPages.put(key, page);
        List<Map<String, Object>> items = all.isEmpty() ? all : all.subList(page * 5 % all.size(), Math.min(all.size(), page * 5 % all.size() + 5));
        return m("retcode", 200, "data", aes.encrypt(GSON.toJson(items)));
    }

    static Object videoPage(Req r) {
        Map<String, Object> v = st.videos.stream().filter(x -> x.get("video_id").equals(r.seg(1))).findFirst()
                .orElseThrow(() -> new Fail(404, "视频不存在"));
        return page((String) v.get("title"), "<video style=\"width:100%\" controls poster=\"" + v.get("video_cover") + "\"></video>"
                + "<p>" + esc((String) ((Map<?, ?>) v.get("media")).get("name")) + " · 播放 " + v.get("play_num") + "</p>", "");
    }
}
