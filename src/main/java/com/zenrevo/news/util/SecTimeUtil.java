package com.zenrevo.news.util;

import java.util.Locale;

/**
 * 秒数转为时长文本，如 3725 为 "01:02:05"，125 为 "02:05"
 */
public class SecTimeUtil {

    public static String SecToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour == 0) {
            return String.format(Locale.US, "%02d:%02d", minute, second);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }
}
