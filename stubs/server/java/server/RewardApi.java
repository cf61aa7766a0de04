package server;

import static server.AccountApi.auth;
import static server.AccountApi.money;
import static server.Backend.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Backend replacement, part 3: coins earned: sign-in, guided tasks and eggs, reading/video rewards, red packets,
 *  look-and-earn, web/install/mini-program tasks, quiz, withdrawals, and the task-centre and wallet pages. */
class RewardApi {
    static final int[] SIGN = {10, 20, 30, 40, 50, 60, 100};
    static final int MIN_WITHDRAW = 3000;
    static final String P = "points.example";

    static void routes() {
        on(P, "/v2/Task/userSignDaysV2", RewardApi::signDays);
        on(API, "/page/sign", RewardApi::sign);
        on("api.sample-host.example", "/v2/Task/double_sign", RewardApi::doubleSign);
        on(P, "/v2/publish/get_task", r -> answer(auth(r), task(auth(r), i(r.data(), "task_type"))));
        on(P, "/v2/publish/set_task", r -> answer(auth(r), task(auth(r), i(r.data(), "type"))));
        on(P, "/v2/publish/accept_task", RewardApi::accept);
        on(P, "/v2/publish/set_egg", RewardApi::setEgg);
        on(P, "/v2/publish/get_egg", RewardApi::getEgg);
        on(P, "/v2/video/get_video_award", RewardApi::videoAward);
        on(P, "/v2/Task/new_user_read_card", r -> card(auth(r), true));
        on(P, "/v2/Task/push_msg", r -> pushMsg(auth(r)));
        on(P, "/v2/Task/user_card", r -> {
            State.User u = auth(r);
            int fresh = u.logins <= 1 ? 1 : 0;
            return ok("成功", m("new_status", fresh, "submit_order", u.withdrawals.size(), "now_card", fresh, "use_card_num", 0,
                    "time_card_ids", "", "time_card", fresh));
        });
        on(API, "/api/readcount", r -> read(r, false));
        on(API, "/api/read_video", r -> read(r, true));
        on("integral.example", "/v2/Task/read_extra", RewardApi::extra);
        on("integral.example", "/v2/Task/video_extra", RewardApi::extra);
        on("integral.example", "/v2/Task/read_card", RewardApi::readCard);
        on(API, "/api/userredenvelopes", RewardApi::redPacket);
        on(API, "/api/implement", RewardApi::implement);
        on("user.reader-service.example", "/v1/Task/implement", RewardApi::implement);
        on(API, "/api/ad_getTask", r -> look(r, false));
        on(API, "/api/ad_handle", r -> look(r, true));
        on(API, "/api/game_push", RewardApi::quiz);
        on(API, "/api/task_two/", r -> ok("成功", st.webTasks.stream()
                .filter(t -> r.seg(5).isEmpty() || r.seg(5).equals("" + t.get("pid"))).toList()));
        on(API, "/api/task_record", r -> r.method.equals("POST") ? finishTask(r) : records(r));
        on(API, "/page/withdraw", RewardApi::withdraw);
        on(API, "/page/income", RewardApi::income);
        on(API, "/page/task_center", r -> page("任务中心", "<p id=\"s\"></p><button onclick=\"sign()\">签到</button>"
                + "<p><a href=\"" + AccountApi.url("wallet") + "\">去提现</a></p>",
                "function sign(){post('/page/sign',{token:info().token},function(j){if(j.code==200)"
                        + "app.openCoinDialog(''+j.data.integral_num,j.msg,j.data.integral_num,''+j.data.day,j.data.day);"
                        + "document.getElementById('s').innerText=j.msg})}"
                        + "function onPageResume(){}function onPagePause(){}function taskStatusCallback(){}function userSignDays(){}"));
        Handler wallet = r -> page("我的钱包", "<p id=\"b\"></p>" + "<button onclick=\"w(0.3)\">提现0.3元</button>"
                + "<button onclick=\"w(1)\">提现1元</button><button onclick=\"w(5)\">提现5元</button>",
                "function w(a){post('/page/withdraw',{token:info().token,amount:a},function(j){"
                        + "app.openWithdrawFinish(j.code==200?'提现申请已提交':'提现失败',''+a,j.msg,j.code==200?1:0)})}"
                        + "post('/page/income',{token:info().token},function(j){if(j.code==200)"
                        + "document.getElementById('b').innerText='余额 '+j.data.balance+' 元'})");
        on(API, "/page/wallet", wallet);
        on(API, "/page/cash_withdrawal", wallet);
        Handler income = r -> page("收益明细", "<ul id=\"l\"></ul>", "post('/page/income',{token:info().token},function(j){"
                + "var l=document.getElementById('l');(j.data?j.data.history:[]).forEach(function(h){var e=document.createElement('li');"
                + "e.innerText=new Date(h.time*1000).toLocaleString()+' '+h.reason+' '+(h.num>0?'+':'')+h.num;l.appendChild(e)})})");
        on(API, "/page/read_income", income);
        on(API, "/page/exchange_list", income);
        on(API, "/page/invite_friends", r -> page("邀请好友", "<p>邀请好友注册，双方都得金币。</p><button onclick=\"app.shareTo(JSON.stringify("
                + "{type:'2',txt:'一起读资讯赚金币',des:'邀请好友注册，双方都得金币',img:'" + State.img("invite")
                + "',url:location.href.split('?')[0]+'?from=invite'}))\">邀请</button>", ""));
        on(API, "/page/task", r -> page("浏览任务", "<p>浏览本页即可完成任务" + esc(r.p("id")) + "。</p>", ""));
    }

