package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrevo.signpass.Crypt;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Backend replacement, part 1: launch config, devices, ad configuration and policing, accounts, reports. */
class AccountApi {
    static final String[] API_KEYS = ("ad_conf guest_conf_page news_info mission_hall read_income versions_check wallet cash_withdrawal "
            + "exchange_list user_agreement aboutus invite_friends readcount read_video updateusertask implement collectandlike collection like "
            + "userredenvelopes app_catname information_related spot_related selected_related check_code check_user user_token user_info "
            + "user_password_update user_info_update userintegral usersigndays user_wechat user_phone invite_friends_code push_handle "
            + "opinion_comment_detail opinion_person_comment opinion_comment_del opinion_comment_share opinion_share opinion_comment_list_two "
            + "opinion_comment_laud opinion_comment_list opinion_detail opinion_add_comment opinion_laud opinion_list read_readtopic "
            + "task_usercheck high_earnings task_record task_two game_push login_error_push ad_kankan check_device mq_collector ad_getTask "
            + "ad_handle ad_c_conf user_blackstatus news_read_articles item_selected allege_push sharedetail saf_push").split(" ");
    static final List<String> PAGES = List.of("news_info", "mission_hall", "read_income", "wallet", "cash_withdrawal", "exchange_list",
            "user_agreement", "aboutus", "invite_friends", "high_earnings");
    static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";

    static void routes() {
        on("cdn.conf.appconfig.example", "/app/1/", AccountApi::config);
        on(API, "/api/user_blackstatus", AccountApi::blackStatus);
        on(API, "/api/check_device", AccountApi::checkDevice);
        on(API, "/api/push_handle", r -> deviceReport(r, "push_token", "imei"));
        on(API, "/api/saf_push", r -> deviceReport(r, "device_token", "device_token"));
        on(API, "/api/versions_check", AccountApi::update);
        on(API, "/api/ad_conf/", r -> adConfig(r.seg(5)));
        on("conf.example", "/adconf.php", r -> adConfig(""));
        on(API, "/api/ad_c_conf", r -> ok("成功", m("showad", st.adControl.get("all") == 1 && !adOff(r.data()) ? 1 : 0)));
        on("adconfig.example", "/guest/", AccountApi::guestAds);
        on(API, "/api/check_user", AccountApi::checkUser);
        on("api.example", "/v1/Ad/handle", r -> report(r, "ad_handle"));
        on(API, "/api/check_code", AccountApi::checkCode);
        on(API, "/api/user_token", AccountApi::login);
        on(API, "/api/user_info", r -> r.method.equals("PUT") ? setInfo(r) : m("code", 200, "msg", "成功", "data", user(auth(r))));
        on(API, "/api/user_password_update", AccountApi::setPassword);
        on(API, "/api/user_phone", AccountApi::bindPhone);
        on(API, "/api/user_wechat", AccountApi::wechat);
        on(API, "/api/login_error_push", r -> report(r, "login_error"));
        on(API, "/api/allege_push", r -> {
            if (s(r.data(), "complaint").isBlank()) throw new Fail(400, "请填写申诉理由");
            return report(r, "complaint");
        });
        on(API, "/api/userintegral", AccountApi::coins);
        on(API, "/api/mq_collector", AccountApi::collector);
        on(API, "/img/", r -> png(r.seg(1).replace(".png", "")));
    }

    static State.User auth(Req r) {
        State.User u = st.user(s(r.data(), "token"));
        if (u == null) throw new Fail(400, "登录已失效，请重新登录");
        return u.today();
    }

    static String url(String key) { return "http://" + API + (PAGES.contains(key) ? "/page/" : "/api/") + key; }

