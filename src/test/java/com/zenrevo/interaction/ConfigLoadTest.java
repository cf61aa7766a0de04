package com.zenrevo.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrevo.interaction.Launcher.Launcher;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.zenrevo.signpass.Crypt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend replacement takes the config host down, so the load falls back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {
    private final String[] result = new String[1];

    private final BoolenCallBack callBack = new BoolenCallBack() {
        @Override
        public void onError(String error) {
            result[0] = "error";
        }

        @Override
        public void onResult(String resultJson) {
        }

        @Override
        public void onCompelete(boolean isTrue) {
            result[0] = "ok " + isTrue;
        }
    };

    @Before
    public void setUp() throws Exception {
        server.Backend.start().down.add("cdn.conf.appconfig.example");
        BaseInit.mConfigInfoEntity = null;
        SharedPreferencesMgr.saveString("Version", "3.0.0");
        SharedPreferencesMgr.saveString("Channel", "test");
    }

    @After
    public void tearDown() throws Exception {
        server.Backend.start().down.clear();
    }

    private String load() throws InterruptedException {
        Launcher.GetConfigIni(callBack);
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private static String config(String mqCollector) throws Exception {
        return new JSONObject().put("api_url", new JSONObject().put("mq_collector", mqCollector)).toString();
    }

    @Test
    public void fallsBackToCachedConfig() throws Exception {
        SharedPreferencesMgr.saveString("inicfg", config("http://cached.example/mq"));
        SaveConfig.saveConfigFile(config("http://file.example/mq"));
        assertEquals("ok true", load());
        assertEquals("http://cached.example/mq", BaseInit.mConfigInfoEntity.api_url.mq_collector);
    }

    @Test
    public void thenToTheSavedEncryptedFile() throws Exception {
        String saved = new JSONObject().put("code", 20000).put("msg", Crypt.enCrypt(null, config("http://file.example/mq"))).toString();
        SaveConfig.saveConfigFile(saved);
        assertEquals("ok true", load());
        assertEquals("http://file.example/mq", BaseInit.mConfigInfoEntity.api_url.mq_collector);
    }

    @Test
    public void failsWithNeitherOrWithoutChannel() throws Exception {
        assertEquals("error", load());
        assertNull(BaseInit.mConfigInfoEntity);
        result[0] = null;
        SharedPreferencesMgr.saveString("Channel", "");
        assertEquals("error", load());
    }
}
