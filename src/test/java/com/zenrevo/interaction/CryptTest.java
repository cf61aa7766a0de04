package com.zenrevo.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptTest {

    @Test
    public void requestDataRoundTrips() throws Exception {
        JSONObject json = new JSONObject().put("token", "t+/=1").put("user_id", "用户42");
        String data = BaseInit.cryptString(json);
        assertEquals(json.toString(), BaseInit.decoStringNo(URLDecoder.decode(data, "UTF-8")));
    }

    @Test
    public void textNotMadeByTheCipherGivesNull() {
        assertNull(BaseInit.decoStringNo("{\"code\":200}"));
        assertNull(BaseInit.decoStringNo("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="));
    }
}
