/*
 * Response whose data holds a card notice: an int new-card status plus title, description and
 * expiry text.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class CardUserInfo extends BaseEntity {
    public Data data;

    public class Data {
        public int new_status;      //!= 0 有新卡
        public String title;        //标题
        public String desc;         //描述
        public String over_time;    //过期时间
    }
}