    static State.Task task(State.User u, int type) {
        return u.tasks.computeIfAbsent(type == 4 ? 4 : 1, k -> {
            State.Task t = new State.Task();
            t.tid = ++st.seq;
            t.type = k;
            t.end_duration = k == 4 ? 180 : 120;
            t.coin = k == 4 ? 150 : 100;
            return t;
        });
    }

    /** The guided task as the app reads it: 1 offered, 3 in progress, 4 done (eggs), 2 go to the quiz, 5 go withdraw. */
    static Object answer(State.User u, State.Task t) {
        String what = t.type == 4 ? "视频" : "阅读";
        String[] arr = switch (t.status) {
            case 1 -> new String[]{what + "任务：" + what + t.end_duration / 60 + "分钟得" + t.coin + "金币", "领取任务"};
            case 3 -> new String[]{what + "任务进行中，还需" + (t.end_duration - t.duration) + "秒", "继续" + what};
            case 4 -> new String[]{what + "任务已完成", "砸金蛋"};
            case 2 -> new String[]{"答对一题就能提现", "去答题"};
            default -> new String[]{"可以提现了", "去提现"};
        };
        List<String> arr2 = t.status == 1 ? List.of(what + "任务", what + "满" + t.end_duration / 60 + "分钟得" + t.coin + "金币", "领取任务",
                "还能砸金蛋赢更多金币") : t.status == 5 ? List.of("答题成功", "金币可以提现到微信了", "", "去提现") : List.of();
        return ok("成功", m("tid", t.tid, "uid", u.id, "duration", t.duration, "end_duration", t.end_duration, "read_coin", 10,
                "status", t.status, "type", t.status == 2 || t.status == 5 ? 2 : t.type, "coin", t.coin, "end_coin", t.coin,
                "double_status", t.double_status, "title_arr", arr, "title_arr2", arr2));
    }

    static Object accept(Req r) {
        State.User u = auth(r);
        int tid = i(r.data(), "tid");
        State.Task t = tid == 0 ? task(u, 1) : u.tasks.values().stream().filter(x -> x.tid == tid).findFirst()
                .orElseThrow(() -> new Fail(400, "任务不存在"));
        if (t.status == 1) { t.status = 3; t.duration = 0; }
        return answer(u, t);
    }

    static State.Task done(Req r) {
        State.Task t = auth(r).tasks.get(i(r.data(), "task_type") == 4 ? 4 : 1);
        if (t == null || t.status != 4) throw new Fail(400, "任务还没有完成");
        return t;
    }

    static Object setEgg(Req r) {
        State.Task t = done(r);
        int[] prizes = {20, 50, 88, 100, 200};
        if (t.eggs == null) t.eggs = new String[]{"" + prizes[st.random.nextInt(5)], "" + prizes[st.random.nextInt(5)], "" + prizes[st.random.nextInt(5)]};
        return ok("成功", m("is_show_video", 1, "egg1", t.eggs[0], "egg2", t.eggs[1], "egg3", t.eggs[2],
                "title_arr", List.of("砸金蛋", "任选一个金蛋", "看视频金币翻倍")));
    }

