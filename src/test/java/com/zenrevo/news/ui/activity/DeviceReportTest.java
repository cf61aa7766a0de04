package com.zenrevo.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrevo.news.AppTest;
import com.zenrevo.packlib.SharedPreferencesMgr;

import org.junit.Test;

/** The main screen reports the device once when it shows, after a login and on a new day. */
public class DeviceReportTest extends AppTest {

    private long sent(String user) {
        return st.reports("mq_device").stream().filter(r -> "oaid-m2".equals(r.get("t_mas")) && user.equals(r.get("p_user_id"))).count();
    }

    @Test
    public void mainReportsTheDeviceAtStartAfterLoginAndOnANewDay() throws Exception {
        SharedPreferencesMgr.saveString("MAS", "oaid-m2");
        MainActivity main = startApp();
        String imei = SharedPreferencesMgr.getString("IMEI", "");
        waitFor(() -> sent(imei) == 1);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        String user = "" + login("13900001521").id;
        main.MessageEventBus("IsUserLogin");
        waitFor(() -> sent(user) == 1);
        main.MessageEventBus("DayChange");
        waitFor(() -> sent(user) == 2);
        assertTrue(SharedPreferencesMgr.getBoolean("IsShowAd", false));
        assertEquals(1, sent(imei));
    }
}
