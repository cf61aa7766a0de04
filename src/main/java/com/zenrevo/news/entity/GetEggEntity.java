/*
 * Response whose data carries four integer status codes, each starting at 0, and an array of title
 * strings.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class GetEggEntity extends BaseEntity {
    public EggOneData data;

    public class EggOneData {
        public int game_status = 0;
        public int double_status = 0;
        public int withdraw_status = 0;
        public int withdraw_type = 0;
        public String[] title_arr;
    }
}