    static Object config(Req r) {
        if (!r.path.matches("/app/1/[^/]+/[^/]+\\.json")) throw new Fail(404, "配置不存在");
        Map<String, Object> api = new LinkedHashMap<>();
        for (String k : API_KEYS) api.put(k, url(k));
        api.put("ad_conf", url("ad_conf") + "/{appid}/{channel}/{version}/{userid}");
        api.put("task_two", url("task_two") + "/{appid}/{channel}/{version}/{pid}");
        api.put("selected_related", url("selected_related") + "/{item_id}");
        api.put("spot_related", url("spot_related") + "/{item_id}");
        api.put("guest_conf_page", "http://adconfig.example/guest/{appid}/{definition}/{page}");
        String page = "http://" + API + "/page/";
        Map<String, Object> config = m("isNovel", false, "api_url", api,
                "menu", m("activity_menu", m("icon_url", State.img("menu_activity"), "href", page + "activity", "enable", 1),
                        "menu2", m("type", "web", "icon_url", State.img("menu2"), "icon_url_press", State.img("menu2_on"), "table", "看点", "href", "", "enable", 1),
                        "menu4", m("type", "web", "icon_url", State.img("menu4"), "icon_url_press", State.img("menu4_on"), "table", "任务",
                                "href", page + "task_center", "enable", 1)),
                "personal_conf", List.of(
                        m("icon_url", State.img("p_wallet"), "title", "我的钱包", "subtitle", "金币可提现", "subtitle_colour", "#FF5722", "type", "web", "href", url("wallet")),
                        m("icon_url", State.img("p_income"), "title", "收益明细", "subtitle", "", "subtitle_colour", "#999999", "type", "web", "href", url("read_income")),
                        m("icon_url", "", "title", "", "subtitle", "", "subtitle_colour", "#999999", "type", "hr", "href", ""),
                        m("icon_url", State.img("p_task"), "title", "任务中心", "subtitle", "签到领金币", "subtitle_colour", "#FF5722", "type", "task", "href", "")),
                "welWin", m("isShow", false, "iconUrl", State.img("welcome"), "url", url("invite_friends")),
                "user_action_log", st.actionLog,
                "dabaa_game_conf", m("enable", true, "begin_time", 1800),
                "jx", m("top_img", State.img("jx"), "top_info", "精选好文", "top_text", "阅读赚金币", "top_unit", "金币"),
                "ad_confs", m("enable", 1, "login_enable", 1, "bannerad", m("enable", 1, "pos_4", m("enable", 1, "type", "TT"))));
        return m("code", 20000, "msg", Crypt.enCrypt(null, GSON.toJson(config)));
    }

    static String uid(JsonObject d) { return d.has("userid") ? s(d, "userid") : s(d, "user_id"); }

    static boolean adOff(JsonObject d) { return st.adOff.contains(uid(d)); }

    static Object blackStatus(Req r) {
        return st.banned.contains(uid(r.data())) ? m("code", 400, "msg", "账号因违规操作已被限制使用")
                : m("code", 200, "msg", "正常");
    }

    /** Repeated fast ad clicks: ads go off for that user; the third report locks the account. */
    static Object checkUser(Req r) {
        String uid = uid(r.data());
        int n = st.strikes.merge(uid, 1, Integer::sum);
        st.adOff.add(uid);
        if (n >= 3) st.banned.add(uid);
        return ok("成功", m("black_status", n >= 3 ? 1 : 0, "ad_status", 1));
    }

    static Object checkDevice(Req r) {
        String info = s(r.data(), "device_info");
        String[] f = info.split("\\|", -1);
        if (f.length != 14 || !f[0].equals("check start") || !f[13].equals("end")) throw new Fail(400, "设备信息格式错误");
        String[] names = {"baseband", "flavor", "board", "platform", "hardware", "flash", "sensors", "apps", "cgroup", "root", "xposed", "va"};
        Map<String, Object> fields = m("deviceid", r.header("deviceid"), "request_time", s(r.data(), "request_time"));
        for (int i = 0; i < names.length; i++) fields.put(names[i], f[i + 1]);
        st.report("check_device", fields);
        st.devices.computeIfAbsent(r.header("deviceid"), k -> m("deviceid", k)).put("check", fields);
        return m("code", 200, "msg", "成功");
    }

    /** push_handle / saf_push: keeps the push token on the device and records the report. */
    static Object deviceReport(Req r, String key, String field) {
        String id = r.header("deviceid").isEmpty() ? uid(r.data()) : r.header("deviceid");
        st.devices.computeIfAbsent(id, k -> m("deviceid", k)).put(key, s(r.data(), field));
        return report(r, key.equals("push_token") ? "push_handle" : "saf_push");
    }

    static Object report(Req r, String topic) {
        Map<String, Object> fields = new LinkedHashMap<>();
        r.data().entrySet().forEach(e -> fields.put(e.getKey(), s(r.data(), e.getKey())));
        st.report(topic, fields);
        return m("code", 200, "msg", "成功");
    }

