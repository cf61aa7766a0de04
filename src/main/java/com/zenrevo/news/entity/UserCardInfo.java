/*
 * Response with card counts in data; time_card_ids is the only string, and the other five fields
 * are ints that default to 0.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class UserCardInfo extends BaseEntity {
    public Data data;

    public class Data {
        public int new_status;
        public int submit_order;
        public int now_card;            //抵用券总数
        public int use_card_num;        //用户使用抵用券数
        public String time_card_ids;    //临时抵用券的id，用来关联我的抵用券列表
        public int time_card;           //新注册用户临时抵用券总数
    }
}
