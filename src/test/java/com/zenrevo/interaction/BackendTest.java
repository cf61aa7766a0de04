package com.zenrevo.interaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.interaction.Main.Main;
import com.zenrevo.interaction.interative.BaseInfo.UserInfo;
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity;
import com.zenrevo.news.entity.CardUserInfo;
import com.zenrevo.news.entity.SignEntity;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.Backend;
import server.State;

/** The app's server facades against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private State st;
    private Object result;

    private <T> InterativeCallBack<T> callBack() {
        result = null;
        return new InterativeCallBack<T>() {
            public void onError(String error) { result = "error " + error; }
            public void onResult(String resultJson) { }
            public void onCompelete(T t) { result = t; }
        };
    }

    private BoolenCallBack boolCallBack() {
        result = null;
        return new BoolenCallBack() {
            public void onError(String error) { result = "error " + error; }
            public void onResult(String resultJson) { }
            public void onCompelete(boolean isTrue) { result = isTrue; }
        };
    }

    private Object await() throws InterruptedException {
        for (int i = 0; i < 400 && result == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Before
    public void setUp() throws Exception {
        st = Backend.start();
        BaseInit.mConfigInfoEntity = null;
        SharedPreferencesMgr.saveString("Version", "3.0.0");
        SharedPreferencesMgr.saveString("Channel", "test");
        SharedPreferencesMgr.saveString("IMEI", "imei-1");
        Launcher.GetConfigIni(boolCallBack());
        assertEquals(true, await());
    }

    @Test
    public void logsInWithTheSmsCodeThenReadsSignDays() throws Exception {
        String phone = "13900000001";
        UserInfo.getCheckCode(phone, BaseEntity.class, callBack());
        await();
        String code = st.smsCode(phone);
        UserInfo.PhoneValidateLogin(phone, code.equals("000000") ? "000001" : "000000", UserEntity.class, callBack());
        assertEquals("error 验证码错误", await());

        UserInfo.PhoneValidateLogin(phone, code, UserEntity.class, callBack());
        UserEntity user = (UserEntity) await();
        assertEquals(phone, user.data.phone);
        assertEquals(1, user.data.news_user);
        assertEquals(st.byPhone(phone).token, SharedPreferencesMgr.getString("Token", ""));

        Main.checkSign(SignEntity.class, callBack());
        SignEntity sign = (SignEntity) await();
        assertEquals(0, sign.data.sign_status);
        assertEquals(7, sign.data.sign_config.size());
    }

    @Test
    public void pushMessageIsAnsweredOnceThenTheEmptyCard() throws Exception {
        String phone = "13900000002";
        UserInfo.getCheckCode(phone, BaseEntity.class, callBack());
        await();
        UserInfo.PhoneValidateLogin(phone, st.smsCode(phone), UserEntity.class, callBack());
        await();
        State.Push push = new State.Push();
        push.title = "签到提醒";
        push.desc = "今天还没有签到";
        st.byPhone(phone).pushes.add(push);

        Main.getCard(CardUserInfo.class, callBack());
        CardUserInfo card = (CardUserInfo) await();
        assertEquals(1, card.data.new_status);
        assertEquals("签到提醒", card.data.title);
        assertEquals("今天还没有签到", card.data.desc);
        Main.getCard(CardUserInfo.class, callBack());
        assertEquals(0, ((CardUserInfo) await()).data.new_status);
    }

    @Test
    public void installReportArrivesWithItsFields() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) BaseInit.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Launcher.sendInstallRecord(boolCallBack());
        assertEquals(true, await());
        Map<String, Object> report = st.reports("mq_use").get(0);
        assertEquals("install", report.get("p_action_type"));
        assertEquals("imei-1", report.get("p_imei"));
        assertEquals("test", report.get("p_channel"));
        assertEquals("WIFI", report.get("p_network"));
    }
}