    /** The egg smashed pays once; the guided task then points at the quiz (game_status 2: coins, then quiz or read on). */
    static Object getEgg(Req r) {
        State.Task t = done(r);
        if (t.eggs == null) throw new Fail(400, "请先砸金蛋");
        State.User u = auth(r);
        int coins = Integer.parseInt(t.eggs[0]);
        st.award(u, coins, "砸金蛋");
        t.status = 2;
        return ok("成功", m("game_status", 2, "double_status", t.double_status, "withdraw_status", u.coins >= MIN_WITHDRAW ? 1 : 0,
                "withdraw_type", 1, "title_arr", List.of("获得" + coins + "金币", "阅读任务已完成", "答对一题就能提现", "去答题", "继续阅读")));
    }

    static Object signDays(Req r) {
        State.User u = auth(r);
        LocalDate today = LocalDate.now();
        boolean current = today.equals(u.signed) || today.minusDays(1).equals(u.signed);
        List<Map<String, Object>> config = new ArrayList<>();
        for (int d = 1; d <= SIGN.length; d++) config.add(m("day", d, "coin", SIGN[d - 1]));
        return ok("成功", m("day", current ? u.signDay : 0, "sign_status", today.equals(u.signed) ? 1 : 0, "sign_config", config));
    }

    /** Once a day; consecutive days climb the week's scale. */
    static Object sign(Req r) {
        State.User u = auth(r);
        LocalDate today = LocalDate.now();
        if (today.equals(u.signed)) throw new Fail(400, "今天已经签过到了");
        u.signDay = today.minusDays(1).equals(u.signed) ? u.signDay % SIGN.length + 1 : 1;
        u.signed = today;
        u.signCoins = SIGN[u.signDay - 1];
        st.award(u, u.signCoins, "签到第" + u.signDay + "天");
        return ok("签到成功，获得" + u.signCoins + "金币", m("day", u.signDay, "integral_num", u.signCoins));
    }

    static Object doubleSign(Req r) {
        State.User u = auth(r);
        LocalDate today = LocalDate.now();
        if (!today.equals(u.signed)) throw new Fail(400, "今天还没有签到");
        if (today.equals(u.doubled)) throw new Fail(400, "今天的签到奖励已经翻倍过了");
        if (i(r.data(), "week_num") != u.signDay) throw new Fail(400, "签到天数不符");
        u.doubled = today;
        st.award(u, u.signCoins, "签到翻倍");
        return ok("签到翻倍成功，额外获得<font color='#FF5722'>" + u.signCoins + "</font>金币", m("integral_num", "" + u.signCoins));
    }

    /** One completed reading (or video) ring: coins, offers of extra/double, and the guided task's progress
     *  (a finished task offers the withdrawal, "立即提现", once the coins reach the minimum). */
    static Object read(Req r, boolean video) {
        State.User u = auth(r);
        JsonObject d = r.data();
        int secs = 0;
        try {
            for (JsonElement e : JsonParser.parseString(s(d, "read_list")).getAsJsonArray()) secs += i(e.getAsJsonObject(), "timing");
        } catch (Exception ignored) { }
        u.rings++;
        u.readSecs += secs;
        u.allReadSecs += secs;
        int gold = secs >= 5 && u.rings <= 100 ? 10 : 0, extra = 0, status = 0, doubleId = 0, videoAward = 0;
        String msg = "";
        if (!video && u.pendingDouble != 0 && i(d, "double_id") == u.pendingDouble) {
            extra = u.lastGold;
            status = 3;
            msg = "阅读奖励翻倍，额外获得" + extra + "金币";
            u.pendingDouble = 0;
        } else if (!video && gold > 0 && u.rings % 5 == 0) {
            u.pendingDouble = doubleId = ++st.seq;
            status = 2;
            msg = "看视频，本次金币翻倍";
        } else if (!video && gold > 0 && u.rings % 3 == 0) {
            u.pendingExtra = 5;
            status = 1;
        } else if (video && gold > 0 && u.rings % 3 == 0) {
            u.pendingVideo = gold;
            videoAward = 2;
        }
        if (gold + extra > 0) st.award(u, gold + extra, video ? "观看视频" : "阅读文章");
        if (gold > 0) u.lastGold = gold;
        Map<String, Object> data = m("read_gold_num", gold + extra, "num", u.rings, "read_first_status", u.rings == 1 ? 1 : 0,
                "read_msg", msg, "gold_str", "+" + (gold + extra), "egg_status", 0, "read_extra_status", status,
                "read_extra_num", status == 1 ? u.pendingExtra : 0, "is_video_award", videoAward, "is_double", videoAward == 2 ? 1 : 0,
                "title_arr", videoAward == 2 ? List.of("+" + gold + "金币", "额外视频奖励待领取", "看视频领<font color='#FFEB3B'>" + gold * 2
                        + "</font>金币", "直接领取" + gold + "金币") : List.of(), "double_status", 1, "double_id", doubleId);
        int code = 201;
        State.Task t = u.tasks.get(video ? 4 : 1);
        if (t != null && t.status == 3) {
            t.duration = Math.min(t.end_duration, t.duration + secs);
            if (t.duration >= t.end_duration) {
                t.status = 4;
                code = 200;
                st.award(u, t.coin, (video ? "视频" : "阅读") + "任务完成");
                List<String> arr = new ArrayList<>(List.of("任务完成", "获得" + t.coin + "金币", "砸金蛋赢更多金币"));
                if (u.coins >= MIN_WITHDRAW) arr.add("立即提现");
                data.putAll(m("read_gold_num", t.coin, "egg_status", 1, "double_status", t.double_status, "title_arr", arr));
            }
        }
        return m("code", code, "msg", "成功", "data", data);
    }

