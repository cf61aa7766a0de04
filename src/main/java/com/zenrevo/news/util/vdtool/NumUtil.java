/*
 * Formats numbers for display: a duration in seconds as a zero-padded minutes:seconds string, and
 * a view count with a 万 suffix once it passes ten thousand.
 */
package com.zenrevo.news.util.vdtool;

import com.zenrevo.packlib.Logg;

public class NumUtil {

    private static final int MINUTE_SECOND = 60;


    /**
     * For example, 125 gives minute 2 and second 5, so "02:05"; 754 gives "12:34". Minutes have no
     * upper bound, so 6000 gives "100:00". Zero or a negative value gives "00:00".
     */
    public static String getTimeStrBySecond(int second) {
        if(second <= 0) {
            return "00:00";
        } else {

            StringBuilder mBuilder = new StringBuilder();
            int minute = second / MINUTE_SECOND;
            int realSecond = second ;
            if(minute > 0) {
               realSecond = second - minute * MINUTE_SECOND;
            }

            if(minute >= 10) {
                mBuilder.append(minute).append(":");
                if(realSecond >= 10) {
                    mBuilder.append(realSecond);
                } else {
                    mBuilder.append("0" + realSecond);
                }
            } else {
                mBuilder.append("0" + minute).append(":");
                if(realSecond >= 10) {
                    mBuilder.append(realSecond);
                } else {
                    mBuilder.append("0" + realSecond);

                }
            }

            return mBuilder.toString();

        }
    }

    public static String getViewTimes(int times) {

        Logg.e("TAG_NUM",times+"次");
        // The decimal is truncated, not rounded: 123456 gives 12, then 3456/1000 = 3, so
        // "12.3万次观看". Exactly 10000 stays "10000次观看".
        if(times > 10 * 1000) {
            return times/10000 + "." + times%10000/1000 + "万次观看";
        } else {
            return times + "次观看";
        }


    }
}
