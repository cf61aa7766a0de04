/*
 * Wraps a Data payload holding one integral_num int, left at 0 when unset.
 */
package com.zenrevo.interaction.interative.BaseInfo.entity;

import com.zenrevo.interaction.BaseEntity;

public class IntegralNumEntivity extends BaseEntity {
    public Data data;

    public class Data {
        public int integral_num;
    }

}
