/*
 * Wraps a Data payload whose amounts, such as integral_num, balance and all_money, are Strings
 * with no initialiser, while the two read-time fields are ints.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class UserIntegralEntity extends BaseEntity {
    public Data data;
    public class Data{
        public String user_id;
        public String integral_num;
        public String balance;
        public String integral_sum;
        public String all_money;
        public int all_read_time;
        public String day_integral_num;
        public int day_read_time;
    }
}
