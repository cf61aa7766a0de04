package com.zenrevo.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.mr.ad.NativeAdListener;
import com.mr.ad.ads.NativeFlowAd;
import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.interaction.api.DeviceInterface;
import com.zenrevo.interaction.api.util.mqttInfo.AdvInfo;
import com.zenrevo.interaction.api.util.mqttInfo.ArticleInfo;
import com.zenrevo.interaction.api.util.mqttInfo.DialogClickInfo;
import com.zenrevo.interaction.api.util.mqttInfo.DialogShowInfo;
import com.zenrevo.interaction.api.util.mqttInfo.UseAppSendInfo;
import com.zenrevo.interaction.interative.AdList.AnserBannerAd;
import com.zenrevo.interaction.interative.AdList.NewUserMoneyBannerAd;
import com.zenrevo.interaction.interative.AdList.TimeSendAd;
import com.zenrevo.interaction.interative.AppUse.Use;
import com.zenrevo.interaction.interative.Article.Read;
import com.zenrevo.interaction.interative.BaseInfo.UserInfo;
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity;
import com.zenrevo.interaction.interative.Invite.Share;
import com.zenrevo.interaction.interative.TimerRed.TimerPop;
import com.zenrevo.interaction.UserCenter.UserCenter;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;

import server.Backend;
import server.Broker;
import server.State;

/** Behaviour reports over HTTP and MQTT, the device check and the other report placements. */
public class ReportTest extends ServerTest {

    private static ArticleInfo article(String id, String title) {
        ArticleInfo a = new ArticleInfo();
        a.id = id;
        a.title = title;
        a.fromParent = "home";
        return a;
    }

    @Test
    public void articleShowsArriveOverHttpWithThePublicFields() throws Exception {
        State.User u = login("13900000101");
        assertEquals(true, send(r -> Read.Show(List.of(article("1001", "推荐资讯第1篇"), article("1002", "推荐资讯第2篇")), r)));
        List<Map<String, Object>> got = st.reports("mq_article");
        assertEquals(2, got.size());
        assertEquals("推荐资讯第2篇", got.get(1).get("title"));
        assertEquals("article", got.get(0).get("p_action_type"));
        assertEquals("show", got.get(0).get("type"));
        assertEquals("" + u.id, got.get(0).get("p_user_id"));
        assertEquals("imei-1", got.get(0).get("p_imei"));
        assertEquals("test", got.get(0).get("p_channel"));
        assertEquals("3.0.0", got.get(0).get("p_version"));
    }

    @Test
    public void withSendWaySdkReportsGoThroughTheBroker() throws Exception {
        st.actionLog.put("send_way", "sdk");
        loadConfig();
        st.down.add(Backend.API); // the HTTP collector is away: what arrives came over MQTT
        Broker.stop();
        assertEquals("error 失败", send(r -> Read.ShowVideo(List.of(article("v1_1", "搞笑视频第1集")), r)));
        Backend.start();
        assertEquals(true, send(r -> Read.ShowVideo(List.of(article("v1_2", "搞笑视频第2集")), r)));
        Map<String, Object> got = reports("mq_article").get(0);
        assertEquals("v1_2", got.get("id"));
        assertEquals("video", got.get("p_action_type"));
        assertEquals("imei-1", got.get("p_imei"));
    }

    @Test
    public void twoReportsWhileTheBrokerConnectsBothArrive() throws Exception {
        st.actionLog.put("send_way", "sdk");
        loadConfig();
        Answer first = new Answer(), second = new Answer();
        Read.ShowVideo(List.of(article("v2_1", "搞笑视频第1集")), first);
        Read.ShowVideo(List.of(article("v2_2", "搞笑视频第2集")), second);
        assertEquals(true, first.get());
        assertEquals(true, second.get());
    }

    @Test
    public void switchedOffNothingIsSentAndARefusalIsAnError() throws Exception {
        st.down.add(Backend.API);
        assertTrue(((String) send(r -> Read.Show(List.of(article("1003", "t")), r))).startsWith("error"));
        st.down.clear();
        st.actionLog.put("send_switch", 0);
        loadConfig();
        Answer answer = new Answer();
        Read.Show(List.of(article("1004", "t")), answer);
        assertNull(answer.get(1500));
        assertTrue(st.reports.isEmpty());
    }

