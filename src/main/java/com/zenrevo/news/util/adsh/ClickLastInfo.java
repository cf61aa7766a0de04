/*
 * Mutable state for the one-minute window of repeat clicks on one ad.
 */
package com.zenrevo.news.util.adsh;

public class ClickLastInfo {
    public long firstTime = 0;  //第一次时间
    public int clickTimes = 0;  //次数
    public String adName = "";
    public String adPlace = "";
}