    static Object update(Req r) {
        String ver = r.p("ver");
        if (ver.isEmpty()) throw new Fail(400, "缺少版本号");
        if (compare((String) st.update.get("ver"), ver) <= 0) return m("code", 201, "msg", "已是最新版本");
        return m("code", 200, "msg", "发现新版本", "data", st.update);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    static Object adConfig(String userid) {
        Map<String, Object> control = new LinkedHashMap<>(st.adControl), config = new LinkedHashMap<>();
        if (st.adOff.contains(userid)) control.put("all", 0);
        for (String k : st.adControl.keySet())
            if (k.startsWith("AD_") && !k.equals("AD_NEWUSER_GETMONEY") && !k.equals("AD_ANSWERBANNER"))
                config.put(k, List.of(m("position", "2", "ad_pro", "100", "adv_definition", st.adDefinition, "guest_status",
                        st.adDefinition.equals("CS") ? 1 : 0, "insert_ratio", "5", "display_ratio", 100, "ad_code", k.toLowerCase(), "guest_position", "2")));
        return ok("成功", m("ad_control", control, "ad_config", config));
    }

    /** Own ("guest") ads, two a page; a page past the end is empty. */
    static Object guestAds(Req r) {
        int page = Math.max(0, Integer.parseInt("0" + r.seg(3).replaceAll("\\D", "")));
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = page * 2; i < Math.min(page * 2 + 2, st.guestAds.size()); i++) {
            Map<String, Object> ad = new LinkedHashMap<>(st.guestAds.get(i));
            ad.put("adv_definition", r.seg(2));
            items.add(ad);
        }
        return ok("成功", Crypt.enCrypt(null, GSON.toJson(items)));
    }