    @Test
    public void deviceCheckSendsTheDeviceTraits() throws Exception {
        Context app = BaseInit.mContext;
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        assertTrue(send(r -> Launcher.CheckDevice(BaseEntity.class, r)) instanceof BaseEntity);
        Map<String, Object> got = st.reports("check_device").get(0);
        assertEquals("imei-1", got.get("deviceid"));
        assertEquals("true", got.get("flash"));
        assertEquals("1", got.get("sensors"));
        assertEquals("false", got.get("root"));
        assertEquals("false", got.get("xposed"));
        assertEquals("false", got.get("va"));
    }

    @Test
    public void adDialogUseAndSharePlacementsReportTheirEvents() throws Exception {
        AdvInfo ad = new AdvInfo();
        ad.adv_code = "tt-1";
        DialogShowInfo shown = new DialogShowInfo();
        shown.fromParent = "main";
        DialogClickInfo click = new DialogClickInfo();
        click.doSomething = "open";
        UseAppSendInfo use = new UseAppSendInfo();
        use.t_start_name = "MainActivity";
        List<Consumer<Answer>> calls = List.of(r -> NewUserMoneyBannerAd.Show(ad, r), r -> AnserBannerAd.Click(ad, r),
                r -> TimeSendAd.Show(ad, r), r -> TimerPop.onShow(shown, r), r -> TimerPop.onSeeClick(click, r),
                r -> Use.onUse(use, r), r -> Share.QQZone("invite", "http://api.backend.example/page/invite_friends?u=1", r),
                r -> Launcher.sendUnstallRecord(r));
        for (Consumer<Answer> call : calls) assertEquals(true, send(call));
        List<Map<String, Object>> shows = st.reports("mq_show"), clicks = st.reports("mq_click"), uses = st.reports("mq_use");
        assertEquals("AD_NEWUSER_GETMONEY", shows.get(0).get("adv_place"));
        assertEquals("tt-1", shows.get(0).get("adv_code"));
        assertEquals("AD_BANNER_HB", shows.get(1).get("adv_place"));
        assertEquals("TIMER_RED_BOX", shows.get(2).get("showContent"));
        assertEquals("AD_ANSWERBANNER", clicks.get(0).get("adv_place"));
        assertEquals("TIMER_RED_BOX_SEE", clicks.get(1).get("clickMsg"));
        assertEquals("MainActivity", uses.get(0).get("t_start_name"));
        assertEquals("uninstall", uses.get(1).get("p_action_type"));
        assertEquals("http://api.backend.example/page/invite_friends?u=1&QQ_ZONE", st.reports("mq_share").get(0).get("shareUrl"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View[] flow = new View[1];
        new NativeFlowAd(activity, "AD_LIST", 300, new NativeAdListener() {
            public void onADLoad(View view) { flow[0] = view; }
            public void onADClick(String url) { }
            public void onADShow(String url) { }
            public void onNoAD(String errMsg) { }
            public void onAdRemove() { }
        });
        for (int i = 0; i < 100 && flow[0] == null; i++) idle();
        assertTrue(flow[0] != null);
    }

    @Test
    public void pushTokenAndNewPasswordReachTheServer() throws Exception {
        assertEquals(true, send(r -> new DeviceInterface().sendAliYunDevice("push-token-1", r)));
        assertEquals("push-token-1", st.devices.get("imei-1").get("device_token"));

        String phone = "13900000102";
        login(phone);
        assertEquals("error 未获取到请求地址信息", send(r -> UserCenter.doFinishSetPwd(phone, "", "secret1", BaseEntity.class, r)));
        send(r -> UserInfo.getCheckCode(phone, BaseEntity.class, r));
        String code = st.smsCode(phone);
        assertTrue(((String) send(r -> UserCenter.doFinishSetPwd(phone, code.equals("000000") ? "000001" : "000000", "secret1",
                BaseEntity.class, r))).contains("验证码错误"));
        assertTrue(send(r -> UserCenter.doFinishSetPwd(phone, code, "secret1", BaseEntity.class, r)) instanceof BaseEntity);
        UserEntity user = (UserEntity) send(r -> UserInfo.PhonePasswordLogin(phone, "secret1", UserEntity.class, r));
        assertEquals(phone, user.data.phone);
    }
}
