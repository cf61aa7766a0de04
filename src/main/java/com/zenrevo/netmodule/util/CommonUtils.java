/*
 * Reduces a URL to its scheme and host, keeping the first slash after the host.
 */
package com.zenrevo.netmodule.util;

public class CommonUtils {
    public static String getBasUrl(String url){
        String head = "";

        int index = url.indexOf("://");

        if (index != -1) {
            head = url.substring(0, index + 3);
            url = url.substring(index + 3);
        }

        index = url.indexOf("/");
        if (index != -1) {
            url = url.substring(0, index + 1);
        }

        return head + url;
    }
}
