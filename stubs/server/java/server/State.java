package server;

import static server.Backend.API;
import static server.Backend.m;
import static server.Backend.now;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

/** What the backend replacement keeps while it runs: users and their coins and tasks, catalogues, received reports. */
public class State {
    public static class User {
        public int id, sex, coins, logins;
        public String phone = "", password = "", token = "", nickname, birthday = "", head = "", openid = "", unionid = "";
        public final long created = now();
        public final List<Map<String, Object>> history = new ArrayList<>(), withdrawals = new ArrayList<>();
        public final Set<Integer> collections = new LinkedHashSet<>();
        public final Set<String> shares = new HashSet<>();
        /** Guided tasks by task_type (1 articles, 4 video). */
        public final Map<Integer, Task> tasks = new HashMap<>();
        /** Look-and-earn progress by rule id: {looknum, status}. */
        public final Map<Integer, int[]> look = new HashMap<>();
        /** Web/install/mini-program task completions by task id. */
        public final Map<Integer, Integer> done = new HashMap<>();
        /** Push messages, oldest first. */
        public final List<Push> pushes = new ArrayList<>();
        public LocalDate day = LocalDate.now(), signed, doubled;
        public int rings, readSecs, dayCoins, quizRight, signDay, signCoins, adReports;
        public long allReadSecs, redHour = -1, quizDue;
        int pendingDouble, pendingExtra, pendingVideo, lastGold;

        /** Today's counters start again on a new day. */
        User today() {
            if (!LocalDate.now().equals(day)) { day = LocalDate.now(); rings = readSecs = dayCoins = quizRight = 0; }
            return this;
        }
    }

    /** A push message: answered once by push_msg, then read. */
    public static class Push {
        public String title, desc, over_time = "";
        boolean read;
    }

    public static class Task {
        public int tid, type, status = 1, duration, end_duration, coin, double_status = 1;
        public String[] eggs;
    }

    public final List<User> users = new ArrayList<>();
    /** Hosts taken down: they answer HTTP 503 (for the app's network-error paths). */
    public final Set<String> down = new HashSet<>();
    /** SMS codes issued, by phone. */
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    /** Ad-click reports by user id (or device id), the users whose ads are off, and those locked out. */
    public final Map<String, Integer> strikes = new HashMap<>();
    public final Set<String> adOff = new HashSet<>(), banned = new HashSet<>();
    /** Every report received, each with its "topic" and fields. */
    public final List<Map<String, Object>> reports = new ArrayList<>();
    public final List<Map<String, Object>> categories = new ArrayList<>(), articles = new ArrayList<>(),
            channels = new ArrayList<>(), videos = new ArrayList<>(), guestAds = new ArrayList<>(), webTasks = new ArrayList<>();
    /** Whether the category list replaces the app's saved channel order (true) or is merged into it. */
    public boolean channelUpdate;
    /** Video feed position by device and channel. */
    public final Map<String, Integer> videoPages = new HashMap<>();
    /** Ad placements switched on (1) or off (0), and the ad platform named for them. */
    public final Map<String, Integer> adControl = new LinkedHashMap<>();
    public String adDefinition = "TT";
    /** The config's user_action_log: reporting on (send_switch 1), over HTTP; send_way "sdk" = over MQTT. */
    public final Map<String, Object> actionLog = m("send_switch", 1, "send_way", "http");
    /** The newest app version offered by versions_check. */
    public final Map<String, Object> update = m("ver", "3.0.0", "url", "http://" + API + "/download/app.apk",
            "content", "修复已知问题", "force", 0, "userChouce", 1);
    final Random random = new Random();
    int seq = 100;