    static Object extra(Req r) {
        State.User u = auth(r);
        int n = i(r.data(), "read_extra_num");
        if (u.pendingExtra == 0 || n != u.pendingExtra) throw new Fail(400, "没有可领取的额外金币");
        u.pendingExtra = 0;
        st.award(u, n, "额外金币");
        return ok("领取成功", m("integral_num", n));
    }

    static Object readCard(Req r) {
        State.User u = auth(r);
        if (u.pendingDouble == 0 || i(r.data(), "double_id") != u.pendingDouble) throw new Fail(400, "翻倍卡无效");
        u.pendingDouble = 0;
        st.award(u, u.lastGold, "翻倍卡");
        return ok("翻倍成功", m("integral_num", u.lastGold));
    }

    static Object videoAward(Req r) {
        State.User u = auth(r);
        if (u.pendingVideo == 0) throw new Fail(400, "暂无可领取的视频奖励");
        int coins = u.pendingVideo * (i(r.data(), "is_double") == 2 ? 2 : 1);
        u.pendingVideo = 0;
        st.award(u, coins, "视频奖励");
        return ok("领取成功", m("integral_num", "" + coins));
    }

    static Object card(State.User u, boolean readCard) {
        int fresh = readCard && u.logins <= 1 ? 1 : 0;
        return ok("成功", m("new_status", fresh, "title", fresh == 1 ? "新人阅读卡" : "", "desc", fresh == 1 ? "七天内阅读金币翻倍" : "",
                "over_time", fresh == 1 ? "" + (u.created + 7 * 86400) : ""));
    }

    /** The user's oldest unread push message, marked read; the empty card when none is left. */
    static synchronized Object pushMsg(State.User u) {
        for (State.Push p : u.pushes) {
            if (!p.read) {
                p.read = true;
                return ok("成功", m("new_status", 1, "title", p.title, "desc", p.desc, "over_time", p.over_time));
            }
        }
        return card(u, false);
    }

    /** The timed red packet: once in each clock hour. */
    static Object redPacket(Req r) {
        State.User u = auth(r);
        long hour = now() / 3600;
        if (u.redHour == hour) throw new Fail(400, "本时段的红包已领取，下个整点再来");
        u.redHour = hour;
        int coins = 10 + st.random.nextInt(41);
        st.award(u, coins, "定时红包");
        return ok("领取成功", m("integral_num", coins));
    }

    /** Share tasks (ids 33, 14): once a day each. */
    static Object implement(Req r) {
        State.User u = auth(r);
        if (!u.shares.add(u.day + ":task" + i(r.data(), "task_id"))) throw new Fail(400, "今天已完成该任务");
        st.award(u, 20, "分享任务");
        return ok("成功", m("integral_num", 20));
    }

