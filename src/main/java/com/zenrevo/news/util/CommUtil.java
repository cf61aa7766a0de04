/*
 * Accepts exactly eleven ASCII digits whose first digit is 1; anything else fails.
 */
package com.zenrevo.news.util;

import java.util.regex.Pattern;

public class CommUtil {


    public static boolean isMobile(String hphone) {
        Pattern mPattern = Pattern.compile("^[1][0-9]{10}$");
        return mPattern.matcher(hphone).matches();

    }
}
