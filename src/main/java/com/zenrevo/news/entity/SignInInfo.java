/*
 * Response whose data holds one string, integral_num.
 */
package com.zenrevo.news.entity;

import com.zenrevo.interaction.BaseEntity;

public class SignInInfo extends BaseEntity {
    public Data data;

    public class Data {
        public String integral_num;
    }
}
