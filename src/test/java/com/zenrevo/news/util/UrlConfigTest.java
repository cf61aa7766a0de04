package com.zenrevo.news.util;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UrlConfigTest {

    @Test
    public void encodesPathAndQueryAndGivenParamsWin() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", "7");
        params.put("q", "a b&c");
        assertEquals("http://h.example:8080/%E6%96%B0%E9%97%BB/list?id=7&q=a+b%26c&from=",
                UrlConfig.INSTANCE.encodeUrl(" http://h.example:8080/新闻/list?id=3&from=", params));
    }

    @Test
    public void leavesUrlsWithoutHostOrUnparsableUnchanged() {
        assertEquals("www.example.com/a?b=1", UrlConfig.INSTANCE.encodeUrl("www.example.com/a?b=1", null));
        assertEquals("http://h.example/a b", UrlConfig.INSTANCE.encodeUrl("http://h.example/a b", null));
    }
}
