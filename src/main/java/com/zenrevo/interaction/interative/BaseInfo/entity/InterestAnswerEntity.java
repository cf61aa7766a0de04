/*
 * Wraps a Data payload of public fields: the strings msg, qq and wx, and the ints gold, next_time
 * and status, which default to 0.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class InterestAnswerEntity extends BaseEntity {
    public Data data;
    public class Data{
        public String msg;
        public int gold;
        public int next_time;
        public int status;
        public String qq;
        public String wx;
    }
}