    /** Look-and-earn: each view counts one; reaching looksum pays goldnum once. */
    static Object look(Req r, boolean view) {
        State.User u = auth(r);
        int id = i(r.data(), "id"), sum = 3 + id % 3, gold = 50 + 10 * (id % 5);
        int[] p = u.look.computeIfAbsent(id, k -> new int[2]);
        int paid = 0;
        if (view && p[1] != 2) {
            p[0]++;
            p[1] = 1;
            st.report("look", m("user_id", u.id, "id", id, "url", s(r.data(), "url")));
            if (p[0] >= sum) {
                p[1] = 2;
                st.award(u, paid = gold, "看看赚");
            }
        }
        return ok("成功", m("home_reckon", false, "looknum", p[0], "looktime", 10, "delay_time", "3", "trigger_time", "5", "boost_status", false,
                "click_ratio", 0, "looksum", sum, "sdk_code", "", "goldnum", view ? paid : gold, "status", p[1]));
    }

    /** The quiz: the server works out the sum itself; a right answer pays and moves the guided task on to withdrawing.
     *  The next quiz is due next_time seconds later (the app counts them in the foreground); one before that is refused. */
    static Object quiz(Req r) {
        State.User u = auth(r);
        if (now() < u.quizDue) throw new Fail(400, "下一题还没开始，请稍后再来");
        JsonObject d = r.data();
        Matcher q = Pattern.compile("(\\d+)\\s*([+-])\\s*(\\d+)").matcher(s(d, "issue"));
        int status = 3, gold = 0;
        if (q.find()) {
            int a = Integer.parseInt(q.group(1)), b = Integer.parseInt(q.group(3));
            status = s(d, "answer").trim().equals("" + (q.group(2).equals("+") ? a + b : a - b)) ? 1 : 2;
        }
        if (status == 1) {
            u.quizRight++;
            st.award(u, gold = 20, "答题");
            u.tasks.values().stream().filter(t -> t.status == 2).forEach(t -> t.status = 5);
        }
        int next = Math.min(600 * (1 + u.quizRight), 3600);
        u.quizDue = now() + next;
        st.report("quiz", m("user_id", u.id, "issue", s(d, "issue"), "answer", s(d, "answer"), "status", status, "next_time", next));
        return ok("成功", m("msg", status == 1 ? "回答正确" : status == 2 ? "回答错误" : "题目异常", "gold", gold, "next_time", next,
                "status", status, "qq", "10001", "wx", "example_kefu"));
    }

    static Object records(Req r) {
        Map<String, String> data = new LinkedHashMap<>();
        auth(r).done.forEach((id, n) -> data.put("task_" + id, "" + n));
        return ok("成功", data);
    }

    /** A web/install/mini-program task: its reward once. */
    static Object finishTask(Req r) {
        State.User u = auth(r);
        int id = i(r.data(), "task_id");
        Map<String, Object> t = st.webTasks.stream().filter(x -> (int) x.get("id") == id).findFirst()
                .orElseThrow(() -> new Fail(400, "任务不存在"));
        if (u.done.getOrDefault(id, 0) > (int) t.get("tasknum")) throw new Fail(400, "该任务已完成，奖励已领取");
        int n = u.done.merge(id, 1, Integer::sum), reward = Integer.parseInt((String) t.get("taskreward"));
        st.award(u, reward, (String) t.get("taskname"));
        return ok("+" + reward + "金币", m("num", n, "integral_num", reward));
    }

    static Object withdraw(Req r) {
        State.User u = auth(r);
        double amount;
        try { amount = Double.parseDouble(s(r.data(), "amount")); } catch (NumberFormatException e) { throw new Fail(400, "金额无效"); }
        int coins = (int) Math.round(amount * 10000);
        if (coins < MIN_WITHDRAW) throw new Fail(400, "最低提现" + money(MIN_WITHDRAW) + "元");
        if (coins > u.coins) throw new Fail(400, "余额不足");
        if (u.openid.isEmpty()) throw new Fail(400, "请先绑定微信");
        st.award(u, -coins, "提现");
        u.withdrawals.add(m("amount", money(coins), "time", now(), "status", "审核中", "wechat", u.openid));
        u.tasks.values().removeIf(t -> t.status == 5);
        return ok("提现申请已提交，预计24小时内到账", m("amount", money(coins), "balance", money(u.coins)));
    }

    static Object income(Req r) {
        State.User u = auth(r);
        return ok("成功", m("balance", money(u.coins), "coins", u.coins, "history", u.history, "withdrawals", u.withdrawals));
    }
}
