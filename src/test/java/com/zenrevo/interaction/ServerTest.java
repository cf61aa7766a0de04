package com.zenrevo.interaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.interaction.interative.BaseInfo.UserInfo;
import com.zenrevo.interaction.interative.BaseInfo.entity.UserEntity;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import server.State;

/** Facade tests against the backend replacement: the config loaded as at start, a user logged in by SMS code. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    State st;

    /** Runs a facade call and waits for its answer. */
    static Object send(Consumer<Answer> call) throws InterruptedException {
        Answer answer = new Answer();
        call.accept(answer);
        return answer.get();
    }

    static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One facade call's answer, whichever callback kind it takes, waited for while the main looper runs. */
    @SuppressWarnings("rawtypes")
    static class Answer implements InterativeCallBack, CallBack, BoolenCallBack, IntCallBack {
        private volatile Object value;

        public void onError(String error) { value = "error " + error; }
        public void onResult(String resultJson) { }
        public void onCompelete(Object o) { value = o; }
        public void onCompelete(String s) { value = s; }
        public void onCompelete(boolean b) { value = b; }
        public void onCompelete(int i) { value = i; }

        Object get() throws InterruptedException { return get(10000); }

        Object get(int ms) throws InterruptedException {
            for (int i = 0; i < ms / 25 && value == null; i++) idle();
            return value;
        }
    }

    @Before
    public void startServer() throws Exception {
        st = Backend.start();
        SharedPreferencesMgr.saveString("Version", "3.0.0");
        SharedPreferencesMgr.saveString("Channel", "test");
        SharedPreferencesMgr.saveString("IMEI", "imei-1");
        loadConfig();
    }

    @After
    public void resetServer() {
        synchronized (st) {
            st.reports.clear();
            st.down.clear();
            st.actionLog.put("send_switch", 1);
            st.actionLog.put("send_way", "http");
        }
        BaseInit.mIsSendBehaviour = true;
    }

    void loadConfig() throws InterruptedException {
        BaseInit.mConfigInfoEntity = null;
        Answer config = new Answer();
        Launcher.GetConfigIni(config);
        assertEquals(true, config.get());
    }

    State.User login(String phone) throws InterruptedException {
        Answer code = new Answer();
        UserInfo.getCheckCode(phone, BaseEntity.class, code);
        code.get();
        Answer user = new Answer();
        UserInfo.PhoneValidateLogin(phone, st.smsCode(phone), UserEntity.class, user);
        user.get();
        return st.byPhone(phone);
    }

    /** The reports of a topic, waiting a while for the first (the broker keeps them a moment after its answer). */
    List<Map<String, Object>> reports(String topic) throws InterruptedException {
        for (int i = 0; i < 200 && st.reports(topic).isEmpty(); i++) Thread.sleep(25);
        return st.reports(topic);
    }
}