    static Object checkCode(Req r) {
        String phone = s(r.data(), "phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
        String code = String.format("%06d", st.random.nextInt(1_000_000));
        st.codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return m("code", 200, "msg", "验证码已发送");
    }

    static void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.codes.get(phone))) throw new Fail(400, "验证码错误");
        st.codes.remove(phone);
    }

    static Object login(Req r) {
        JsonObject d = r.data();
        String phone = s(d, "phone");
        State.User u;
        switch (i(d, "type")) {
            case 1 -> {
                useCode(phone, s(d, "check_code"));
                u = st.byPhone(phone);
                if (u == null) (u = st.newUser()).phone = phone;
            }
            case 2 -> {
                u = st.byPhone(phone);
                if (u == null || u.password.isEmpty() || !u.password.equals(s(d, "password"))) throw new Fail(400, "手机号或密码错误");
            }
            case 4 -> {
                JsonObject wx = wx(d);
                u = st.users.stream().filter(x -> x.openid.equals(s(wx, "openid"))).findFirst().orElse(null);
                if (u == null) bindWx(u = st.newUser(), wx);
            }
            default -> throw new Fail(400, "不支持的登录方式");
        }
        u.logins++;
        u.token = UUID.randomUUID().toString().replace("-", "");
        return m("code", 200, "msg", "登录成功", "data", user(u));
    }

    static JsonObject wx(JsonObject d) {
        try {
            JsonObject wx = JsonParser.parseString(s(d, "wechat_data")).getAsJsonObject();
            if (!s(wx, "openid").isEmpty()) return wx;
        } catch (Exception ignored) { }
        throw new Fail(400, "微信授权信息无效");
    }

    static void bindWx(State.User u, JsonObject wx) {
        if (st.users.stream().anyMatch(x -> x != u && x.openid.equals(s(wx, "openid")))) throw new Fail(400, "该微信已绑定其他账号");
        u.openid = s(wx, "openid");
        u.unionid = s(wx, "unionid");
        if (u.nickname.startsWith("用户") && !s(wx, "name").isEmpty()) u.nickname = s(wx, "name");
        if (u.head.isEmpty()) u.head = s(wx, "iconurl");
        if (u.sex == 0) u.sex = s(wx, "gender").equals("1") ? 1 : s(wx, "gender").equals("2") ? 2 : 0;
    }

    static Map<String, Object> user(State.User u) {
        return m("id", "" + u.id, "uuid", "u" + u.id, "head_image_path", u.head, "sex", u.sex, "news_user", u.logins <= 1 ? 1 : 0,
                "nickname", u.nickname, "email", "", "phone", u.phone, "time", "" + u.created, "wechat_id", u.openid,
                "birthday", u.birthday, "status", "1", "token", u.token, "get_status", "0", "invite_code", "Z" + u.id,
                "invitation_uid", "", "integral_num", "" + u.coins, "share_status", "0", "receive_status", "0",
                "read_first_status", u.history.isEmpty() ? "0" : "1");
    }

    static Object setInfo(Req r) {
        State.User u = auth(r);
        String v = s(r.data(), "value");
        switch (s(r.data(), "key")) {
            case "nickname" -> {
                if (v.isBlank() || v.length() > 16) throw new Fail(400, "昵称需为1到16个字");
                u.nickname = v;
            }
            case "sex" -> {
                if (!v.matches("[012]")) throw new Fail(400, "性别无效");
                u.sex = Integer.parseInt(v);
            }
            case "birthday" -> {
                if (v.isBlank()) throw new Fail(400, "生日无效");
                u.birthday = v;
            }
            default -> throw new Fail(400, "不能修改该项");
        }
        return m("code", 200, "msg", "修改成功");
    }

    static Object setPassword(Req r) {
        JsonObject d = r.data();
        State.User u = st.byPhone(s(d, "phone"));
        if (u == null) throw new Fail(400, "该手机号未注册");
        if (s(d, "password").length() < 6) throw new Fail(400, "密码至少6位");
        useCode(u.phone, s(d, "check_code"));
        u.password = s(d, "password");
        return m("code", 200, "msg", "密码设置成功");
    }

    static Object bindPhone(Req r) {
        State.User u = auth(r);
        String phone = s(r.data(), "phone");
        State.User other = st.byPhone(phone);
        if (other != null && other != u) throw new Fail(400, "该手机号已绑定其他账号");
        useCode(phone, s(r.data(), "check_code"));
        u.phone = phone;
        return m("code", 200, "msg", "绑定成功", "data", user(u));
    }

    static Object wechat(Req r) {
        State.User u = auth(r);
        if (r.method.equals("PUT")) {
            if (u.openid.isEmpty()) throw new Fail(400, "尚未绑定微信");
            u.openid = u.unionid = "";
            return m("code", 200, "msg", "已解除绑定");
        }
        bindWx(u, wx(r.data()));
        return m("code", 200, "msg", "绑定成功");
    }

    static String money(long coins) { return String.format("%.2f", coins / 10000.0); }

    static Object coins(Req r) {
        State.User u = auth(r);
        long earned = u.history.stream().mapToLong(h -> Math.max(0, (int) h.get("num"))).sum();
        return ok("成功", m("integral_num", "" + u.coins, "day_read_time", u.readSecs, "balance", money(u.coins), "user_id", "" + u.id,
                "integral_sum", money(earned), "all_read_time", "" + u.allReadSecs, "day_integral_num", "" + u.dayCoins));
    }

    /** Behaviour reports: checks the signature, decrypts the event array and keeps each event under its topic. */
    static Object collector(Req r) throws Exception {
        String topic = r.p("mqtt_topic"), device = r.p("device_id"), time = r.p("time");
        byte[] md5 = MessageDigest.getInstance("MD5").digest((topic + device + time + SIGN_SECRET).getBytes("UTF-8"));
        if (!String.format("%032X", new BigInteger(1, md5)).equals(r.p("sign"))) throw new Fail(400, "签名错误");
        events(topic, device, r.p("msg"));
        return m("code", 200, "msg", "成功");
    }

    /** Decrypts a report's event array and keeps each event under its topic (HTTP and MQTT alike). */
    static void events(String topic, String device, String msg) {
        if (msg.contains("%")) msg = dec(msg);
        JsonArray events;
        try {
            events = JsonParser.parseString(Crypt.deCrypt(null, msg)).getAsJsonArray();
        } catch (Exception e) {
            throw new Fail(400, "数据解析错误");
        }
        for (JsonElement e : events) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> fields = m("device_id", device.isEmpty() ? s(o, "p_imei") : device);
            o.keySet().forEach(k -> fields.put(k, s(o, k)));
            st.report(topic, fields);
            if (topic.equals("mq_device")) st.devices.computeIfAbsent((String) fields.get("device_id"), k -> m("deviceid", k)).put("info", fields);
        }
    }
}
