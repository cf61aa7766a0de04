package com.zenrevo.news.util;

import static org.junit.Assert.assertEquals;

import com.zenrevo.news.LBApplication;
import com.zenrevo.news.util.vdtool.SignUtil;
import com.zenrevo.news.util.vdtool.YLAES;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoSignTest {

    @Test
    public void signIsBase64HmacSha256() {
        assertEquals("97yD9DBThCSxMpjmqm+xQ+9NWaFJRhdZl0edvC0aPNg=",
                SignUtil.hmacSha256("key", "The quick brown fox jumps over the lazy dog"));
    }

    @Test
    public void paramsAreAesCbcWithKeyPrefixAsIv() {
        YLAES aes = new YLAES("0123456789abcdef");
        assertEquals("gdHWPMdZHkQXogGjWub2Aw==", aes.encrypt("{\"a\":1}"));
        assertEquals("{\"a\":1}", aes.decrypt("gdHWPMdZHkQXogGjWub2Aw=="));
    }

    @Test
    public void paramsCarryCallerValuesAndDevice() throws Exception {
        SharedPreferencesMgr.saveString("IMEI", "imei-1");
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", "5");
        params.put("load_type", "2");
        JSONObject p = new JSONObject(SignUtil.createParams(LBApplication.getInstance(), params));
        assertEquals("5", p.getString("channel_id"));
        assertEquals("2", p.getString("load_type"));
        assertEquals("imei-1", p.getString("udid"));
        assertEquals("imei-1", p.getString("imei"));
        assertEquals("com.zenrevo.news", p.getString("pkg_name"));
    }
}