    State() {
        String[] cats = {"推荐", "热点", "科技", "财经", "体育"};
        String[] chans = {"推荐", "搞笑", "音乐", "影视", "游戏"};
        for (int c = 1; c <= cats.length; c++) {
            categories.add(m("catid", "" + c, "catname", cats[c - 1], "nameid", "cat" + c, "type", "1", "status", "1", "url", ""));
            for (int n = 1; n <= 30; n++) {
                int id = c * 1000 + n;
                List<String> thumbs = new ArrayList<>();
                for (int k = 0; k < (n % 3 == 0 ? 3 : n % 3 == 1 ? 1 : 0); k++) thumbs.add(img("a" + id + "_" + k));
                articles.add(m("id", id, "catid", c, "typeid", 1, "title", cats[c - 1] + "资讯第" + n + "篇", "shorttitle", cats[c - 1] + n,
                        "description", cats[c - 1] + "频道的第" + n + "篇文章。", "txt_desc", cats[c - 1] + "频道的第" + n + "篇文章。",
                        "url", "https://cdn.articles.example/dateil/10/" + c + "/" + id + "/1.html",
                        "share_url", "https://cdn.articles.example/share/" + id + ".html?from=app", "thumb", thumbs, "imagearray", thumbs,
                        "image_type", thumbs.size(), "status", 1, "islink", 0, "username", cats[c - 1] + "编辑部", "coin_desc", "阅读得金币",
                        "author", cats[c - 1] + "编辑部", "loadtime", now() - n * 600L,
                        "inputtime", now() - n * 600L, "updatetime", now() - n * 600L, "keywords", cats[c - 1], "tags", cats[c - 1]));
            }
            channels.add(m("id", "" + c, "name", chans[c - 1]));
            for (int n = 1; n <= 20; n++) {
                String vid = "v" + c + "_" + n, cover = img(vid);
                videos.add(m("log_id", vid + "_log", "video_id", vid, "title", chans[c - 1] + "视频第" + n + "集", "tags", chans[c - 1],
                        "publish_date", LocalDate.now().minusDays(n).toString(), "extend_data", "", "channel_id", c,
                        "media", m("id", "m" + c, "name", chans[c - 1] + "频道", "avatar", img("m" + c)),
                        "h5_url", "https://videoapis.yladm.com/h5/" + vid + "?channel=" + c, "video_w", 1280, "video_h", 720,
                        "like_num", n * 13, "play_num", n * 1000 + c, "referpage", "feed", "file_size", 1_000_000 + n * 1000,
                        "duration", 30 + n * 7, "video_cover", cover, "images", m("id", vid, "url", cover, "title", chans[c - 1]), "pc_url", ""));
            }
        }
        for (int n = 1; n <= 5; n++)
            guestAds.add(m("adv_code", "G" + n, "url", "http://" + API + "/page/ad?n=" + n, "source", "guest", "type", "web",
                    "display_ratio", "100", "title", "精选推广" + n, "show_type", n % 3 + 1, "handle_type", 1,
                    "img_data", List.of(img("g" + n + "a"), img("g" + n + "b"), img("g" + n + "c"))));
        webTasks.add(task(1, 1, "web", "浏览活动页", "浏览活动页30秒", 50, "http://" + API + "/page/task?id=1", ""));
        webTasks.add(task(2, 2, "install", "安装应用", "下载并打开应用", 300, "http://" + API + "/download/tool.apk", "com.example.tool"));
        webTasks.add(task(3, 3, "mini", "打开小程序", "打开小程序浏览30秒", 100, "", ""));
        // the novel reader (source 9, stoptime in minutes), the PC-eggs (12) and "51" (14) offer walls, opening an app
        webTasks.add(task(4, 4, "web", "阅读小说", "阅读小说1分钟", 80, "http://" + API + "/page/novel", ""));
        webTasks.add(task(5, 5, "web", "试玩赚金币", "蛋蛋试玩任务", 0, "http://" + API + "/wall/pceggs", ""));
        webTasks.add(task(6, 6, "web", "高额试玩", "51试玩任务", 0, "http://" + API + "/wall/51/", ""));
        webTasks.add(task(7, 7, "activation", "打开应用", "打开应用即可", 20, "exampletool://open", "com.example.tool"));
        for (int i = 0; i < 3; i++) webTasks.get(3 + i).put("source_id", new int[]{9, 12, 14}[i]);
        webTasks.get(3).put("stoptime", 1);
        for (String k : new String[]{"all", "AD_OPEN", "AD_PUSH", "AD_LIST", "AD_LIST_DETAIL", "AD_INSERT", "AD_BANNER_MINE", "AD_BANNER_HB",
                "AD_NEWUSER_GETMONEY", "AD_ANSWERBANNER", "AD_VIDEO", "AD_SIGN", "AD_TASK_VIDEO", "AD_TASK_NATIVE", "AD_VIDEO_LIST",
                "AD_VIDEO_START", "AD_VIDEO_FINISH", "AD_VIDEO_ING", "AD_VIDEO_TASK_VIDEO"}) adControl.put(k, 1);
    }

    private static Map<String, Object> task(int id, int pid, String type, String name, String des, int reward, String url, String pkg) {
        return m("id", id, "pid", pid, "mininame", type.equals("mini") ? "gh_task" + id : "", "source_id", 1, "tasklogo", img("t" + id),
                "taskname", name, "tasktype", type, "taskdes", des, "taskreward", "" + reward, "taskurl", url, "tasknum", 0,
                "pagenum", 3, "stoptime", 30, "interval", "0", "taskexe", 1, "minitype", "0", "package", pkg);
    }

    static String img(String name) { return "http://" + API + "/img/" + name + ".png"; }

    public synchronized User user(String token) {
        return token.isEmpty() ? null : users.stream().filter(u -> token.equals(u.token)).findFirst().orElse(null);
    }

    public synchronized User byPhone(String phone) {
        return users.stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    /** The last SMS code issued to a phone (as a test would read it off the phone). */
    public synchronized String smsCode(String phone) { return codes.get(phone); }

    public synchronized List<Map<String, Object>> reports(String topic) {
        return reports.stream().filter(r -> topic.equals(r.get("topic"))).collect(Collectors.toList());
    }

    User newUser() {
        User u = new User();
        u.id = 10000 + users.size() + 1;
        u.nickname = "用户" + u.id;
        users.add(u);
        return u;
    }

    void award(User u, int num, String reason) {
        u.today().coins += num;
        if (num > 0) u.dayCoins += num;
        u.history.add(m("time", now(), "num", num, "reason", reason));
    }

    void report(String topic, Map<String, Object> fields) {
        Map<String, Object> r = m("topic", topic, "time", now());
        r.putAll(fields);
        reports.add(r);
    }

    /** Keeps each device the app's headers name. */
    void device(Backend.Req r) {
        String id = r.header("deviceid");
        if (id.isEmpty()) return;
        Map<String, Object> d = devices.computeIfAbsent(id, k -> m("deviceid", k));
        for (String h : new String[]{"channel", "version", "versioncode", "devicemodel", "netaddress"})
            if (!r.header(h).isEmpty()) d.put(h, r.header(h));
        d.put("last_seen", now());
    }

    Map<String, Object> article(int id) {
        return articles.stream().filter(a -> (int) a.get("id") == id).findFirst().orElseThrow(() -> new Backend.Fail(404, "文章不存在"));
    }
}
