/*
 * Response with account totals in data. Every value there arrives as a string except
 * day_read_time, which is an int that defaults to 0.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class IntegralInfo extends BaseEntity {
    public Data data;

    public class Data {
        public String integral_num;         //金币
        public int day_read_time;           //日浏览时长
        public String balance;              //余额
        public String user_id;              //用户id
        public String integral_sum;         //总现金值
        public String all_read_time;        //总时长
        public String day_integral_num;     //每日金额上限
    }
}
