/*
 * Static pass-throughs to DayTaskInterface that forward the caller's IntCallBack unchanged and add
 * only fixed integer arguments for the share and timed-red calls.
 */
package com.zenrevo.interaction.interative.DayTask;

import com.zenrevo.interaction.IntCallBack;
import com.zenrevo.interaction.api.DayTaskInterface;

public class TaskList {
    //观看赚取奖励
    public static void lookEarn(String adSourceType, int times, int viewId, IntCallBack intCallBack) {
        DayTaskInterface.lookEarn(adSourceType, times, viewId, intCallBack);
    }

    //分享精选文章成功
    public static void shareFeaturedArticles(IntCallBack intCallBack) {
        // The two share methods differ only in the integer handed to shareArticles: 33 here and 14
        // below.
        DayTaskInterface.shareArticles(33, intCallBack);
    }

    //分享文章给微信朋友
    public static void shareArticlesToWX(IntCallBack intCallBack) {
        DayTaskInterface.shareArticles(14, intCallBack);
    }

    //生成时段红包
    public static void timeRed(IntCallBack intCallBack) {
        DayTaskInterface.timeRed(19, intCallBack);
    }

}
