/*
 * Mutable state for the 30-second window of consecutive clicks.
 */
package com.zenrevo.news.util.adsh;

public class ClickInfo {
    public long firstTime = 0;  //第一次时间
    public long lastTime = 0;
    public int clickTimes = 0;  //次数
}
